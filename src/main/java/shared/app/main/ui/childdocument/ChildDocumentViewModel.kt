/*
 * loadDocuments shows loading and sends the centre, child, user and token to getChildDocuments. It
 * hides loading in either outcome before passing on the body or the network error.
 */
package shared.app.main.ui.childdocument

import app.core.base.BasePresenter
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a child's documents for the documents screen. */
class ChildDocumentViewModel : BasePresenter<ChildDocumentView>() {

    fun loadDocuments(childId: String) {
        view?.showLoading()
        ApiProvider().apiService.getChildDocuments(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            childId,
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(object : Callback<List<InfoEntity>> {
            override fun onResponse(call: Call<List<InfoEntity>>, response: Response<List<InfoEntity>>) {
                view?.hideLoading()
                // An error status also arrives here, and its missing body reaches the view as
                // null.
                view?.showDocuments(response.body())
            }

            override fun onFailure(call: Call<List<InfoEntity>>, t: Throwable) {
                view?.hideLoading()
                view?.showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
