/*
 * Answers the OK button of two confirmation dialogs. For a private note, it either goes on to
 * upload the media and save, or only ends the loading when the media check failed. For a room
 * check-in, it posts a sign-in for the room and reports the outcome on the check-in screen,
 * refreshing its rooms on success. The constructor used fixes which case applies.
 */
package app.common.core.ui.privatenotes.add

import android.app.Activity
import android.content.DialogInterface
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.privatenotes.add.AddPrivateNoteActivity
import au.com.dortelio.ui.staffcheckin.StaffCheckInActivity
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The OK of a confirmation. On a private note's media check: uploads when the media may go, else
 * stops the save. On the room check-in: checks the staff member whose PIN opened it, else the
 * signed-in one, into [room].
 */
class ConfirmDialogListener private constructor(val activity: Activity, val isValid: Boolean, val room: RoomEntity?) :
    DialogInterface.OnClickListener {
    /**
     * The note form passes no room, since it never needs one.
     */
    constructor(isValid: Boolean, activity: AddPrivateNoteActivity) : this(activity, isValid, null)
    /**
     * A check-in is always valid and always carries a room, which is why onClick can force room
     * non-null.
     */
    constructor(activity: StaffCheckInActivity, room: RoomEntity) : this(activity, true, room)

    override fun onClick(dialog: DialogInterface, which: Int) {
        // For any other activity type, the button does nothing.
        when (activity) {
            is AddPrivateNoteActivity -> if (isValid) activity.uploadMediaAndSave() else activity.hideLoading()
            is StaffCheckInActivity -> checkIn(activity, room!!)
        }
    }

    private fun checkIn(activity: StaffCheckInActivity, room: RoomEntity) {
        val prefs = AppPrefs.preferences
        val body = JsonObject().apply {
            // When preferences are missing, empty strings are sent in place of nulls.
            addProperty("CentreId", prefs?.getString("pref_centre_id", "") ?: "")
            // The staff id comes from the intent when a PIN opened the screen, else from the
            // signed-in user, else it is empty.
            addProperty("StaffId", activity.intent.getStringExtra("intent_staff_id") ?: prefs?.getString("pref_user_id", "") ?: "")
            addProperty("Token", prefs?.getString("pref_user_tkn", "") ?: "")
            addProperty("CheckInType", StaffCheckInActivity.CheckInType.SIGNIN.name)
            addProperty("RoomId", room.roomId)
            addProperty("RoomName", room.roomName)
        }
        activity.showLoading()
        ApiProvider().apiService.checkInOutAdmin(body).enqueue(object : Callback<BaseEntity> {
            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                // The loading started in checkIn is hidden first on every path.
                activity.hideLoading()
                // Only the result "signed_in" counts as success; any other result, or an empty
                // body, shows the booking error.
                if (response.body()?.result == "signed_in") {
                    activity.showMessage(activity.getString(R.string.msg_checked_in_room, room.roomName))
                    activity.refreshRooms()
                } else {
                    activity.showMessageRes(R.string.booking_error)
                }
            }

            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                activity.hideLoading()
                activity.showMessageRes(R.string.msg_network_error)
            }
        })
    }
}
