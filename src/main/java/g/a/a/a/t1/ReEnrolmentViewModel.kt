/*
 * Builds one flat JSON object from the session's token, user id and centre id plus the form's
 * values, and posts it with addReenrolment. Loading is shown before the request and hidden on
 * either outcome. The screen is then told through showAddChildDialog whether the submission went
 * through.
 */
package g.a.a.a.t1

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends a child's re-enrolment for next year. */
class ReEnrolmentViewModel : BasePresenter<ReEnrolmentView>() {

    fun submitReEnrolment(
        firstName: String,
        lastName: String,
        dob: String,
        isRequire: Boolean,
        isReturn: Boolean,
        isNotRequire: Boolean,
        lastDay: String,
        reason: String,
        year: String
    ) {
        // Shown before the body is built so that the hideLoading in each callback always closes a
        // loading that was started.
        view?.showLoading()
        val enrolment = JsonObject()
        enrolment.addProperty("Token", UserSession2.getToken())
        enrolment.addProperty("UserId", UserSession2.getUserId())
        enrolment.addProperty("CentreId", UserSession2.getCentreId())
        enrolment.addProperty("FirstName", firstName)
        enrolment.addProperty("LastName", lastName)
        enrolment.addProperty("Dob", dob)
        // The three care choices go as independent flags, exactly as the caller passes them.
        enrolment.addProperty("RequireCare", isRequire)
        enrolment.addProperty("WillReturn", isReturn)
        enrolment.addProperty("NotRequireCare", isNotRequire)
        enrolment.addProperty("LastDay", lastDay)
        enrolment.addProperty("Reason", reason)
        enrolment.addProperty("Year", year)
        ApiProvider().apiService.addReenrolment(enrolment).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                view?.hideLoading()
                // Only the HTTP status decides success; the BaseEntity body is not read.
                view?.showAddChildDialog(response.isSuccessful)
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                view?.hideLoading()
                view?.showAddChildDialog(false)
            }
        })
    }
}
