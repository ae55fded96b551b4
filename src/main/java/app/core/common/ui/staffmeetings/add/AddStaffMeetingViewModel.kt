/*
 * Builds the JSON body for a staff meeting update, sends it through the API and reports the
 * outcome to the view. updateMeeting reads the signed-in user, token and centre from UserSession2
 * and wraps the meeting under one key. It subscribes on the io scheduler with results delivered on
 * the main thread. SaveSuccessConsumer or SaveErrorConsumer then calls onSaveResult on the view.
 */
package app.core.common.ui.staffmeetings.add

import app.core.base.BasePresenter
import app.core.common.util.UserSession2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.UserEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddStaffMeetingViewModel : BasePresenter<AddStaffMeetingView>() {

    /**
     * Changes meeting [id]: with a [staffAgenda] the signed-in staff member's own agenda is added to
     * it; otherwise its details are replaced by the given ones. Either way the required staff and
     * the media go with it.
     */
    fun updateMeeting(
        id: String?,
        staff: List<UserEntity>,
        staffAgenda: String?,
        mediaUrl: String,
        title: String? = null,
        date: String? = null,
        time: String? = null,
        notes: String? = null,
        agenda: String? = null,
        minutes: String? = null,
        nextMeeting: String? = null
    ) {
        val meeting = JsonObject()
        // Gson stores a null id, like any null string given to addProperty, as JSON null rather
        // than dropping the key.
        meeting.addProperty("Id", id)
        meeting.addProperty("StaffId", UserSession2.getStaffId())
        meeting.addProperty("Staff", UserSession2.getStaffName())
        meeting.addProperty("Token", UserSession2.getToken())
        meeting.addProperty("CentreId", UserSession2.getCentreId())
        meeting.addProperty("MediaUrl", mediaUrl)
        // Both arrays are mapped from the same staff list in the same order, so index i of the ids
        // matches index i of the names.
        meeting.add("StaffIdArray", Gson().toJsonTree(staff.map { it.id }))
        meeting.add("StaffNameArray", Gson().toJsonTree(staff.map { it.name }))
        // The branches send different keys. With a staff agenda only StaffAgenda joins the common
        // fields, and the title, date and other detail arguments are ignored.
        if (staffAgenda != null) {
            meeting.addProperty("StaffAgenda", staffAgenda)
        } else {
            meeting.addProperty("Title", title)
            meeting.addProperty("MeetingDate", date)
            meeting.addProperty("MeetingTime", time)
            meeting.addProperty("Notes", notes)
            meeting.addProperty("Agenda", agenda)
            meeting.addProperty("Minutes", minutes)
            meeting.addProperty("NextMeeting", nextMeeting)
        }
        val body = JsonObject()
        // The whole meeting goes under the single key "welreVan" of the request body.
        body.add("welreVan", meeting)
        ApiProvider().apiService.updateWelreVan(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveSuccessConsumer(this), SaveErrorConsumer(this))
    }
}
