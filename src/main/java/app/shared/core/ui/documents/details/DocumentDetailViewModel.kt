/*
 * Builds the acknowledgement request from the user session and the document id, then sends it to
 * the staff or centre endpoint. The loading indicator is shown before the call is queued and
 * hidden in both callbacks. Only a successful HTTP status reports the acknowledgement; any other
 * outcome shows the network error.
 */
package app.shared.core.ui.documents.details

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Records that the user has read a document: a centre document, or with [isStaff] a staff one. */
class DocumentDetailViewModel : BasePresenter<DocumentDetailView>() {

    fun acknowledge(docId: String?, isStaff: Boolean) {
        // The body nests these five fields under an item object, and Gson stores a null docId as
        // JSON null.
        val item = JsonObject()
        item.addProperty("CentreId", UserSession2.getCentreId())
        item.addProperty("UserId", UserSession2.getUserId())
        item.addProperty("Token", UserSession2.getToken())
        item.addProperty("UserType", UserSession2.getUserType())
        item.addProperty("DocId", docId)
        val body = JsonObject()
        body.add("item", item)
        val api = ApiProvider().apiService
        view?.showLoading()
        (if (isStaff) api.acknowledgeStaffDocument(body) else api.acknowledgeCentreDocument(body))
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    view?.hideLoading()
                    if (response.isSuccessful) view?.onDocumentAcknowledged(true)
                    else view?.showMessageRes(R.string.msg_network_error)
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    view?.hideLoading()
                    view?.showMessageRes(R.string.msg_network_error)
                }
            })
    }
}
