package app.core.common.ui.library.add

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.staffmeetings.details.WelreVanDetailsActivity

/** A screen's submit button: sends what the screen's form holds. */
class SubmitClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity is WelreVanDetailsActivity) {
            // A meeting's answer is attending or apologies; without either there is nothing to send.
            val attending = activity.findViewById<RadioButton>(R.id.meeting_detail_rb_attending).isChecked
            if (!attending && !activity.findViewById<RadioButton>(R.id.meeting_detail_rb_apologies).isChecked) {
                activity.showMessageRes(R.string.msg_choose_attendance)
                return
            }
            activity.viewModel.submitAttendance(activity.mMeeting.id, attending)
        }
    }
}
