/*
 * Extends BasePresenter and sends one attendance update through Retrofit, reporting through view?.
 * showLoading is called before sending, and each callback calls hideLoading, so every loading
 * indicator is closed. Either way the result then reaches onSubmitResult.
 */
package app.welrevan

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WelreVanDetailsViewModel : BasePresenter<WelreVanDetailsView>() {

    /** Tells the server that the signed-in staff member attends meeting [meetingId], or sends apologies. */
    fun submitAttendance(meetingId: String?, attending: Boolean) {
        view?.showLoading()
        // The fields are nested under "welreVan": {"welreVan": {"Id", "CentreId", "StaffId",
        // "Staff", "Token", "IsAttending"}}. A null meetingId is sent as JSON null.
        val attendance = JsonObject()
        attendance.addProperty("Id", meetingId)
        attendance.addProperty("CentreId", UserSession2.getCentreId())
        attendance.addProperty("StaffId", UserSession2.getStaffId())
        attendance.addProperty("Staff", UserSession2.getStaffName())
        attendance.addProperty("Token", UserSession2.getToken())
        attendance.addProperty("IsAttending", attending)
        val body = JsonObject()
        body.add("welreVan", attendance)
        ApiProvider().apiService.updateMeetingAttendance(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                // Only the HTTP status counts; the BaseEntity body is never read, so any 2xx
                // answer is reported as success.
                view?.onSubmitResult(response.isSuccessful)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.onSubmitResult(false)
            }
        })
    }
}
