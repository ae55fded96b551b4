/*
 * save serializes the whole InjuryEntity with Gson, adds the session's centre, user and token,
 * wraps the result under injury and posts it to the add or update endpoint chosen by isUpdate.
 * Either way the outcome comes back once through onSaveResult, if a view is still attached.
 */
package app.client.core.ui.injuryreport

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.InjuryEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends an injury report: a new one (the server keeps one for each child in its comma-joined
 * childId), or the changes to one opened for editing.
 */
class InjuryReportPresenter : BasePresenter<InjuryReportView>() {

    fun save(injury: InjuryEntity, isUpdate: Boolean) {
        val report = Gson().toJsonTree(injury).asJsonObject
        report.addProperty("CentreId", UserSession2.getCentreId())
        report.addProperty("UserId", UserSession2.getUserId())
        report.addProperty("Token", UserSession2.getToken())
        val body = JsonObject()
        body.add("injury", report)
        val api = ApiProvider().apiService
        val call = if (isUpdate) api.updateInjuryReport(body) else api.addInjuryReport(body)
        call.enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                // Success follows the HTTP status alone; an error status has no body, so the
                // message is then empty.
                view?.onSaveResult(response.isSuccessful, isUpdate, response.body()?.message ?: "")
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                // A call that got no response reports false with the throwable's message, or an
                // empty one.
                view?.onSaveResult(false, isUpdate, t.message ?: "")
            }
        })
    }
}
