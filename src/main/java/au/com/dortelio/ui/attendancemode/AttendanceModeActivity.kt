/*
 * Runs a kiosk screen for attendance: a home view with a parent PIN field, a menu and a UV notice,
 * and one shared form that is redrawn for child sign-in or sign-out, visitor sign-in and visitor
 * sign-out. The integer mode chooses the view. Each change sets mode first and then calls
 * updateViewForMode, which hides the shared fields and shows the set for that mode. Requests go
 * out through ApiClient or PublicApiClient with callback objects built around the view model, and
 * results reach the AttendanceModeView methods implemented here. Local broadcasts, registered only
 * between onStart and onStop, drive child selection and the sign-in or sign-out form layout.
 */
package au.com.dortelio.ui.attendancemode

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.services.FileUploadService
import au.com.dortelio.services.SignatureUploadService
import au.com.dortelio.ui.curriculum.CurriculumActivity
import au.com.dortelio.ui.documents.list.DocumentActivity
import au.com.dortelio.ui.medicationform.MedicationFormActivity
import au.com.dortelio.ui.qip.QIPActivity
import au.com.dortelio.ui.view.CircularImageView
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.SignatureView
import au.com.dortelio.ui.waitlist.WaitListActivity
import shared.app.core.network.ApiClient
import app.main.core.network.PublicApiClient
import app.core.common.receiver.UploadResultReceiver
import app.main.core.ui.attendance.AttendanceChildAdapter
import app.main.core.ui.attendance.AttendanceModeView
import app.main.core.ui.attendance.AttendanceModeViewModel
import app.casual.ui.adapter.ChildNotesAdapter
import app.main.core.ui.attendance.ChildNotesConsumer
import app.main.core.ui.attendance.ChildNotesErrorConsumer
import app.main.core.ui.attendance.ChildNotesZipper
import app.main.core.ui.attendance.ClearPickupTimeListener
import app.main.core.ui.attendance.DismissDialogListener
import app.main.core.ui.attendance.HomeMenuAdapter
import app.main.core.ui.attendance.MedicationCheckedListener
import app.main.core.ui.attendance.PickupTimeClickListener
import app.main.core.ui.attendance.PinCheckCallback
import app.main.core.ui.attendance.PinEditorActionListener
import app.main.core.ui.attendance.PinErrorDialogListener
import app.main.core.ui.attendance.PreviousAttendanceCallback
import app.main.core.ui.attendance.RegularVisitorsConsumer
import app.main.core.ui.attendance.RegularVisitorsErrorConsumer
import app.main.core.ui.attendance.SignInClickListener
import app.main.core.ui.attendance.SignatureUploadReceiver
import app.main.core.ui.attendance.StaffPinListener
import app.core.common.ui.library.add.SubmitClickListener
import app.main.core.ui.attendance.UpdateSignatureClickListener
import app.main.core.ui.attendance.UvInfoCallback
import app.main.core.ui.attendance.VisitorAdapter
import app.main.core.ui.attendance.VisitorListCallback
import app.common.core.ui.view.LineDividerDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.main.core.util.CameraHelper
import app.main.core.util.ChildInjuryCallback
import app.main.core.util.FileHelper
import app.main.core.util.PrefHelper
import app.main.core.util.SignatureHelper
import app.main.core.util.UiHelper
import app.core.common.util.UiUtils
import app.main.core.util.dialog.PinDialogHelper
import com.google.gson.JsonObject
import com.github.gcacace.signaturepad.views.SignaturePad
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Acts as its own view for AttendanceModeViewModel (attachView in initView). It also listens to
 * the signature pad for the hidden staff tap gesture and takes report clicks that open medication
 * forms.
 */
class AttendanceModeActivity : BaseViewModelActivity<AttendanceModeView, AttendanceModeViewModel>(), AttendanceModeView,
    SignaturePad.OnSignedListener, ItemClickListener {
    /**
     * Created in initView. The tap gesture and the menu handler call it with !!, so both rely on
     * initView having run first.
     */
    var pinDialogHelper: PinDialogHelper? = null
    /**
     * Taps counted by onStartSigning. The count is cleared by session resets, submitPin, back
     * navigation and the home redraw.
     */
    var tapCount: Int = 0
    /**
     * Chooses the screen: 0 (DEFAULT_CODE) is home with the PIN, 1 the parent's children, 2
     * visitor sign-in and 3 visitor sign-out. updateViewForMode treats any value outside 1..3 as
     * home.
     */
    var mode: Int = DEFAULT_CODE
    /**
     * Restarted on every signature tap. When it runs out, one second after the latest tap, it
     * clears tapCount.
     */
    var tapTimer: CountDownTimer? = null
    /**
     * Set by signInChild to block a second submit. updateViewForMode clears it when drawing home
     * and modes 2 and 3, but not mode 1.
     */
    var isSubmitting: Boolean = false
    /**
     * Parent returned by the last successful PIN check. onItemClick copies its id, name and token
     * into the user handed to the medication form.
     */
    var parentEntity: UserEntity? = null
    /**
     * Adapter of the children list in mode 1. Its checkedChildren drive the medication section,
     * and they are cleared after a removal and before the update-signature dialog opens.
     */
    var childAdapter: AttendanceChildAdapter? = null
    /**
     * Non-null exactly while a refresh schedule is running. startRefreshTimer checks it so that no
     * second schedule starts, and onPause cancels and nulls it.
     */
    var refreshTimer: Timer? = null
    /**
     * Holds the list shown in visitor sign-out mode.
     */
    var visitorAdapter: VisitorAdapter? = null

    /**
     * Sets the keyboard to resize the window and tints the status bar before the layout id is
     * returned. initView later sets ADJUST_NOTHING, and whichever of the two calls runs last
     * decides how the keyboard behaves.
     */
    override fun getLayoutId(): Int {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window.statusBarColor = getColor(R.color.colorAttendanceMode)
        return R.layout.activity_attendance_mode
    }

    override fun getViewModelClass(): Class<AttendanceModeViewModel> = AttendanceModeViewModel::class.java

    /**
     * Wires every form control, draws the home mode and builds the menu. The order matters:
     * pinDialogHelper must exist before any tap or menu click, and the home redraw already starts
     * loadAttendance.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)
        findViewById<View>(R.id.layout_toolbar)
            .setBackgroundColor(getColor(R.color.colorAttendanceMode))

        // The centre name comes from preferences. When it is missing, getPrefString gives an empty
        // string and only the welcome text with a trailing space is shown.
        findViewById<CustomTextView>(R.id.attendance_lb_welcome).text =
            "${getString(R.string.welcome_to)} ${getPrefString("pref_centre_name")}"

        pinDialogHelper = PinDialogHelper()
        // Registers this activity for onStartSigning, onSigned and onClear, which feed the staff
        // tap gesture.
        findViewById<SignatureView>(R.id.attendance_signature_view)
            .setSignedListener(this)

        // Keeps the layout fixed when the keyboard opens, replacing the resize mode set in
        // getLayoutId.
        window.setSoftInputMode(
            WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_NOTHING
        )

        // Gives the children list and the medication list the same setup. Both receive
        // AttendanceChildAdapter instances later, in onPinChecked.
        UiHelper.setupRecyclerView(
            this, findViewById<RecyclerView>(R.id.attendance_rl), true, true,
            R.drawable.divider_line_primary
        )
        UiHelper.setupRecyclerView(
            this,
            findViewById<RecyclerView>(R.id.attendance_rv_medication_applied), true, true,
            R.drawable.divider_line_primary
        )

        // The keyboard action on the PIN field goes to PinEditorActionListener, which is built
        // with this activity.
        findViewById<CustomEditText>(R.id.attendance_edt_code)
            .setOnEditorActionListener(
                PinEditorActionListener(
                    this
                )
            )

        // Starts at home, which clears the form and loads attendance.
        mode = DEFAULT_CODE
        updateViewForMode()
        findViewById<ImageButton>(R.id.toolbar_btn_right).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            imageTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        }

        val imvClearEstimatePickup =
            findViewById<ImageView>(R.id.signature_imv_clear_time)
        // The clear icon next to the estimated pickup time. The text watcher below shows it only
        // while the field has text.
        imvClearEstimatePickup.setOnClickListener(ClearPickupTimeListener(this))

        findViewById<CustomClickTextView>(R.id.attendance_btn_submit)
            .setOnClickListener(
                SubmitClickListener(
                    this
                )
            )

        findViewById<CustomCheckbox>(R.id.attendance_cb_medication)
            .setOnCheckedChangeListener(
                MedicationCheckedListener(
                    this
                )
            )

        findViewById<CustomClickTextView>(R.id.signature_btn_sign_in)
            .setOnClickListener(
                SignInClickListener(
                    this
                )
            )

        with(findViewById<CustomEditText>(R.id.signature_edt_estimate_pickup)) {
            setOnClickListener(PickupTimeClickListener(this@AttendanceModeActivity))
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(input: Editable?) {}
                override fun beforeTextChanged(
                    input: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun onTextChanged(
                    input: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Any non-empty text shows the clear icon. Emptying the field hides it again,
                    // including when updateViewForMode calls setText("").
                    imvClearEstimatePickup.isVisible = input.toString().isNotEmpty()
                }
            })
        }

        // Only tablets follow the user's rotation setting. On phones the requested orientation is
        // left unchanged.
        if (UiHelper.isTablet(this))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        UiHelper.loadCentreLogo(findViewById(R.id.toolbar_btn_right), this)

        val viewModel = getViewModel()

        // The menu order is fixed: visitor sign-in, the optional centre in/out, visitor sign-out,
        // curriculum, documents, the optional responsible person, QIP, waitlist and the optional
        // room check-in.
        val menuItems = mutableListOf<SettingEntity>().apply {
            add(
                SettingEntity(
                    R.drawable.ic_visitor_sign_in,
                    R.string.attendance_visitor_sign_in,
                    getString(R.string.attendance_visitor_sign_in)
                )
            )

            // All three optional items use the same test. They are always added on tablets, and on
            // phones only when the no-centre-check-in flag is false or absent.
            if (UiHelper.isTablet(this@AttendanceModeActivity) || !getPrefBoolean(
                    "PREF_CONFIG_FEATURE_PHONE_NO_CENTRE_CHECK_IN",
                    false
                )
            ) {
                // Tablets label this item as staff centre in/out. Both labels open the staff PIN
                // dialog in the menu click handler.
                val centreLabel = if (UiHelper.isTablet(this@AttendanceModeActivity)) R.string.staff_centre_in_out
                else R.string.centre_in_out
                add(
                    SettingEntity(
                        R.drawable.ic_centre_in_out,
                        centreLabel,
                        getString(centreLabel)
                    )
                )
            }

            add(
                SettingEntity(
                    R.drawable.ic_visitor_sign_out,
                    R.string.attendance_visitor_sign_out,
                    getString(R.string.attendance_visitor_sign_out)
                )
            )
            add(
                SettingEntity(
                    R.drawable.ic_curriculum_program,
                    R.string.curriculum_program,
                    getString(R.string.curriculum_program)
                )
            )
            add(
                SettingEntity(
                    R.drawable.ic_public_mode_document,
                    R.string.documents,
                    getString(R.string.documents)
                )
            )

            if (UiHelper.isTablet(this@AttendanceModeActivity) || !getPrefBoolean(
                    "PREF_CONFIG_FEATURE_PHONE_NO_CENTRE_CHECK_IN",
                    false
                )
            ) {
                add(
                    SettingEntity(
                        R.drawable.ic_responsible_person,
                        R.string.responsible_person,
                        getString(R.string.responsible_person)
                    )
                )
            }

            add(
                SettingEntity(
                    R.drawable.ic_centre_qip,
                    R.string.centre_qip,
                    getString(R.string.centre_qip)
                )
            )
            add(
                SettingEntity(
                    R.drawable.ic_add_child_to_waitlist,
                    R.string.add_child_to_waitlist,
                    getString(R.string.add_child_to_waitlist)
                )
            )

            if (UiHelper.isTablet(this@AttendanceModeActivity) || !getPrefBoolean(
                    "PREF_CONFIG_FEATURE_PHONE_NO_CENTRE_CHECK_IN",
                    false
                )
            ) {
                add(
                    SettingEntity(
                        R.drawable.ic_room_check_in,
                        R.string.room_check_in,
                        getString(R.string.room_check_in)
                    )
                )
            }

            // Pad the grid to an even number of items
            if (size % 2 != 0) {
                // Six items are always added, and the three optional ones come or go together, so
                // the count is 6 or 9. With 9, this blank entry makes the count 10. With 6,
                // nothing is added.
                add(
                    SettingEntity(
                    )
                )
            }
        }
        // Goes through the view model's view reference. If that reference is null, the menu is not
        // shown.
        viewModel.view?.showSettingItems(menuItems)
    }

    //region attendance mode - visitor in out

    override fun onPinChecked(user: UserEntity?) {
        // A non-empty result is an error code (one the app does not know is shown as it came). A
        // successful check leaves it empty and carries the parent and their children.
        if (user == null) return
        val result = user.result
        if (!result.isNullOrEmpty()) {
            val resId = when (result) {
                "invalid_pin" -> R.string.invalid_pin
                "no_children_attending_today" -> R.string.att_no_children_attending
                "no_children" -> R.string.att_no_children
                else -> 0
            }
            // The dialog has an empty title and no negative button. PinErrorDialogListener handles
            // the OK press.
            UiHelper.showDialog(
                this, "",
                if (resId == 0) result else getString(resId), getString(R.string.ok), "", PinErrorDialogListener(this), null, false
            )
            return
        }

        // Switches to mode 1 and redraws before filling the lists, so the form is reset to the
        // children layout first.
        mode = 1
        updateViewForMode()
        // Kept for onItemClick, which copies its parent fields into the medication form's user.
        parentEntity = user
        // Signature hint built from the signature_of format and the parent name. It is set on the
        // pad below.
        val title = String.format(Locale.US, getString(R.string.signature_of), user.parentName)
        val childIds: MutableList<String> = mutableListOf()
        // children and each childId must be non-null here, because !! throws otherwise. A
        // successful check therefore has to carry its children.
        for (child in user.children!!) {
            childIds.add(child.childId!!)
        }
        val time = Calendar.getInstance().timeInMillis
        // Today's date as year-month-day in the device time zone. Every notes request below uses
        // this date.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))
        val viewModel = getViewModel()

        val notesRequests = mutableListOf<Observable<*>>()

        // Builds one notes request per child, all with the same stored centre, user and token.
        val api = ApiClient().rxApi
        for (childId in childIds) notesRequests.add(
            api.getChildNotes(
                getPrefString("pref_centre_id"),
                getPrefString("pref_user_id"),
                getPrefString("pref_user_tkn"),
                childId, today
            )
        )

        // zip waits for every child's request and combines the results with ChildNotesZipper. If
        // any single request fails, the whole result goes to ChildNotesErrorConsumer. The work
        // runs on an IO thread and is delivered on the main thread. With no children, zip
        // completes without emitting anything.
        Observable.zip(notesRequests, ChildNotesZipper.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChildNotesConsumer(viewModel), ChildNotesErrorConsumer.INSTANCE)
        findViewById<SignatureView>(R.id.attendance_signature_view).setHint(title)

        //Child adapter
        childAdapter = AttendanceChildAdapter(this, user.children, true)
        findViewById<RecyclerView>(R.id.attendance_rl).adapter = childAdapter

        //Medication adapter
        val medicationAdapter = AttendanceChildAdapter(this, user.children, false)
        // A second adapter over the same children, with the flag false, fills the medication list.
        // Unlike childAdapter, it is not kept in a field.
        findViewById<RecyclerView>(R.id.attendance_rv_medication_applied).adapter = medicationAdapter
    }

    /**
     * Counts pad touches for the hidden staff gesture. Each touch cancels the running one-second
     * timer and starts a fresh one, so touches must come less than a second apart. Example:
     * touches at 0.0 s, 0.6 s and 1.1 s give counts 1, 2 and 3 and open the staff PIN dialog. With
     * touches at 0.0 s and 1.3 s, the timer clears the count at 1.0 s, so the second touch counts
     * as 1 again.
     */
    override fun onStartSigning() {
        tapCount++
        if (tapTimer != null) {
            tapTimer?.cancel()
            tapTimer = null
        }

        tapTimer = object : CountDownTimer(1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                tapTimer = null
                tapCount = 0
            }
        }.start()
        // The dialog opens at the third touch, and again at each further touch until something
        // clears the count.
        if (tapCount >= 3)
            pinDialogHelper!!.show(this, R.string.staff_enter_pin, StaffPinListener(this))
    }

    /**
     * A completed stroke clears the tap count.
     */
    override fun onSigned() {
        tapCount = 0
    }

    /**
     * Clearing the pad also clears the count.
     */
    override fun onClear() {
        tapCount = 0
    }

    /**
     * Starts the sign-in or sign-out of one child by first fetching that child's injury reports.
     * ChildInjuryCallback receives the reports together with the result callback built below. Only
     * one submission runs at a time.
     */
    fun signInChild(childId: String, childName: String) {
        // A call made while a submission is running only hides the progress indicator and
        // re-enables the button. Nothing is sent.
        if (isSubmitting) {
            onNothing()
            findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).isEnabled = true
            return
        }

        isSubmitting = true
        // When isRemove is true, the checked children are cleared and the adapter is reattached so
        // the list redraws without checks, and the button stays disabled. When isRemove is false,
        // the button is enabled again.
        val callback: SignatureHelper.Callback = object : SignatureHelper.Callback {
            override fun onResult(isRemove: Boolean) {
                onNothing()
                if (isRemove) {
                    childAdapter?.run {
                        checkedChildren.clear()
                        findViewById<RecyclerView>(R.id.attendance_rl).adapter = childAdapter
                    }
                }
                findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).isEnabled = !isRemove
            }
        }
        val injuryCallback = ChildInjuryCallback(
            callback,
            this,
            childId, childName
        )
        // Requests the child's injury reports with the stored centre, user and token. The call is
        // queued, so the result reaches ChildInjuryCallback later.
        ApiClient().api
            .getChildInjuryReports(
                getPrefString("pref_centre_id"),
                getPrefString("pref_user_id"),
                getPrefString("pref_user_tkn"),
                childId
            )
            .enqueue(injuryCallback)
    }

    fun toggleVisitorMode(loadRegularVisitors: Boolean) {
        // From the home mode this enters visitor sign-in (2), and from any other mode it returns
        // home (0). With loadRegularVisitors true the screen is not redrawn here.
        // showRegularVisitors redraws it once the regular-visitor list arrives.
        mode = if (mode == DEFAULT_CODE) 2 else 0
        if (loadRegularVisitors) {
            val viewModel = getViewModel()
            viewModel.view?.showProgress()
            // The progress indicator is shown first. The request runs on an IO thread, and the
            // consumers built with the view model receive its result or error on the main thread.
            ApiClient().rxApi
                .getRegularVisitors(
                    getPrefString("pref_centre_id"),
                    getPrefString("pref_user_id"),
                    getPrefString("pref_user_tkn")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RegularVisitorsConsumer(viewModel), RegularVisitorsErrorConsumer(viewModel)
                )
        } else updateViewForMode()
    }

    /**
     * Clears the tap count, then checks the PIN length: the field must hold at least four
     * characters. Example: "123" only moves focus back to the field, while "1234" shows progress
     * and posts the PIN with the centre id.
     */
    fun submitPin() {
        tapCount = 0
        val code = findViewById<CustomEditText>(R.id.attendance_edt_code).text.toString()
        // ?: binds tighter than >=, so this reads as (length ?: 0) >= 4, and null text counts as
        // length 0.
        if (code.isNotEmpty() && findViewById<CustomEditText>(R.id.attendance_edt_code).text?.length
            ?: 0 >= 4
        ) {
            val viewModel = getViewModel()
            viewModel.view?.showProgress()
            // The body holds only Pin and CentreId, and it is sent through the public client
            // without the stored user token.
            val jsonData = JsonObject().apply {
                addProperty("Pin", code)
                addProperty("CentreId", getPrefString("pref_centre_id"))
            }
            // PinCheckCallback also receives the typed code.
            PublicApiClient().api.checkPin(jsonData)
                .enqueue(PinCheckCallback(viewModel, code))
            return
        }
        findViewById<CustomEditText>(R.id.attendance_edt_code).requestFocus()
    }

    /**
     * Shows a signature dialog with the given message for one child and one attendance date.
     * UpdateSignatureClickListener gets the dialog view, the dialog and both values to act on the
     * OK press.
     */
    fun showUpdateSignatureDialog(
        message: String, childId: String,
        attendanceDate: String
    ) {
        // Checks are cleared and the adapter reattached before the dialog opens, so the list no
        // longer shows any child as selected.
        childAdapter?.run {
            checkedChildren.clear()
            findViewById<RecyclerView>(R.id.attendance_rl).adapter = childAdapter
        }

        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_update_signature, null)
        builder.setCancelable(true).setView(view)
        view.findViewById<CustomTextView>(R.id.dialog_update_signature_lb_msg).text = message
        view.findViewById<SignatureView>(R.id.dialog_update_signature_sv)
            .setHint(R.string.signature)
        view.findViewById<CustomTextView>(R.id.dialog_update_signature_lb_title)
            .setText(R.string.signature)

        val dialog = builder.create()
        view.findViewById<CustomClickTextView>(R.id.dialog_update_signature_btn_ok)
            .setOnClickListener(
                UpdateSignatureClickListener(
                    view, this, dialog,
                    childId, attendanceDate
                )
            )
        dialog.show()
    }

    /**
     * Redraws the shared form for the current mode. It first hides the pickup, person, sunscreen,
     * medication and logo parts, which attendanceReceiver shows again only for a sign-in. The home
     * branch resets all inputs and returns early. The other branches fall through to the last
     * line, which hides the responsible-person panel. regularVisitors is read only by mode 2.
     */
    fun updateViewForMode(regularVisitors: ArrayList<UserEntity>? = null) {
        findViewById<RelativeLayout>(R.id.signature_rl_pickup_time).isVisible = false
        findViewById<CustomTextView>(R.id.signature_lb_pickup_time).isVisible = false
        findViewById<CustomEditText>(R.id.signature_edt_person_name).isVisible = false
        findViewById<CustomTextView>(R.id.signature_lb_person_name).isVisible = false
        findViewById<LinearLayout>(R.id.attendance_ll_sunscreen).isVisible = false
        findViewById<LinearLayout>(R.id.attendance_ll_medication).isVisible = false
        findViewById<CustomEditText>(R.id.signature_edt_medication_name).isVisible = false

        findViewById<ImageButton>(R.id.toolbar_btn_right).isVisible = false

        setMedicationVisible(false)
        when (mode) {
            // Any value outside 1..3, DEFAULT_CODE included, draws the home view. Submission and
            // tap state and every input are cleared, the PIN panel is shown and attendance is
            // reloaded.
            !in 1..3 -> {
                tapCount = 0
                isSubmitting = false
                findViewById<CustomEditText>(R.id.attendance_edt_code).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_comment).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_wwc_number).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_person_name).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_estimate_pickup).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_medication_name).setText("")
                // Clears the drawn signature so the next user starts on an empty pad.
                findViewById<SignatureView>(R.id.attendance_signature_view).signaturePad.clear()

                findViewById<ImageButton>(R.id.toolbar_btn_left).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.attendance_rl_pin).isVisible = true
                findViewById<NestedScrollView>(R.id.attendance_scroll_view).isVisible = false
                findViewById<CustomTextView>(R.id.toolbar_txt_title).setText("")
                findViewById<ImageView>(R.id.attendance_mode_iv_icon).isVisible = true
                // The scroll position is reset while the view is hidden, so the next mode opens at
                // the top.
                findViewById<NestedScrollView>(R.id.attendance_scroll_view).scrollTo(0, 0)
                findViewById<LinearLayout>(R.id.attendance_mode_responsive_person).isVisible = true
                findViewById<ImageButton>(R.id.toolbar_btn_right).isVisible = true
                // Each return to home reloads attendance through the view model.
                loadAttendance()
                // Returns here so that the responsive-person panel made visible above is not
                // hidden by the method's last line.
                return
            }

            // Child sign-in or sign-out: the sunscreen and medication boxes are unchecked, the
            // visitor fields hidden, and the comment field and children list shown.
            1 -> {
                findViewById<CustomCheckbox>(R.id.attendance_cb_sunscreen).isChecked = false
                findViewById<CustomCheckbox>(R.id.attendance_cb_medication).isChecked = false
                findViewById<CustomEditText>(R.id.signature_edt_medication_name).isVisible = false
                setMedicationVisible(false)
                findViewById<RelativeLayout>(R.id.attendance_rl_pin).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_add).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_add).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_name).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_name).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_company).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_company).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_comment).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_comment).setHint(R.string.comment)
                findViewById<CustomTextView>(R.id.signature_lb_comment).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_wwc_number).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_wwc_number).isVisible = false
                findViewById<RecyclerView>(R.id.attendance_rl).isVisible = true
                findViewById<CustomTextView>(R.id.attendance_rl_title).isVisible = true
                findViewById<NestedScrollView>(R.id.attendance_scroll_view).isVisible = true
                findViewById<ImageButton>(R.id.toolbar_btn_left).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_regular_visitors).isVisible =
                    false
                findViewById<Spinner>(R.id.signature_spinner_regular_visitors).isVisible = false
                findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.title_attendance)
                findViewById<ImageView>(R.id.attendance_mode_iv_icon).isVisible = false
                findViewById<CustomTextView>(R.id.attendance_rl_title).setText(R.string.my_child)
            }
            // Visitor sign-in: every visitor field is shown and emptied, the children list is
            // hidden and the button is labelled sign in.
            2 -> {
                isSubmitting = false
                //Regular visitors
                if (regularVisitors.isNullOrEmpty()) {
                    // With no regular visitors, the picker and its label are hidden.
                    findViewById<CustomTextView>(R.id.signature_lb_regular_visitors).isVisible =
                        false
                    findViewById<Spinner>(R.id.signature_spinner_regular_visitors).isVisible =
                        false
                } else {
                    findViewById<CustomTextView>(R.id.signature_lb_regular_visitors).isVisible =
                        true
                    findViewById<Spinner>(R.id.signature_spinner_regular_visitors).isVisible =
                        true
                    val visitors = mutableListOf<String>()
                    // The first entry is a placeholder, so spinner position n maps to
                    // regularVisitors[n - 1].
                    visitors.add("--")
                    regularVisitors.forEach {
                        // Each visitor name must be non-null, because !! throws otherwise.
                        visitors.add(it.name!!)
                    }

                    findViewById<Spinner>(R.id.signature_spinner_regular_visitors).apply {
                        adapter = ArrayAdapter(
                            this@AttendanceModeActivity,
                            R.layout.item_spn_immunisation,
                            visitors
                        )

                        background.setColorFilter(
                            getColor(R.color.colorPrimary),
                            PorterDuff.Mode.SRC_ATOP
                        )

                        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Position 0 empties the visitor fields, and any other position
                                // fills them from the chosen visitor. Example: position 2 fills
                                // name, address, wwcc, company and reason from regularVisitors[1].
                                if (position == 0) {
                                    this@AttendanceModeActivity.findViewById<CustomEditText>(R.id.signature_edt_name).setText(
                                        ""
                                    )
                                    this@AttendanceModeActivity.findViewById<CustomEditText>(R.id.signature_edt_add).setText(
                                        ""
                                    )
                                    this@AttendanceModeActivity.findViewById<CustomEditText>(R.id.signature_edt_wwc_number).setText(
                                        ""
                                    )
                                    this@AttendanceModeActivity.findViewById<CustomEditText>(R.id.signature_edt_company).setText(
                                        ""
                                    )
                                    this@AttendanceModeActivity.findViewById<CustomEditText>(R.id.signature_edt_comment).setText(
                                        ""
                                    )
                                } else {
                                    regularVisitors[position - 1].run {
                                        this@AttendanceModeActivity.findViewById<CustomEditText>(
                                            R.id.signature_edt_name
                                        ).setText(name)
                                        this@AttendanceModeActivity.findViewById<CustomEditText>(
                                            R.id.signature_edt_add
                                        ).setText(address)
                                        this@AttendanceModeActivity.findViewById<CustomEditText>(
                                            R.id.signature_edt_wwc_number
                                        ).setText(wwcc)
                                        this@AttendanceModeActivity.findViewById<CustomEditText>(
                                            R.id.signature_edt_company
                                        ).setText(company)
                                        this@AttendanceModeActivity.findViewById<CustomEditText>(
                                            R.id.signature_edt_comment
                                        ).setText(reason)
                                    }
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                    }
                }

                findViewById<CustomEditText>(R.id.signature_edt_name).requestFocus()
                findViewById<RelativeLayout>(R.id.attendance_rl_pin).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_add).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_add).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_name).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_name).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_wwc_number).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_wwc_number).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_comment).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_comment).isVisible = true
                findViewById<CustomEditText>(R.id.signature_edt_company).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_company).isVisible = true
                findViewById<RecyclerView>(R.id.attendance_rl).isVisible = false
                findViewById<CustomTextView>(R.id.attendance_rl_title).isVisible = false
                findViewById<ImageButton>(R.id.toolbar_btn_left).isVisible = true
                findViewById<NestedScrollView>(R.id.attendance_scroll_view).isVisible = true
                // These inputs are emptied after the spinner is set up. The WWC number field is
                // not emptied in this branch; only the home branch clears it.
                findViewById<CustomEditText>(R.id.signature_edt_name).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_add).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_comment).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_company).setText("")
                findViewById<CustomEditText>(R.id.signature_edt_medication_name).setText("")
                findViewById<SignatureView>(R.id.attendance_signature_view).signaturePad.clear()
                findViewById<CustomTextView>(R.id.attendance_rl_title).setText(R.string.visitor)

                // The button reads sign in here and sign out in mode 3. In mode 1, onChildChecked
                // reads this label to decide which checks to run.
                findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).setText(R.string.sign_in)
                findViewById<CustomEditText>(R.id.signature_edt_comment).setHint(R.string.reason_to_visit)
                findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.attendance_visitor_sign_in)
                findViewById<ImageView>(R.id.attendance_mode_iv_icon).isVisible = false
                findViewById<SignatureView>(R.id.attendance_signature_view).setHint(
                    String.format(
                        Locale.US,
                        getString(R.string.signature_of),
                        getString(R.string.visitor)
                    )
                )
            }

            // Visitor sign-out: every input field is hidden, and the list shows the visitors
            // passed to showVisitorList.
            3 -> {
                isSubmitting = false
                findViewById<RelativeLayout>(R.id.attendance_rl_pin).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_add).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_add).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_name).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_name).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_company).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_company).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_wwc_number).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_wwc_number).isVisible = false
                findViewById<CustomEditText>(R.id.signature_edt_comment).isVisible = false
                findViewById<CustomTextView>(R.id.signature_lb_comment).isVisible = false
                findViewById<RecyclerView>(R.id.attendance_rl).isVisible = true
                findViewById<CustomTextView>(R.id.attendance_rl_title).isVisible = true
                findViewById<NestedScrollView>(R.id.attendance_scroll_view).isVisible = true
                findViewById<ImageButton>(R.id.toolbar_btn_left).isVisible = true
                findViewById<CustomTextView>(R.id.signature_lb_regular_visitors).isVisible =
                    false
                findViewById<Spinner>(R.id.signature_spinner_regular_visitors).isVisible = false
                findViewById<CustomTextView>(R.id.attendance_rl_title).setText(R.string.visitor)
                findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).setText(R.string.sign_out)
                findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.attendance_visitor_sign_out)
                findViewById<ImageView>(R.id.attendance_mode_iv_icon).isVisible = false
                findViewById<SignatureView>(R.id.attendance_signature_view).setHint(
                    String.format(
                        Locale.US,
                        getString(R.string.signature_of),
                        getString(R.string.visitor)
                    )
                )
            }
        }

        // Reached only in modes 1, 2 and 3, because the home branch returns earlier.
        findViewById<LinearLayout>(R.id.attendance_mode_responsive_person).isVisible = false
    }

    /**
     * A null or empty list leaves the mode and the screen unchanged. Otherwise the screen switches
     * to mode 3 before the adapter is attached, so the redraw does not undo the new adapter.
     */
    override fun showVisitorList(visitors: List<UserEntity>?) {
        if (visitors.isNullOrEmpty()) return
        mode = 3
        updateViewForMode()
        visitorAdapter = VisitorAdapter(this, visitors)
        findViewById<RecyclerView>(R.id.attendance_rl).adapter = visitorAdapter
    }

    override fun showRegularVisitors(list: List<UserEntity>?) {
        // The list must be an ArrayList or null, because any other List type fails the cast. The
        // redraw uses the mode that toggleVisitorMode has already set.
        updateViewForMode(list as ArrayList<UserEntity>?)
    }

    /**
     * Builds the UV notice from the format string and the UV text, then shows it as HTML.
     */
    override fun showUvAlert(info: InfoEntity) {
        val uv = info.uv

        val message =
            String.format(
                getString(R.string.responsible_person_uv_alert_format),

                // Phones show each UV entry on its own line
                if (LayoutInflater.from(this)
                        .inflate(R.layout.layout_tablet, null)
                        .findViewById<View>(R.id.layout_tablet) != null
                ) {
                    // A layout_tablet view inside the inflated layout marks the tablet case, which
                    // keeps the text as it is. Without that view, each ", " becomes a <br> break,
                    // so "A, B" becomes "A<br>B". A null uv is formatted as the text null.
                    uv

                } else uv?.replace(", ", "<br>")
            )

        findViewById<CustomTextView>(R.id.attendance_mode_tv_uv_new)
            .text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(
                    message,
                    Html.FROM_HTML_MODE_COMPACT
                )
            else
                Html.fromHtml(message)

    }

    /**
     * Besides binding the menu, each call requests fresh UV data and starts the refresh timer if
     * none is running. firstTime true delays the first refresh by five minutes, since the home
     * view has just loaded attendance.
     */
    override fun showSettingItems(items: List<SettingEntity>) {
        val viewModel = getViewModel()

        //Get uv info
        ApiClient().api.getWeather(
            getPrefString("pref_centre_id"),
            getPrefString("pref_centre_location")
        ).enqueue(UvInfoCallback(viewModel))


        startRefreshTimer(true)
        findViewById<RecyclerView>(R.id.attendance_mode_recycler_home).adapter =
            HomeMenuAdapter(this, items,
                object : ItemClickListener {
                    override fun onItemClick(item: Any?, view: View, position: Int) {
                        val settingItem = item as SettingEntity
                        // Dispatches on res1, compared with the label string ids used when the
                        // menu was built.
                        when (settingItem.res1) {
                            R.string.attendance_visitor_sign_in -> {
                                // true fetches the regular visitors before the sign-in form is
                                // drawn.
                                toggleVisitorMode(true)
                            }

                            R.string.attendance_visitor_sign_out -> {
                                val viewModel = getViewModel()
                                viewModel.view?.showProgress()
                                ApiClient().api
                                    .getVisitors(
                                        getPrefString("pref_centre_id"),
                                        getPrefString("pref_user_id"),
                                        getPrefString("pref_user_tkn")
                                    )
                                    .enqueue(VisitorListCallback(viewModel))
                            }
                            // Staff-only items open the PIN dialog titled with the item's own
                            // label. StaffPinListener handles the entered PIN.
                            R.string.responsible_person, R.string.room_check_in,
                            R.string.staff_centre_in_out,
                            R.string.centre_in_out,
                            -> {
                                pinDialogHelper!!.show(
                                    this@AttendanceModeActivity,
                                    settingItem.res1,
                                    StaffPinListener(
                                        this@AttendanceModeActivity
                                    )
                                )
                            }
                            R.string.curriculum_program -> {
                                val intent = Intent(this@AttendanceModeActivity, CurriculumActivity::class.java)
                                intent.putExtra("intent_program_show_check", false)
                                intent.putExtra("intent_program_from_public_mode", true)
                                startActivity(intent)
                            }
                            R.string.documents -> startActivity(
                                Intent(this@AttendanceModeActivity, DocumentActivity::class.java)
                            )
                            R.string.centre_qip -> startActivity(
                                Intent(this@AttendanceModeActivity, QIPActivity::class.java)
                            )
                            R.string.add_child_to_waitlist -> startActivity(
                                Intent(this@AttendanceModeActivity, WaitListActivity::class.java)
                            )
                        }
                    }
                }
            )
    }

    /**
     * Request code 101 is the camera capture and is sent to cropping. REQUEST_CROP is the crop
     * result and is uploaded. Both use the same image.jpg in the app storage directory.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A successful result with any other request code is ignored.
            if (requestCode != UiUtils.REQUEST_CROP) {
                // Photo taken: crop it
                if (requestCode == 101) {
                    val file = FileHelper().getStorageDir(false, this)
                    // If the storage directory is null, File(null, name) resolves to the bare
                    // relative name image.jpg.
                    val uri = Uri.fromFile(File(file?.path, "image.jpg"))
                    UiHelper.cropImage(this, uri)
                }
            } else {
                // Cropped photo: upload it
                val viewModel = getViewModel()
                val file = FileHelper().getStorageDir(false, this)
                val uri = Uri.fromFile(File(file?.path, "image.jpg"))
                val path = uri.path!!
                viewModel.view?.showProgress()
                val uploadReceiver = SignatureUploadReceiver(viewModel)
                // Resets the shared stop flag before a new upload starts.
                FileUploadService.stopRequested = false
                // Handler() binds to this thread's looper, the main one here, so upload results
                // reach SignatureUploadReceiver on the main thread.
                val resultReceiver = UploadResultReceiver(Handler())
                resultReceiver.receiver = uploadReceiver
                val intent = Intent(this, SignatureUploadService::class.java)
                // No signature bytes are sent. The service gets the cropped image's path instead.
                intent.putExtra("intent_upload_service_sign", null as ByteArray?)
                intent.putExtra("intent_upload_service_media_url", path)
                intent.putExtra("intent_upload_service_receiver", resultReceiver)
                startService(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera opens only if every requested permission is granted. An
        // empty result, as from a cancelled request, does nothing. requestCode is not checked.
        if (grantResults.isNotEmpty()) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) return
            }
            // Request code 101 ties the capture to the crop step in onActivityResult.
            startActivityForResult(CameraHelper.createCaptureIntent(this, true), 101)
        }
    }

    /**
     * Shows every note in one dialog. An empty list shows nothing.
     */
    override fun showChildNotes(list: List<BaseEntity>) {
        if (list.isEmpty()) return
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_child_notes, null)
        builder.setCancelable(true)
        builder.setView(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_notes_recycler_view)
        // A vertical list, with no reversed layout.
        val layoutManager = LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(false)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(LineDividerDecoration(this, R.drawable.divider_line))
        }
        val notesAdapter = ChildNotesAdapter(list)
        view.findViewById<RecyclerView>(R.id.dialog_notes_recycler_view).adapter = notesAdapter
        val dialog = builder.create()
        view.findViewById<CustomClickTextView>(R.id.dialog_notes_btn_ok)
            .setOnClickListener(DismissDialogListener(dialog))
        dialog.show()
    }

    /**
     * Shows the staff name only when it is not empty, and always loads the avatar by staffId with
     * the staff type.
     */
    override fun showStaffInfo(staff: UserEntity) {
        if (staff.staffName.isNullOrEmpty()) {
            findViewById<CustomTextView>(R.id.attendance_mode_tv_name_new).isVisible = false
        } else {
            findViewById<CustomTextView>(R.id.attendance_mode_tv_name_new).isVisible = true
            findViewById<CustomTextView>(R.id.attendance_mode_tv_name_new).text = staff.staffName
        }

        UiHelper.loadAvatar(
            this,
            findViewById<CircularImageView>(R.id.attendance_mode_imv_avatar_new), staff.staffId,
            "staff", true
        )
    }

    //endregion

    //region others

    override fun onNavigateBack() {
        // The toolbar back arrow behaves like the device back key.
        onBackPressed()
    }

    /**
     * Restores the home toolbar: no title and the icon shown. The back arrow is set to INVISIBLE,
     * so it keeps its space until a mode shows it.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText("")
        findViewById<ImageView>(R.id.attendance_mode_iv_icon).isVisible = true
        findViewById<ImageButton>(R.id.toolbar_btn_left).visibility = View.INVISIBLE
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
    }

    /**
     * Back acts only while the form scroll view is shown, which is in modes 1 to 3, and then
     * always returns home. It never calls the superclass, so on the home view it does nothing and
     * the activity stays open.
     */
    override fun onBackPressed() {
        if (findViewById<NestedScrollView>(R.id.attendance_scroll_view).isVisible) {
            tapCount = 0
            toggleVisitorMode(false)
        }
    }
    /**
     * Decides whether a child can be submitted straight away, reading the action from the sign
     * button's label. For sign-in it checks the second report. If that report was not attended and
     * its last attendance has no sign-in signature, the parent confirms the absence. Otherwise, if
     * the last attendance has no sign-out signature, the parent must sign out. For sign-out, the
     * first report's first attendance must have a sign-in signature. Each failed check opens the
     * update dialog instead of submitting.
     */
    override fun onChildChecked(
        reports: List<ReportEntity>?, childId: String,
        childName: String
    ) {
        // A null or empty list skips every check.
        if (reports.isNullOrEmpty()) {
            signInChild(childId, childName)
            return
        }
        var message = ""
        val title = findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).text.toString()
        when (title) {
            getString(R.string.sign_in) -> {
                // Needs at least two reports. attendances must be non-null and non-empty, because
                // !! and last() throw otherwise.
                if (reports.size > 1 && (!reports[1].isAttending
                            && (reports[1].attendances!!.last().signatureIn.isNullOrEmpty()))
                ) {
                    onNothing()
                    message = String.format(
                        getString(R.string.i_confirm_my_child_was_absent),
                        reports[1].attendanceDate
                    )
                    showUpdateSignatureDialog(message, childId, reports[1].attendanceDate!!)
                    return
                }

                // Example: a second report that was attended, with a sign-in but no sign-out
                // signature, fails the first test and lands here.
                if (
                    reports.size > 1
                    && reports[1].attendances!!.last().signatureOut.isNullOrEmpty()
                ) {
                    onNothing()
                    message =
                        String.format(
                            getString(R.string.you_need_sign_out_child),
                            reports[1].attendanceDate
                        )
                    showUpdateSignatureDialog(message, childId, reports[1].attendanceDate!!)
                    return
                }
            }
            // Sign-out reads the first report, whose first attendance must carry a sign-in
            // signature.
            getString(R.string.sign_out) -> {
                if (
                    reports[0].attendances!!.first().signatureIn.isNullOrEmpty()
                ) {
                    onNothing()
                    message =
                        String.format(
                            getString(R.string.you_need_sign_in_child),
                            reports[0].attendanceDate
                        )
                    showUpdateSignatureDialog(message, childId, reports[0].attendanceDate!!)
                    return
                }
            }

        }

        // With any other label, or when no check stopped it, the child is submitted.
        signInChild(childId, childName)
    }

    //endregion

    //region publicmode
    override fun syncCalendar() {
    }

    /**
     * Maps a result code to a message. A known code shows its message and then goes back home. An
     * unknown code does nothing and leaves the screen as it is.
     */
    override fun showResultMessage(result: BaseEntity?) {
        if (result == null) return
        val resId = when (result.result) {
            "signed_out" -> R.string.attendance_singed_out
            "signed_in" -> R.string.attendance_singed_in
            "signed_in_already" -> R.string.attendance_already_singed_in
            "signed_out_already" -> R.string.attendance_already_singed_out
            "visitor_successfully_logged" -> {
                // The same visitor code shows signed in when in mode 2 and signed out in any other
                // mode.
                if (mode == 2) R.string.attendance_visitor_signed_in else
                    R.string.attendance_visitor_signed_out
            }
            else -> 0
        }
        if (resId != 0) {
            showMessage(resId)
            // Takes the screen home through toggleVisitorMode(false) whenever the form is showing.
            onBackPressed()
        }
    }
    /**
     * A report click opens the medication form for that child. The user passed along takes the
     * child's id and name from the report and the parent fields from parentEntity, so those fields
     * are null when no PIN check has succeeded.
     */
    override fun onItemClick(item: Any?, view: View, position: Int) {
        val entity = item as ReportEntity
        val userEntity = UserEntity().apply {
            id = entity.childId
            name = entity.child
            parentId = parentEntity?.parentId
            parentName = parentEntity?.parentName
            token = parentEntity?.token
        }
        val intent = Intent(this, MedicationFormActivity::class.java)
        intent.putExtra("intent_injury_child", userEntity)
        intent.putExtra("intent_program_from_public_mode", true)
        startActivity(intent)
    }

    //endregion

    //region item click listener

    override fun onClick(view: View) {
    }

    //endregion

    //region utils

    fun setMedicationVisible(isChecked: Boolean) {
        // The label and the list are shown or hidden together, and both become GONE when hidden.
        val state = if (isChecked) View.VISIBLE else View.GONE
        findViewById<CustomTextView>(R.id.attendance_lb_medication_applied).isVisible = isChecked
        findViewById<RecyclerView>(R.id.attendance_rv_medication_applied).visibility = state
    }

    /**
     * The base64 text is handed on to the save callback together with the bitmap.
     */
    override fun onSignatureSigned(base64: String?) {
        uploadSignature(base64)
    }

    /**
     * Hides progress and reports whether the upload succeeded.
     */
    override fun onSignatureUploaded(success: Boolean) {
        onNothing()
        showMessage(
            if (success) R.string.your_signature_recorded else
                R.string.upload_fails
        )
    }

    /**
     * Takes the current bitmap from the main pad, not from the dialog pad, and saves it with
     * SignatureHelper. SignatureSaveCallback receives the bitmap, this activity and the base64
     * text.
     */
    fun uploadSignature(base64: String?) {
        val signatureBitmap = findViewById<SignatureView>(R.id.attendance_signature_view)
            .signaturePad.signatureBitmap
        SignatureHelper.saveSignature(
            this,
            signatureBitmap, SignatureSaveCallback(signatureBitmap, this, base64)
        )
    }


    /**
     * Reloads attendance through the view model. The home branch of updateViewForMode calls it.
     */
    fun loadAttendance() = getViewModel().refresh(this)


    /**
     * Starts a five-minute refresh schedule unless one is already running. firstTime true waits
     * the full 300000 ms before the first run, while false runs after 1000 ms. Example: if
     * showSettingItems has already started it at launch, the onResume call returns early. After a
     * pause, onResume starts it again and the first refresh comes after one second.
     */
    fun startRefreshTimer(firstTime: Boolean) {
        if (refreshTimer != null) return
        // RefreshTimerTask gets a main-thread Handler, because Timer runs its tasks on a
        // background thread.
        val handler = Handler(Looper.getMainLooper())
        // Uses a non-daemon timer thread, which onPause cancels.
        refreshTimer = Timer(false)
        refreshTimer!!.scheduleAtFixedRate(
            RefreshTimerTask(handler, this),
            if (firstTime) 300000L else 1000L,
            300000L
        )
    }

    /**
     * A missing preference store or key gives an empty string, which the requests send as it is.
     */
    private fun getPrefString(key: String): String =
        PrefHelper.prefs?.getString(key, "") ?: ""

    /**
     * A missing preference store falls back to the given default.
     */
    private fun getPrefBoolean(key: String, defaultValue: Boolean): Boolean =
        PrefHelper.prefs?.getBoolean(key, defaultValue) ?: defaultValue

    /**
     * Restarts refreshing after a pause.
     */
    override fun onResume() {
        super.onResume()
        startRefreshTimer(false)
    }

    /**
     * Cancelling stops the timer thread, and nulling the field lets startRefreshTimer start a new
     * one.
     */
    override fun onPause() {
        super.onPause()
        refreshTimer?.apply {
            cancel()
            refreshTimer = null
        }
    }

    /**
     * Reacts to local broadcasts on intent_filter_attendance. The boolean extra selects the button
     * and switches the form between sign-out, which hides the pickup, person, sunscreen and
     * medication parts, and sign-in, which shows them. The medication list appears only with at
     * least two checked children and the medication box checked. Example: one checked child keeps
     * it hidden, while two children with the box checked show it.
     */
    val attendanceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra counts as sign-in.
            val isSignOut = intent.getBooleanExtra("intent_attendance_sign_out", false)
            findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).isSelected = isSignOut
            if (isSignOut) {
                findViewById<RelativeLayout>(R.id.signature_rl_pickup_time).visibility =
                    View.GONE
                findViewById<CustomTextView>(R.id.signature_lb_pickup_time).visibility = View.GONE
                findViewById<CustomEditText>(R.id.signature_edt_person_name).visibility = View.GONE
                findViewById<CustomTextView>(R.id.signature_lb_person_name).visibility = View.GONE
                findViewById<LinearLayout>(R.id.attendance_ll_sunscreen).visibility = View.GONE
                findViewById<LinearLayout>(R.id.attendance_ll_medication).visibility = View.GONE
                findViewById<CustomEditText>(R.id.signature_edt_medication_name).visibility =
                    View.GONE
                setMedicationVisible(false)
                findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).setText(R.string.sign_out)
            } else {
                findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).setText(R.string.sign_in)
                findViewById<RelativeLayout>(R.id.signature_rl_pickup_time).visibility =
                    View.VISIBLE
                findViewById<CustomTextView>(R.id.signature_lb_pickup_time).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.attendance_ll_sunscreen).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.attendance_ll_medication).visibility = View.VISIBLE
                findViewById<CustomEditText>(R.id.signature_edt_person_name).visibility =
                    View.VISIBLE
                findViewById<CustomTextView>(R.id.signature_lb_person_name).visibility =
                    View.VISIBLE
                // No adapter or no checked children hides the list and stops here.
                if (childAdapter?.checkedChildren.isNullOrEmpty()) {
                    setMedicationVisible(false)
                    return
                }

                // ?: binds tighter than <, so a null adapter counts as 0 checked children.
                if (childAdapter?.checkedChildren?.size ?: 0 < 2 ||
                    findViewById<CustomCheckbox>(R.id.attendance_cb_medication).isChecked.not()
                ) {
                    setMedicationVisible(false)
                    return
                }

                setMedicationVisible(true)
            }
        }
    }

    /**
     * Handles a child selection from local broadcasts on intent_filter_child_checked. Progress is
     * shown first. The child is then submitted at once when verification is disabled; otherwise
     * the previous attendances are fetched for PreviousAttendanceCallback.
     */
    val childCheckedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            showProgress()
            // Missing extras become empty strings and are still sent on.
            val childId = intent.getStringExtra("intent_attendance_sign_out") ?: ""
            val childName = intent.getStringExtra("intent_attendance_child_name") ?: ""
            val isDisableVerifySignature =
                getPrefBoolean("PREF_CONFIG_DISABLE_ATTENDANCE_VERIFY", false)
            if (isDisableVerifySignature) {
                signInChild(childId, childName)
                return
            }

            val viewModel = getViewModel()
            ApiClient().api.getChildAttendances(
                getPrefString("pref_centre_id"),
                "previous", childId, getPrefString("pref_user_id"),
                getPrefString("pref_user_tkn"), 0, 10
            ).enqueue(
                PreviousAttendanceCallback(
                    viewModel, childId, childName
                )
            )
        }
    }

    companion object {
        /**
         * The home mode value and the starting mode.
         */
        const val DEFAULT_CODE = 0
    }

    //endregion

    override fun onStart() {
        // The receivers are active only between onStart and onStop. LocalBroadcastManager does not
        // keep broadcasts sent while they are unregistered.
        super.onStart()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                attendanceReceiver, IntentFilter(
                    "intent_filter_attendance"
                )
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                childCheckedReceiver, IntentFilter(
                    "intent_filter_child_checked"
                )
            )
    }

    override fun onStop() {
        super.onStop()
        // Unregisters both receivers, matching the registrations in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(attendanceReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(childCheckedReceiver)
    }

}
