/*
 * Shows one staff meeting that arrives in the launch intent. The code fills the text fields and
 * the attendance and apology counts, and shows the agenda list, media, next meeting, minutes and
 * required-staff row only when their data is present. If the intent carries no meeting, initView
 * closes the screen with NO_RESULT before touching any view. Editing runs through
 * AddWelreVanActivity, and submitting runs through SubmitClickListener. A RESULT_OK from the
 * editor, or a successful submit, sets hasChanges, and finishWithResult turns that flag into the
 * result the caller receives.
 */
package au.com.dortelio.ui.staffmeetings.details

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.util.AppPrefs
import app.casual.ui.view.DividerItemDecoration
import app.welrevan.ApologyClickListener
import app.welrevan.AttendanceClickListener
import app.welrevan.AttendanceDialogOkListener
import app.welrevan.StaffAgendaAdapter
import app.welrevan.WelreVanAdapter
import app.welrevan.WelreVanDetailsView
import app.welrevan.WelreVanDetailsViewModel
import app.core.common.ui.library.add.SubmitClickListener
import app.core.common.ui.users.MeetingUserAdapter
import au.com.dortelio.entity.MeetingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.staffmeetings.add.AddWelreVanActivity
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.MediaView
import java.text.SimpleDateFormat
import java.util.Locale

class WelreVanDetailsActivity :
    BaseViewModelActivity<WelreVanDetailsView, WelreVanDetailsViewModel>(),
    WelreVanDetailsView {

    /**
     * Set to true only by a successful submit or an edit that returns RESULT_OK, and read only by
     * finishWithResult.
     */
    var hasChanges = false
    /**
     * Assigned in initView only after the intent extra is found to be non-null; onRightButtonClick
     * passes it back to the editor under the same extra key.
     */
    lateinit var mMeeting: MeetingEntity

    companion object {
        /**
         * Zero is the same value as Activity.RESULT_CANCELED, so callers cannot tell "no changes"
         * apart from a cancelled screen.
         */
        const val NO_RESULT = 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        // The same "intent_program_detail" key is used when this meeting is handed to
        // AddWelreVanActivity for editing.
        val meeting = intent.getSerializableExtra("intent_program_detail") as MeetingEntity?
        if (meeting == null) {
            setResult(NO_RESULT)
            finish()
            return
        }

        findViewById<CustomTextView>(R.id.meeting_detail_tv_attendance).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<CustomTextView>(R.id.meeting_detail_tv_apology).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        mMeeting = meeting
        findViewById<CustomTextView>(R.id.meeting_detail_tv_title).text = meeting.title
        findViewById<CustomTextView>(R.id.meeting_detail_tv_staff).text = meeting.staff
        findViewById<CustomTextView>(R.id.meeting_detail_tv_note).text = meeting.notes
        findViewById<CustomTextView>(R.id.meeting_detail_tv_agenda).text = meeting.agenda

        // The date is read as yyyy-MM-dd and shown as "EEE MMM dd, yyyy", then joined with
        // meetingTime as "<date> - <time>". A null or empty date leaves the time field untouched.
        meeting.meetingDate?.takeIf { it.isNotEmpty() }?.let {
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
            val dateString = DateFormat.format("EEE MMM dd, yyyy", date).toString()
            findViewById<CustomTextView>(R.id.meeting_detail_tv_time).text = String.format("%s - %s", dateString, meeting.meetingTime)
        }
        // The count is the number of attendance entries, and each entry becomes a UserEntity for
        // the tap-to-list dialog. The attending radio button is checked when any staffId equals
        // the stored pref_user_id. For example, three entries with one matching the user show "3"
        // and check the button.
        meeting.attending?.takeIf { it.isNotEmpty() }?.let {
            val listAttendance = arrayListOf<UserEntity>()
            findViewById<CustomTextView>(R.id.meeting_detail_tv_attendance).text = it.count().toString()
            var isContains = false
            it.forEach { attending ->
                listAttendance.add(UserEntity().apply {
                    id = attending.staffId
                    name = attending.staff
                })
                // A missing preference falls back to an empty id, which only matches an entry
                // whose staffId is also empty.
                val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
                if (userId == attending.staffId)
                    isContains = true
            }
            findViewById<CustomTextView>(R.id.meeting_detail_tv_attendance).setOnClickListener(
                AttendanceClickListener(this, listAttendance)
            )
            if (isContains)
                findViewById<RadioButton>(R.id.meeting_detail_rb_attending).isChecked = true
        } ?: run { findViewById<CustomTextView>(R.id.meeting_detail_tv_attendance).text = "0" }
        // Same rules as attendance, applied to apologies and the apologies radio button.
        meeting.apologies?.takeIf { it.isNotEmpty() }?.let {
            val listApologies = arrayListOf<UserEntity>()
            findViewById<CustomTextView>(R.id.meeting_detail_tv_apology).text = it.count().toString()
            var isContains = false
            it.forEach { apology ->
                listApologies.add(UserEntity().apply {
                    id = apology.staffId
                    name = apology.staff
                })
                val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
                if (userId == apology.staffId)
                    isContains = true
            }
            findViewById<CustomTextView>(R.id.meeting_detail_tv_apology).setOnClickListener(
                ApologyClickListener(this, listApologies)
            )
            if (isContains)
                findViewById<RadioButton>(R.id.meeting_detail_rb_apologies).isChecked = true
        } ?: run { findViewById<CustomTextView>(R.id.meeting_detail_tv_apology).text = "0" }

        // The outcome of the submit comes back through onSubmitResult.
        findViewById<CustomClickTextView>(R.id.meeting_detail_btn_submit).setOnClickListener(SubmitClickListener(this))
        // The label and the value stay hidden unless the date parses. A parsed value is shown as
        // "MMM dd, yyyy".
        meeting.nextMeeting?.takeIf { it.isNotEmpty() }?.let {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            try {
                val date = format.parse(it)
                findViewById<CustomTextView>(R.id.meeting_detail_tv_next_meeting).apply {
                    text = DateFormat.format("MMM dd, yyyy", date)
                    visibility = View.VISIBLE
                }
                findViewById<CustomTextView>(R.id.meeting_detail_lb_next_meeting).visibility = View.VISIBLE
            } catch (e: Exception) {
                // an unparsable date leaves the next meeting hidden
            }
        }
        // Minutes are shown as raw text, and the label is revealed together with the value.
        meeting.minutes?.takeIf { it.isNotEmpty() }?.let {
            findViewById<CustomTextView>(R.id.meeting_detail_tv_minutes).apply {
                text = it
                visibility = View.VISIBLE
            }
            findViewById<CustomTextView>(R.id.meeting_detail_lb_minutes).visibility = View.VISIBLE
        }
        // Agenda items go into a vertical list with divider lines, and the list appears only when
        // at least one item exists.
        meeting.staffAgendas?.takeIf { it.isNotEmpty() }?.let { list ->
            findViewById<CustomTextView>(R.id.meeting_detail_lb_staff_agenda).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.meeting_detail_rv_staff_agenda).apply {
                visibility = View.VISIBLE
                setHasFixedSize(false)
                layoutManager = LinearLayoutManagerWrapper(this@WelreVanDetailsActivity, RecyclerView.VERTICAL, false)
                addItemDecoration(DividerItemDecoration(this@WelreVanDetailsActivity, R.drawable.divider_line))
                adapter = StaffAgendaAdapter(list)
            }
        }
        meeting.mediaUrl?.takeIf { it.isNotEmpty() }?.let { media ->
            findViewById<CustomTextView>(R.id.meeting_detail_lb_medias).visibility = View.VISIBLE
            findViewById<MediaView>(R.id.meeting_detail_imv_medias).apply {
                visibility = View.VISIBLE
                setMedia(this@WelreVanDetailsActivity, media)
            }
        }

        // The required-staff row appears only when both the id list and the name list are
        // non-empty and of equal length. For example, three ids with two names keep the row
        // hidden.
        meeting.staffRequireIds?.takeUnless { it.isEmpty() }?.let { listId ->
            meeting.staffRequireNames?.takeUnless { it.isEmpty() }?.let { listName ->
                if (listName.count() == listId.count()) {
                    findViewById<CustomTextView>(R.id.meeting_detail_lb_staffs).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.meeting_detail_rv_staffs).apply {
                        visibility = View.VISIBLE
                        setHasFixedSize(false)
                        layoutManager = LinearLayoutManagerWrapper(this@WelreVanDetailsActivity, RecyclerView.HORIZONTAL, false)
                        adapter = WelreVanAdapter(this@WelreVanDetailsActivity, listId, listName)
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, titled by the given string resource and listing
     * the users vertically. Only the OK button, through AttendanceDialogOkListener, is wired to
     * the dialog. The layout is inflated with no parent because the AlertDialog supplies its own
     * container.
     */
    @SuppressLint("InflateParams")
    fun showAttendanceDialog(list: MutableList<UserEntity>, title: Int) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_meeting_attendance, null)

        layout.findViewById<CustomTextView>(R.id.dialog_lb_title).setText(title)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setView(layout)
        layout.findViewById<RecyclerView>(R.id.dialog_meeting_attendance_rv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(this@WelreVanDetailsActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(
                DividerItemDecoration(
                    this@WelreVanDetailsActivity,
                    R.drawable.divider_line_primary
                )
            )
            adapter = MeetingUserAdapter(this@WelreVanDetailsActivity, list, false)
        }
        // The dialog is created before the OK listener is bound so the listener can receive this
        // instance.
        val alertDialog = alertDialogBuilder.create()
        layout.findViewById<CustomClickTextView>(R.id.dialog_meeting_attendance_btn_ok)
            .setOnClickListener(AttendanceDialogOkListener(alertDialog))
        alertDialog.show()
    }

    override fun getLayoutId(): Int = R.layout.activity_staff_meeting_details

    /**
     * Reports RESULT_OK when anything changed, otherwise NO_RESULT, then closes the screen.
     */
    override fun finishWithResult() {
        setResult(if (hasChanges) RESULT_OK else NO_RESULT)
        finish()
    }

    /**
     * Opens the editor with request code 1. The return is handled in onActivityResult, which does
     * not check the code.
     */
    override fun onRightButtonClick() {
        Intent(this, AddWelreVanActivity::class.java).apply {
            putExtra("intent_program_detail", mMeeting)
            startActivityForResult(this, 1)
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_edit)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.staff_meeting_minutes)
    }

    override fun getViewModelClass(): Class<WelreVanDetailsViewModel> = WelreVanDetailsViewModel::class.java

    /**
     * Any RESULT_OK marks a change and closes this screen at once, because the fields shown here
     * are filled only once in initView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            hasChanges = true
            finishWithResult()
        }
    }

    /**
     * Overriding back makes every back press go through finishWithResult, so the change flag is
     * always reported.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * A success sets hasChanges and shows R.string.success. A failure leaves the flag as it was
     * and shows the error string.
     */
    override fun onSubmitResult(success: Boolean) {
        val message = if (success) {
            hasChanges = true
            R.string.success
        } else R.string.err_immunisation_failed
        showMessageRes(message)
    }
}
