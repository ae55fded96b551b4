/*
 * Screen for creating or editing a staff meeting record: date, time, title, agenda, notes,
 * attached media and required staff. When a MeetingEntity arrives in the intent, initView prefills
 * the form and decides which fields the current user may change, using the stored staff type and
 * user id. The toolbar's right button validates the form, shows the loading dialog and checks
 * media with MediaUploader. uploadMedia then uploads the media and, once the upload completes,
 * either calls the view model's updateMeeting or posts a new meeting JSON through ApiProvider.
 * Staff and media picker results come back through onActivityResult and replace the held lists.
 */
package au.com.dortelio.ui.staffmeetings.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import app.core.common.receiver.UploadResultReceiver
import app.core.common.ui.staffmeetings.add.AddStaffMeetingView
import app.core.common.ui.staffmeetings.add.AddStaffMeetingViewModel
import app.client.core.ui.injuryreport.DateClickListener
import app.core.common.ui.staffmeetings.add.DialogConfirmListener
import app.client.core.ui.injuryreport.MediaClickListener
import app.core.common.ui.staffmeetings.add.SaveErrorConsumer
import app.core.common.ui.staffmeetings.add.SaveSuccessConsumer
import app.core.common.ui.staffmeetings.add.StaffClickListener
import app.core.common.ui.staffmeetings.add.TimeClickListener
import app.ui.view.loading.LoadingDialogFragment
import au.com.dortelio.util.AppPrefs
import app.util.DialogHelper2
import app.core.common.util.MediaUploader
import app.core.common.util.UserSession2
import app.common.core.util.callback.MediaUploadCallback
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.entity.MeetingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import au.com.dortelio.api.ApiProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * Acts as its own AddStaffMeetingView, registered with attachView in initView, so the loading and
 * save-result methods below are the view's callbacks; the view model class comes from
 * getViewModelClass.
 */
class AddWelreVanActivity :
    BaseViewModelActivity<AddStaffMeetingView, AddStaffMeetingViewModel>(),
    AddStaffMeetingView {

    /**
     * Media to send with the meeting. In edit mode it is seeded from the meeting's comma-separated
     * URLs; a media picker result replaces it whole. It is handed to MediaUploader for checking
     * and upload.
     */
    lateinit var mediaList: MutableList<MediaEntity>
    /**
     * Staff required at the meeting. Its size drives the staff counter, a picker result replaces
     * it, and it is sent on every save path.
     */
    lateinit var staffList: ArrayList<UserEntity>
    lateinit var loadingView: LoadingDialogFragment
    /**
     * Meeting being edited, read from the intent extra. Null means a new meeting, which decides
     * both the prefill in initView and the save branch in uploadMedia.
     */
    var meetingEntity: MeetingEntity? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        mediaList = arrayListOf()
        staffList = arrayListOf()
        // A single dialog instance is reused: showLoading shows it, upload progress is pushed into
        // it, and hideLoading dismisses it.
        loadingView = LoadingDialogFragment()
        loadingView.config = {}
        // Null when the extra is absent, which puts the screen in create mode; the cast fails if
        // the extra holds some other type.
        meetingEntity = intent.getSerializableExtra("intent_program_detail")
                as MeetingEntity?
        val now = Calendar.getInstance()
        // The hints show the current date and time in the patterns the fields use: yyyy-MM-dd for
        // dates and 24-hour HH:mm for time.
        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_date).setHint(
            DateFormat.format(
                "yyyy-MM-dd", now.time
            )
        )
        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_time).setHint(
            DateFormat.format(
                "HH:mm", now.time
            )
        )

        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_next_meeting).hint =
            DateFormat.format(
                "yyyy-MM-dd", now.time
            )
        meetingEntity?.let { entity ->
            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_date).setText(entity.meetingDate)
            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_time).setText(entity.meetingTime)
            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_title).setText(entity.title)
            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_agenda).setText(entity.agenda)
            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_note).setText(entity.notes)

            // A missing preference store or key falls back to an empty string, which never equals
            // "admin", so such a user is treated as a non-admin.
            val staffType = AppPrefs.preferences?.getString("pref_staff_type", "") ?: ""
            // Only admins and the meeting's author may edit the meeting details
            if (staffType != "admin" && (AppPrefs.preferences?.getString(
                    "pref_user_id", ""
                ) ?: "") != entity.staffId
            ) {
                // Read-only case: the core fields are locked, and the separate staff agenda field
                // is shown and focused instead. Its visibility later tells uploadMedia to send
                // only the staff agenda update.
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_date).isEnabled = false
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_time).isEnabled = false
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_title).isEnabled = false
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_agenda).isEnabled = false
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_note).isEnabled = false
                findViewById<CustomTextView>(R.id.staff_meeting_add_lb_staff_agenda).setVisibility(View.VISIBLE)
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_staff_agenda).setVisibility(View.VISIBLE)
                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_staff_agenda).requestFocus()
            } else {
                // The editable case splits again. Admins also get the minutes and next-meeting
                // fields, each prefilled only when the stored value is non-empty; a non-admin
                // author keeps them hidden.
                if (staffType == "admin") {
                    findViewById<CustomTextView>(R.id.staff_meeting_add_lb_next_meeting).setVisibility(View.VISIBLE)
                    findViewById<CustomEditText>(R.id.staff_meeting_add_tv_next_meeting).setVisibility(View.VISIBLE)
                    findViewById<CustomEditText>(R.id.staff_meeting_add_tv_minute).setVisibility(View.VISIBLE)
                    findViewById<CustomTextView>(R.id.staff_meeting_add_lb_minute).setVisibility(View.VISIBLE)
                    if (!entity.minutes.isNullOrEmpty()) {
                        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_minute).setText(entity.minutes)
                    }
                    if (!entity.nextMeeting.isNullOrEmpty()) {
                        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_next_meeting).setText(entity.nextMeeting)
                    }
                }
            }

            val mediaUrl = entity.mediaUrl
            if (!mediaUrl.isNullOrEmpty()) {
                // Each comma-separated URL becomes one MediaEntity with thumbnail and uploadedUrl
                // both set to that URL. For example, "a.jpg,b.mp4" gives two entries and a picture
                // count of 2; the type comes from DialogHelper2.getFileType.
                val urls = mediaUrl.split(",").toTypedArray()
                findViewById<CustomClickTextView>(R.id.staff_meeting_add_note_tv_pic).setText(
                    urls.size.toString()
                )
                urls.forEach { url ->
                    val mediaEntity = MediaEntity()
                    mediaEntity.thumbnail = url
                    mediaEntity.uploadedUrl = url
                    mediaEntity.mediaType = DialogHelper2.getFileType(url)
                    mediaList.add(mediaEntity)
                }
            }

            val ids = entity.staffRequireIds
            if (!ids.isNullOrEmpty()) {
                val names = entity.staffRequireNames
                if (!names.isNullOrEmpty()) {
                    // Ids and names are paired by index only when both lists have the same size.
                    // Three ids with three names give three staff entries; three ids with two
                    // names add none and leave the counter untouched.
                    if (entity.staffRequireNames.size == entity.staffRequireIds.size) {
                        entity.staffRequireIds.indices.forEach { i ->
                            val userEntity = UserEntity()
                            userEntity.id = entity.staffRequireIds[i]
                            userEntity.name = entity.staffRequireNames[i]
                            staffList.add(userEntity)
                        }
                        updateStaffCount()
                    }
                }
            }
        }

        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_date).setOnClickListener(
            DateClickListener(
                this
            )
        )
        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_next_meeting).setOnClickListener(
            DateClickListener(
                this
            )
        )
        findViewById<CustomEditText>(R.id.staff_meeting_add_tv_time).setOnClickListener(
            TimeClickListener(
                this
            )
        )
        // The media picker's result returns under MediaClickListener.REQUEST_CODE and is handled
        // in onActivityResult.
        findViewById<RelativeLayout>(R.id.staff_meeting_add_ll_media).setOnClickListener(
            MediaClickListener(
                this
            )
        )
        findViewById<RelativeLayout>(R.id.staff_meeting_rl_staff).setOnClickListener(
            StaffClickListener(
                this
            )
        )
    }

    override fun getViewModelClass(): Class<AddStaffMeetingViewModel> {
        return AddStaffMeetingViewModel::class.java
    }

    /**
     * Only date, time, agenda and notes are required, checked in that order. The first field that
     * DialogHelper2.validateRequired rejects stops the save before anything is shown or uploaded.
     */
    override fun onRightButtonClick() {
        if (!DialogHelper2.validateRequired(
                findViewById<CustomEditText>(
                    R.id.staff_meeting_add_tv_date
                )
            )
        ) {
            return
        }
        if (!DialogHelper2.validateRequired(
                findViewById<CustomEditText>(
                    R.id.staff_meeting_add_tv_time
                )
            )
        ) {
            return
        }
        if (!DialogHelper2.validateRequired(
                findViewById<CustomEditText>(
                    R.id.staff_meeting_add_tv_agenda
                )
            )
        ) {
            return
        }
        if (!DialogHelper2.validateRequired(
                findViewById<CustomEditText>(
                    R.id.staff_meeting_add_tv_note
                )
            )
        ) {
            return
        }

        // The loading dialog goes up before the media check, so upload progress reported from
        // uploadMedia has a dialog to update.
        showLoading()
        MediaUploader().checkMedia(mediaList, object : MediaUploadCallback {
            // A positive msgId means the check produced a message to confirm. The dialog offers
            // OK, plus Cancel only when isValid is true, and DialogConfirmListener receives
            // isValid and this activity. A msgId of zero or less starts the upload at once.
            override fun onValidated(isValid: Boolean, msgId: Int) {
                if (msgId > 0) {
                    DialogHelper2.showDialog(
                        baseContext,
                        getString(R.string.title_upload),
                        getString(msgId),
                        getString(R.string.ok),
                        if (isValid) getString(R.string.cancel) else "",
                        DialogConfirmListener(
                            isValid, this@AddWelreVanActivity
                        ),
                        null,
                        false
                    )
                } else {
                    uploadMedia()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        // Adjust-resize makes the window shrink when the soft keyboard opens, so the form's lower
        // fields can still be scrolled into view.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_add_staff_meeting
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.staff_meeting_minutes)
    }

    override fun showLoading() {
        // The isAdded check keeps the same fragment instance from being shown a second time while
        // it is already attached.
        if (!loadingView.isAdded) {
            loadingView.show(supportFragmentManager, "")
        }
    }

    override fun hideLoading() {
        // Any exception from dismiss is ignored, so callers such as onSaveResult carry on to
        // report the result.
        try {
            loadingView.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * On success the screen returns RESULT_OK to its caller and closes. On failure it stays open
     * with the entered data and shows an error message.
     */
    override fun onSaveResult(success: Boolean) {
        hideLoading()
        if (success) {
            showMessageRes(R.string.success)
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        showMessageRes(R.string.err_immunisation_failed)
    }

    /**
     * Shows the number of selected staff, using the zero string resource when the list is empty.
     */
    fun updateStaffCount() {
        if (staffList.isEmpty()) {
            findViewById<CustomClickTextView>(R.id.staff_meeting_add_tv_staff).setText(R.string.zero)
            return
        }
        findViewById<CustomClickTextView>(R.id.staff_meeting_add_tv_staff).setText(
            staffList.size.toString()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing Intent leaves both lists as they were. Otherwise the
        // returned list replaces the current one rather than being merged into it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // Request code 112 carries the chosen staff under "intent_tag_people".
                112 -> {
                    staffList = data.getSerializableExtra(
                        "intent_tag_people"
                    ) as ArrayList<UserEntity>
                    updateStaffCount()
                }
                MediaClickListener.REQUEST_CODE -> {
                    mediaList =
                        data.getSerializableExtra("intent_injury_media") as MutableList<MediaEntity>
                    findViewById<CustomClickTextView>(R.id.staff_meeting_add_note_tv_pic).text =
                        mediaList.size.toString()
                }
                else -> {}
            }
        }
    }

    /**
     * Uploads mediaList through MediaUploader and reacts to receiver results: 200 carries progress
     * for the loading dialog and 201 signals completion. The meeting is saved only after a
     * successful completion, so the MediaUrl sent is the one the upload reported.
     */
    fun uploadMedia() {
        val listener = object : UploadResultReceiver.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                // A result without a Bundle is treated as a failed save.
                if (bundle == null) {
                    onSaveResult(false)
                    return
                }
                when (resultCode) {
                    200 -> {
                        val progress = bundle.getInt("intent_upload_service_progress")
                        loadingView.setProgress(progress)
                    }
                    201 -> {
                        if (bundle.getBoolean("intent_upload_service_success")) {
                            // When a stop was requested on FileUploadService, the successful
                            // upload result is dropped and no meeting is saved.
                            if (FileUploadService.stopRequested) return
                            // A missing media URL is sent as an empty string.
                            val media = bundle.getString("intent_upload_service_media_url") ?: ""
                            val title =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_title).text
                                    .toString()
                            val date =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_date).text
                                    .toString()
                            val time =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_time).text
                                    .toString()
                            val agenda =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_agenda).text
                                    .toString()
                            val notes =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_note).text
                                    .toString()
                            // Minutes and next meeting are read even when their fields are hidden.
                            // A non-admin author's form never fills them, so they go out as empty
                            // strings.
                            val minutes =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_minute).text
                                    .toString()
                            val nextMeeting =
                                findViewById<CustomEditText>(R.id.staff_meeting_add_tv_next_meeting).text
                                    .toString()
                            if (meetingEntity != null) {
                                meetingEntity?.let { meetingEntity ->
                                    if (findViewById<CustomEditText>(R.id.staff_meeting_add_tv_staff_agenda).visibility == View.VISIBLE) {
                                        getViewModel().updateMeeting(
                                            meetingEntity.id,
                                            staffList,
                                            findViewById<CustomEditText>(R.id.staff_meeting_add_tv_staff_agenda).text.toString(),
                                            media
                                        )
                                    } else {
                                        getViewModel().updateMeeting(
                                            meetingEntity.id,
                                            staffList,
                                            null,
                                            media,
                                            title,
                                            date,
                                            time,
                                            notes,
                                            agenda,
                                            minutes,
                                            nextMeeting
                                        )
                                    }
                                }
                            } else {
                                // Create path: the body is built here and sent straight to the
                                // API. Staff, token and centre values come from UserSession2, and
                                // the meeting object is wrapped under the "welreVan" key.
                                val viewModel = getViewModel()
                                val meeting = JsonObject()
                                meeting.addProperty("StaffId", UserSession2.getStaffId())
                                meeting.addProperty("Token", UserSession2.getToken())
                                meeting.addProperty("CentreId", UserSession2.getCentreId())
                                meeting.addProperty("Centre", UserSession2.getCentreName())
                                meeting.addProperty("Title", title)
                                meeting.addProperty("MeetingDate", date)
                                meeting.addProperty("MeetingTime", time)
                                meeting.addProperty("Staff", UserSession2.getStaffName())
                                meeting.addProperty("Agenda", agenda)
                                meeting.addProperty("Notes", notes)
                                meeting.addProperty("MediaUrl", media)
                                // Ids and names go out as two parallel JSON arrays in staffList
                                // order. Every staff entry must have a non-null name, or the !! in
                                // this loop throws.
                                val staffIds = ArrayList<String?>()
                                val staffNames = ArrayList<String>()
                                for (user in staffList) {
                                    staffIds.add(user.id)
                                    staffNames.add(user.name!!)
                                }
                                meeting.add("StaffIdArray", Gson().toJsonTree(staffIds))
                                meeting.add("StaffNameArray", Gson().toJsonTree(staffNames))
                                val body = JsonObject()
                                body.add("welreVan", meeting)
                                // The request runs on the io scheduler and its outcome arrives on
                                // the main thread. There SaveSuccessConsumer and
                                // SaveErrorConsumer, both built around the view model, receive it.
                                val disposable = ApiProvider()
                                    .apiService.addWelreVan(body)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                    .subscribe(
                                        SaveSuccessConsumer(viewModel),
                                        SaveErrorConsumer(viewModel)
                                    )
                                CompositeDisposable().add(disposable)
                            }
                            return
                        }
                        // A completion whose success flag is false ends as a failed save.
                        onSaveResult(false)
                    }
                    else -> {}
                }
            }
        }
        MediaUploader().upload(this, mediaList, listener)
    }

    companion object {
        const val NO_ID = 0
    }
}
