/*
 * One listener serves four screens, chosen by the activity's type; for any other activity the
 * click does nothing. The library screen builds the item from its fields, taking the thumbnail
 * from the image view's tag and the ISBN from the clicked button's tag. The meeting screen sends
 * the meeting id and whether attending is checked. The check-in screen shows loading, then passes
 * its view model and whether this is a check-in.
 */
package app.core.common.ui.library.add

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import app.util.DialogHelper2
import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.centercheckin.CentreCheckInActivity
import au.com.dortelio.ui.library.add.AddLibraryItemActivity
import au.com.dortelio.ui.staffmeetings.details.WelreVanDetailsActivity
import au.com.dortelio.ui.view.CustomEditText
import lib.app.core.ui.centrecheckin.CheckInConsumer

/**
 * A screen's submit button: sends what the screen's form holds. The attendance screen sends its
 * PIN; the centre check-in checks the staff member in, or out when they are checked in (the
 * button is then selected).
 */
class SubmitClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (activity) {
            // A book without a title is refused.
            is AddLibraryItemActivity -> {
                val title = activity.findViewById<CustomEditText>(R.id.add_library_item_edt_title)
                if (!DialogHelper2.validateRequired(title)) return
                activity.viewModel.addItem(LibraryEntity().apply {
                    // Title, description and author are sent trimmed of surrounding spaces.
                    this.title = title.text.toString().trim()
                    description = activity.findViewById<CustomEditText>(R.id.add_library_item_edt_des).text.toString().trim()
                    author = activity.findViewById<CustomEditText>(R.id.add_library_item_edt_author).text.toString().trim()
                    thumbnail = activity.findViewById<View>(R.id.add_library_item_imv_thumb).tag as String?
                    isbnNumber = view.tag as String?
                })
            }
            // A meeting's answer is attending or apologies; without either there is nothing to send.
            is WelreVanDetailsActivity -> {
                val attending = activity.findViewById<RadioButton>(R.id.meeting_detail_rb_attending).isChecked
                if (!attending && !activity.findViewById<RadioButton>(R.id.meeting_detail_rb_apologies).isChecked) {
                    activity.showMessageRes(R.string.msg_choose_attendance)
                    return
                }
                // Apologies is sent as attending false.
                activity.viewModel.submitAttendance(activity.mMeeting.id, attending)
            }
            is AttendanceModeActivity -> activity.submitPin()
            is CentreCheckInActivity -> {
                activity.showLoading()
                // An unselected button means the member is out, so true asks to check in.
                CheckInConsumer.checkInOut(activity.getViewModel(), !view.isSelected)
            }
        }
    }
}
