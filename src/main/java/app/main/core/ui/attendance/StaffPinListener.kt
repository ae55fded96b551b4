/*
 * Sends the PIN with the saved centre to one of three requests chosen by titleRes. It shows
 * progress while the request runs, then turns the answer into a message or a move to another
 * screen. All three share result, which hides the progress before acting on the answer.
 */
package app.main.core.ui.attendance

import android.content.Intent
import app.main.core.network.PublicApiClient
import app.main.core.util.PrefHelper
import app.main.core.util.dialog.PinDialogHelper
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.staffcheckin.StaffCheckInActivity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shared.app.core.network.ApiClient

/**
 * Acts on a staff member's PIN for the entry it was asked for ([titleRes]): centre in/out checks
 * them in or out by PIN, responsible person puts them on duty, room check-in opens the room
 * check-in, and the staff PIN (three quick taps) leaves the attendance screen.
 */
class StaffPinListener(val activity: AttendanceModeActivity) : PinDialogHelper.Listener {

    override fun onPinEntered(pin: String, titleRes: Int) {
        val body = JsonObject().apply {
            addProperty("Pin", pin)
            // A missing centre id is sent as an empty string.
            addProperty("CentreId", PrefHelper.prefs?.getString("pref_centre_id", "") ?: "")
        }
        activity.showProgress()
        when (titleRes) {
            // Both centre titles use the same request; any result other than signed_in or
            // signed_out, a null body included, reads as an invalid PIN.
            R.string.staff_centre_in_out, R.string.centre_in_out ->
                ApiClient().api.checkInOutByPin(body).enqueue(result { answer ->
                    activity.showMessage(when (answer?.result) {
                        "signed_in" -> R.string.msg_checked_in_centre
                        "signed_out" -> R.string.msg_checked_out_centre
                        else -> R.string.invalid_pin
                    })
                })
            R.string.responsible_person ->
                ApiClient().api.signInResponsiblePerson(body).enqueue(result { answer ->
                    if (answer?.result == "success") {
                        activity.showMessage(R.string.now_on_duty)
                        activity.loadAttendance()
                    } else {
                        activity.showMessage(R.string.invalid_pin)
                    }
                })
            else -> PublicApiClient().api.checkPin(body).enqueue(result { staff ->
                when {
                    // No staff id in the answer means the PIN was refused.
                    staff?.staffId.isNullOrEmpty() -> activity.showMessage(R.string.invalid_pin)
                    // Room check-in opens the staff check-in with the staff id; any other title
                    // with a valid PIN closes the attendance screen.
                    titleRes == R.string.room_check_in ->
                        activity.startActivity(Intent(activity, StaffCheckInActivity::class.java).putExtra("intent_staff_id", staff?.staffId))
                    else -> activity.finish()
                }
            })
        }
    }

    /**
     * Generic over the answer type, so the three requests share one callback; an error status
     * reaches onAnswer as null.
     */
    private fun <T : BaseEntity> result(onAnswer: (T?) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            activity.onNothing()
            onAnswer(response.body())
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            activity.onNothing()
            activity.showMessage(R.string.msg_network_error)
        }
    }
}
