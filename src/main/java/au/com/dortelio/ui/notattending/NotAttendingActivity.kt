/*
 * Lets a parent record that a child will not attend, with a signature, a date, a room and an
 * optional comment. initView queues a request for the parent's children through ChildrenCallback,
 * whose result reaches showChildren and fills the child spinner. Choosing a child rebuilds the
 * room spinner from that child's booking slots and assigned rooms. The toolbar's send button calls
 * submitAttendance, which requires a signature, uploads it, and reads the chosen child, room, date
 * and comment only when the upload result arrives. It then posts the non-attendance through
 * NotAttendingCallback, and closeScreen simply finishes the activity.
 */
package au.com.dortelio.ui.notattending

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import app.shared.core.ui.notattending.ChildrenCallback
import app.shared.core.ui.notattending.NotAttendingCallback
import app.shared.core.ui.notattending.NotAttendingView
import app.shared.core.ui.notattending.NotAttendingViewModel
import app.shared.core.ui.notattending.DatePickerClickListener
import app.shared.core.ui.casualbooking.ChildSpnAdapter
import app.shared.core.ui.report.dailyinfo.RoomSpnAdapter
import au.com.dortelio.api.ApiProvider
import app.core.common.receiver.UploadResultReceiver
import au.com.dortelio.util.AppPrefs
import app.core.util.NetworkUtils
import app.shared.core.utils.SpinnerHelper
import app.shared.core.utils.UserSession
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotAttendingActivity :
        BaseViewModelActivity<NotAttendingView, NotAttendingViewModel>(),
        NotAttendingView {

    companion object {
        /**
         * Position the room picker starts on each time it is rebuilt, i.e. its first room.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_not_attending
    }

    override fun getViewModelClass(): Class<NotAttendingViewModel> {
        return NotAttendingViewModel::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        injectDependencies(this)
        val ivSignature =
            findViewById<SignatureView>(R.id.not_attendance_signature_view)
        ivSignature.setHint(R.string.signature)
        getViewModel().run {
            view?.showLoading()
            // As with the other requests, missing preferences are sent as empty strings instead of
            // blocking the call.
            ApiProvider().apiService.getChildrenByParent(
                AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
                AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
            ).enqueue(ChildrenCallback(this))
        }
        // Shows today's date as zero-padded year-month-day; Calendar months count from 0, hence
        // the +1, so month index 2 with day 5 ends in "-03-05".
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        findViewById<TextView>(R.id.not_attendance_tv_date).text =
            String.format(
                Locale.US, "%02d-%02d-%02d", calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
            )
        val spinner =
            findViewById<Spinner>(R.id.not_attendance_spn_child)
        val background = spinner.background
        // SRC_ATOP paints the primary colour only where the spinner's background drawable is
        // already drawn, so its shape is kept and only its colour changes.
        background.setColorFilter(
            getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP
        )

        findViewById<LinearLayout>(R.id.not_attendance_ll_date).run {
            // Tapping the date row opens a picker through DatePickerClickListener, which is given
            // this activity.
            setOnClickListener(DatePickerClickListener(this@NotAttendingActivity))
        }

        findViewById<Spinner>(R.id.not_attendance_spn_child).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?,
                    position: Int, id: Long
                ) {
                    // Needs the ChildSpnAdapter installed by showChildren with non-null items
                    // covering this position; otherwise the cast or the !! throws.
                    val selectedChild =
                        (findViewById<Spinner>(R.id.not_attendance_spn_child).adapter as ChildSpnAdapter).items!![position]
                    // Rooms are gathered in order: each booked slot with a non-empty roomId from
                    // Monday to Sunday, each Alt slot right after its day, then the main room,
                    // then the second room. E.g. monday1 in room A, friday1 in room B and main
                    // room A give [A, B, A], which distinctBy reduces to [A, B], keeping monday1's
                    // entry.
                    val rooms = ArrayList<RoomEntity>().run {
                        selectedChild.booking?.also {
                            if (!it.monday1.roomId.isNullOrEmpty()) add(it.monday1)
                            if (!it.monday1Alt.roomId.isNullOrEmpty()) add(it.monday1Alt)
                            if (!it.tuesday1.roomId.isNullOrEmpty()) add(it.tuesday1)
                            if (!it.tuesday1Alt.roomId.isNullOrEmpty()) add(it.tuesday1Alt)
                            if (!it.wednesday1.roomId.isNullOrEmpty()) add(it.wednesday1)
                            if (!it.wednesday1Alt.roomId.isNullOrEmpty()) add(it.wednesday1Alt)
                            if (!it.thursday1.roomId.isNullOrEmpty()) add(it.thursday1)
                            if (!it.thursday1Alt.roomId.isNullOrEmpty()) add(it.thursday1Alt)
                            if (!it.friday1.roomId.isNullOrEmpty()) add(it.friday1)
                            if (!it.friday1Alt.roomId.isNullOrEmpty()) add(it.friday1Alt)
                            if (!it.saturday1.roomId.isNullOrEmpty()) add(it.saturday1)
                            if (!it.saturday1Alt.roomId.isNullOrEmpty()) add(it.saturday1Alt)
                            if (!it.sunday1.roomId.isNullOrEmpty()) add(it.sunday1)
                            if (!it.sunday1Alt.roomId.isNullOrEmpty()) add(it.sunday1Alt)
                        }
                        // The main room is always added, even when its roomId is null or empty,
                        // unlike the booking slots.
                        add(RoomEntity().apply {
                            roomId = selectedChild.roomId
                            roomName = selectedChild.roomName
                        })
                        // Only roomId2 is checked for null; roomName2 is copied as it is.
                        selectedChild.roomId2?.also {
                            add(RoomEntity().apply {
                                roomId = selectedChild.roomId2
                                roomName = selectedChild.roomName2
                            })
                        }
                        // Keep only the first room for each room id
                        distinctBy {
                            it.roomId
                        }
                    }
                    // Every child selection replaces the room picker's list and resets it to
                    // DEFAULT_INDEX.
                    SpinnerHelper.showRoomPicker(
                        this@NotAttendingActivity,
                        findViewById<Spinner>(R.id.not_attendance_spn_room),
                        rooms,
                        DEFAULT_INDEX,
                        RoomSelectedListener()
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) { }
            }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
        // The send button is the only trigger for submitAttendance that is wired up here.
        findViewById<View>(R.id.toolbar_btn_right).setOnClickListener { submitAttendance() }
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.non_attending)
    }

    /**
     * Once this adapter is set, the spinner's selection drives onItemSelected above, which fills
     * the room spinner for that child.
     */
    override fun showChildren(children: List<UserEntity>) {
        val spnAdapter =
            ChildSpnAdapter(this, R.layout.item_spn_daily, children)
        findViewById<Spinner>(R.id.not_attendance_spn_child).adapter =
            spnAdapter
    }

    override fun submitAttendance() {
        // An empty signature stops submission with a message, before any upload or request.
        if (findViewById<SignatureView>(R.id.not_attendance_signature_view).isEmpty()) {
            showMessageRes(R.string.must_sign_signature)
            return
        }
        hideLoading()
        val signature: Bitmap =
            findViewById<SignatureView>(R.id.not_attendance_signature_view).signaturePad.signatureBitmap
        // The signature is uploaded first, and the request is built only once the upload reports
        // back, so it carries the stored image's URL rather than the bitmap.
        NetworkUtils.uploadImage(this, signature, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(mediaType: Int, data: Bundle?) {
                // A null result bundle counts as a failed upload, and nothing is submitted.
                if (data == null) {
                    showMessageRes(R.string.injury_report_media_fails)
                    hideLoading()
                    return
                }
                // A missing URL key gives an empty Signature value rather than stopping the
                // submission.
                val mediaPath =
                    data.getString("intent_upload_service_media_url") ?: ""

                val adapter =
                    findViewById<Spinner>(R.id.not_attendance_spn_child).adapter as ChildSpnAdapter?
                adapter?.run {
                    val selectedPosition =
                        findViewById<Spinner>(R.id.not_attendance_spn_child).selectedItemPosition
                    // Needs a selected child, since the spinner position indexes the adapter's
                    // items list directly.
                    val selectedItem =
                        adapter.items!![selectedPosition]
                    // The date is read from the view's tag, not its displayed text, and a null tag
                    // is sent as an empty string.
                    val attendanceDate =
                        findViewById<View>(R.id.not_attendance_tv_date).tag as String?
                            ?: ""
                    val roomSpAdapter =
                        findViewById<Spinner>(R.id.not_attendance_spn_room).adapter as RoomSpnAdapter

                    val selectedRoom =
                        roomSpAdapter.getRoom(findViewById<Spinner>(R.id.not_attendance_spn_room).selectedItemPosition)
                    // With no room selected, or a room without an id, RoomId is sent as an empty
                    // string.
                    val roomId = selectedRoom?.roomId ?: ""
                    val attendComment =
                        findViewById<CustomEditText>(R.id.not_attendance_edt_comment).text.toString()

                    getViewModel().run {
                        // The callback is built from the view model, so the server's response is
                        // handled there and not in this listener.
                        val callback = NotAttendingCallback(this)
                        val attendanceObject = JsonObject().apply {
                            addProperty(
                                "Token",
                                UserSession.token()
                            )
                            addProperty(
                                "ChildId",
                                selectedItem.id
                            )
                            addProperty("Comments", attendComment)
                            addProperty("RoomId", roomId)
                            addProperty(
                                "SignInParentId",
                                UserSession.id()
                            )
                            addProperty("AttendanceDate", attendanceDate)
                            addProperty("Signature", mediaPath)
                            addProperty(
                                "SignInParent",
                                UserSession.fullName()
                            )
                        }
                        // The server receives every attendance field nested under a single
                        // "attendance" key.
                        val requestObject = JsonObject().apply {
                            add("attendance", attendanceObject)
                        }
                        ApiProvider().apiService.addChildNonAttendance(requestObject)
                            .enqueue(callback)
                    }
                }
            }

        })

    }

    override fun closeScreen() {
        // Finishing removes this screen from the back stack, so going back returns to the previous
        // screen.
        finish()
    }

}
