/*
 * Acts both as the reply handler for staff check-in calls and, through checkInOut, as their
 * sender. checkInOut builds the request from stored preferences and always enqueues a consumer
 * that announces the outcome. The default constructor, also exposed to Java through JvmOverloads,
 * stays silent. Every reply clears the loading indicator first.
 */
package lib.app.core.ui.centrecheckin

import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows whether the staff member is checked in at the centre (result signed_in), from their
 * status or from a check in/out; after a check in/out ([isShowMsg]) it says so.
 */
class CheckInConsumer @JvmOverloads constructor(val viewModel: CentreCheckInViewModel, val isShowMsg: Boolean = false) : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
        viewModel.view?.hideLoading()
        val result = response.body()?.result
        // A missing body, or a body without result as an error status gives, shows the
        // booking_error text.
        if (result == null) {
            viewModel.view?.showMessageRes(R.string.booking_error)
            return
        }
        // The comparison is exact and case-sensitive; any other result string counts as checked
        // out.
        viewModel.view?.showCheckInState(result == "signed_in", isShowMsg)
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }

    companion object {
        /** Checks the signed-in staff member in at the centre ([isCheckIn]) or out. */
        fun checkInOut(viewModel: CentreCheckInViewModel, isCheckIn: Boolean) {
            val prefs = AppPrefs.preferences
            val body = JsonObject().apply {
                // Missing preferences or keys become empty strings, so the request is still sent.
                addProperty("CentreId", prefs?.getString("pref_centre_id", "") ?: "")
                addProperty("StaffId", prefs?.getString("pref_user_id", "") ?: "")
                addProperty("Token", prefs?.getString("pref_user_tkn", "") ?: "")
                // The direction is sent as the literal SIGNIN or SIGNOUT.
                addProperty("CheckInType", if (isCheckIn) "SIGNIN" else "SIGNOUT")
            }
            ApiProvider().apiService.checkInOutAdmin(body).enqueue(CheckInConsumer(viewModel, true))
        }
    }
}
