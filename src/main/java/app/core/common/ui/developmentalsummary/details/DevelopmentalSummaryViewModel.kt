/*
 * loadSummary shows loading and requests the summaries with the centre, user and token saved in
 * preferences; missing values are sent as empty strings. On either outcome it hides loading first,
 * then shows the list or a network message.
 */
package app.core.common.ui.developmentalsummary.details

import app.core.base.BasePresenter
import app.shared.core.ui.developmentalsummary.list.DevelopmentalSummaryView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.DevelopmentalSummaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.util.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a child's developmental summaries for the summary screens. */
class DevelopmentalSummaryViewModel : BasePresenter<DevelopmentalSummaryView>() {

    fun loadSummary(childId: String) {
        view?.showLoading()
        // The order here is centre, child, user, token, whereas the child detail request puts the
        // child after the token.
        ApiProvider().apiService.getDevelopmentalSummaries(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            childId,
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(object : Callback<List<DevelopmentalSummaryEntity>> {
            override fun onResponse(
                call: Call<List<DevelopmentalSummaryEntity>>,
                response: Response<List<DevelopmentalSummaryEntity>>
            ) {
                view?.hideLoading()
                // A non-success reply passes a null list to the view, with no message.
                view?.showSummaries(response.body())
            }

            override fun onFailure(call: Call<List<DevelopmentalSummaryEntity>>, t: Throwable) {
                view?.hideLoading()
                view?.showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
