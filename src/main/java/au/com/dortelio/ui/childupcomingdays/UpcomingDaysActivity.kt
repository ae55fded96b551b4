/*
 * Lists one child's attendance rows, filtered by a spinner, and mirrors them as events in a
 * calendar view; staff can mark a day as not attending or sign for a row. The spinner selection, a
 * pull-to-refresh or reaching the list end calls loadReports, which sends a paged API request
 * whose callback gets the view model. showReports, the UpcomingDaysView entry point, either
 * appends a page or replaces the shared mReports list and rebuilds mAdapter. Signing uploads the
 * signature bitmap, then posts the attendance update, and onSignatureSaved ends that flow.
 */
package au.com.dortelio.ui.childupcomingdays

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.CalendarEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CalendarView
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import au.com.dortelio.ui.view.SignatureView
import au.com.dortelio.ui.view.swipelistview.SwipeListView
import app.common.core.media.MediaPicker
import au.com.dortelio.api.ApiProvider
import app.casual.ui.view.DividerItemDecoration
import au.com.dortelio.ui.common.adapter.ItemClickListener
import app.casual.ui.view.scroll.LoadMoreScrollListener
import app.core.main.ui.upcomingdays.AttendanceHistoryCallback
import app.core.main.ui.upcomingdays.AttendanceSignatureCallback
import app.core.main.ui.upcomingdays.NotAttendingClickListener
import app.core.main.ui.upcomingdays.UpcomingDaysAdapter
import app.core.main.ui.upcomingdays.UpcomingDaysView
import app.core.main.ui.upcomingdays.UpcomingDaysViewModel
import au.com.dortelio.util.AppPrefs
import app.core.util.NetworkUtils
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Acts as its own MVVM view and as the listener for row clicks, pull-to-refresh and calendar month
 * changes.
 */
class UpcomingDaysActivity : BaseViewModelActivity<UpcomingDaysView, UpcomingDaysViewModel>(),
    UpcomingDaysView,
    ItemClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    CalendarView.OnDateChangeListener {
    /**
     * Set only in initView. When the extra is missing, initView returns before any listener that
     * calls loadReports is attached.
     */
    lateinit var mChildId: String
    /**
     * Created only by a full, non-load-more showReports. The load-more branch and onSignatureSaved
     * both use it, so a first full load must have happened.
     */
    lateinit var mAdapter: UpcomingDaysAdapter
    /**
     * Backs both the adapter and the calendar events; its size is the offset for the next page.
     */
    var mReports: ArrayList<ReportEntity> = ArrayList()

    /**
     * On reaching the list end, asks for the page after the rows already held: with 50 rows
     * loaded, the offset is 50.
     */
    val swipeListener = object : LoadMoreScrollListener() {
        override fun onLoadMore() {
            loadReports(mReports.size)
        }

        override fun onScrollStarted() {}

        override fun onScrollIdle() {}

        override fun onScrollStopped() {}
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        // Without a child id the screen stays unwired: no refresh, scroll, calendar or filter
        // listeners.
        val childId = intent.getStringExtra("intent_injury_child")
            ?: return
        mChildId = childId

        findViewById<SwipeRefreshLayout>(R.id.upcoming_days_refresh_layout).apply {
            setOnRefreshListener(this@UpcomingDaysActivity)
        }

        findViewById<SwipeListView>(R.id.upcoming_days_recycler_view).apply {
            addOnScrollListener(swipeListener)
        }

        findViewById<Spinner>(R.id.upcoming_days_spn_filter).apply {
            adapter = ArrayAdapter(
                this@UpcomingDaysActivity,
                R.layout.item_spn_language_drop_down,
                this@UpcomingDaysActivity.resources.getStringArray(R.array.attendance_history_filter)
            )
            // Tints the spinner background with the primary colour, drawn over the existing
            // drawable.
            background.setColorFilter(
                getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // The same view as the SwipeListView above, set up here through its RecyclerView API with
        // a vertical layout and divider lines.
        val recyclerView = findViewById<RecyclerView>(R.id.upcoming_days_recycler_view)

        val layoutManager =
            LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false)
        recyclerView?.apply {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(this@UpcomingDaysActivity, R.drawable.divider_line))
        }

        findViewById<CalendarView>(R.id.upcoming_days_calendar_view).apply {
            setOnDateChangeListener(this@UpcomingDaysActivity)
        }

        findViewById<Spinner>(R.id.upcoming_days_spn_filter).apply {
            // Every selection reloads from offset 0, which discards any pages loaded under the
            // previous filter.
            onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) = loadReports()

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        }

        // Picks the second filter entry; the listener attached just above turns this selection
        // into the first load.
        findViewById<Spinner>(R.id.upcoming_days_spn_filter).setSelection(1)
    }

    override fun setupToolbar() {
        super.setupToolbar()

        val title = intent.getStringExtra("intent_injury_child_name") ?: ""

        // Inflates layout_tablet and looks inside it for the layout_tablet view. A non-null result
        // is the tablet case, whose title becomes "<attendance history> - <child name>"; otherwise
        // the title is the child name alone.
        val tabletView = LayoutInflater.from(this)
            .inflate(R.layout.layout_tablet, null)
            .findViewById<View>(R.id.layout_tablet)
        findViewById<CustomTextView>(R.id.toolbar_txt_title).apply {
            text = if (tabletView != null) String.format(
                "%s - %s", getString(R.string.attendance_history),
                title
            )
            else title
        }
        findViewById<ImageButton>(R.id.toolbar_btn_left).apply {
            setImageResource(R.drawable.ic_action_back)
        }
        findViewById<ImageButton>(R.id.toolbar_btn_right).apply {
            setImageResource(R.drawable.ic_tab_calendar)
            setOnClickListener { toggleCalendar() }
        }
    }

    /**
     * Starts the refresh spinner, maps the selected label to the server's filter key and requests
     * 50 rows from offset. The offset goes to AttendanceHistoryCallback along with the view model.
     */
    fun loadReports(offset: Int = 0) {
        findViewById<SwipeRefreshLayout>(R.id.upcoming_days_refresh_layout).apply {
            isRefreshing = true
        }

        // Filter value
        var filter = findViewById<Spinner>(R.id.upcoming_days_spn_filter)
            .selectedItem.toString()

        // Only the three known labels are translated; any other label is sent to the API
        // unchanged.
        filter = when (filter) {
            getString(R.string.upcoming_attendance) -> "upcoming"
            getString(R.string.previous_attendance) -> "previous"
            getString(R.string.absent_attendance) -> "notattending"
            else -> filter
        }
        val viewModel = getViewModel()
        val childId = mChildId
        val api = ApiProvider().apiService
        // Missing preferences become empty strings, so the request is still sent with blank ids or
        // token.
        val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
        val userId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
        val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        api.getChildAttendances(centreId, filter, childId, userId, token, offset, 50)
            .enqueue(AttendanceHistoryCallback(viewModel, offset))
    }

    /**
     * Always stops the refresh spinner first, so a null result only ends the loading state and
     * changes no data.
     */
    override fun showReports(reports: List<ReportEntity>?, isLoadMore: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.upcoming_days_refresh_layout).apply {
            isRefreshing = false
        }

        if (reports == null) return

        // LOAD MORE
        if (isLoadMore) {
            // Load-more keeps the existing adapter and swipe mode. It appends, rebuilds every
            // calendar event from the whole list and redraws the rows.
            mReports.addAll(reports)
            updateCalendar()
            mAdapter.notifyDataSetChanged()
            return
        }

        val spnFilter = findViewById<Spinner>(R.id.upcoming_days_spn_filter)
        // Only the upcoming filter lets rows swipe left. Every other filter turns swiping off.
        if ((findViewById<Spinner>(R.id.upcoming_days_spn_filter)
                .selectedItem.toString() == getString(
                R.string.upcoming_attendance
            ))
        ) {
            findViewById<SwipeListView>(R.id.upcoming_days_recycler_view).apply {
                setSwipeMode(SwipeListView.SWIPE_MODE_LEFT)
            }
        } else {
            findViewById<SwipeListView>(R.id.upcoming_days_recycler_view).apply {
                setSwipeMode(SwipeListView.SWIPE_MODE_NONE)
            }
        }

        // A full load replaces the list, so later pages are appended into this same list object.
        mReports = reports as ArrayList<ReportEntity>
        // A new adapter is built for each full load and gets the current filter label along with
        // the rows.
        mAdapter = UpcomingDaysAdapter(
            this,
            spnFilter.selectedItem.toString(), mReports
        )

        updateCalendar()

        findViewById<SwipeListView>(R.id.upcoming_days_recycler_view).apply {
            setAdapter(mAdapter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upcoming_days
    }

    override fun getViewModelClass(): Class<UpcomingDaysViewModel> {
        return UpcomingDaysViewModel::class.java
    }

    override fun toggleCalendar() {
        val layoutCalendar =
            findViewById<CalendarView>(R.id.upcoming_days_calendar_view)
        layoutCalendar.visibility =
            if (layoutCalendar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Builds one calendar event per report. Casual bookings are type 3, other rows where the child
     * is not attending are type 2, and the rest are type 1. Casual is checked first, so a casual
     * booking that is also not attending is still type 3.
     */
    fun updateCalendar() {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val appointList = ArrayList<CalendarEntity>()

        mReports.forEach {
            try {
                val calendar = CalendarEntity()
                when {
                    it.isCasualBooking -> {
                        calendar.eventType = 3
                    }

                    !it.isAttending -> {
                        calendar.eventType = 2
                    }

                    else -> {
                        calendar.eventType = 1
                    }
                }

                // Parses the leading yyyy-MM-dd part in the device time zone. A null or unparsable
                // date throws, and the catch below drops that report's event.
                val date =
                    sdf.parse(it.attendanceDate ?: "")?.time ?: 0L
                calendar.startDate = BaseEntity().DateEntity(date)
                appointList.add(calendar)
            } catch (ignored: Exception) {
            }
        }
        // Replaces the calendar's whole event list, not just the newly loaded ones.
        findViewById<CalendarView>(R.id.upcoming_days_calendar_view).apply {
            events = appointList
            refreshCalendarView()
        }
    }

    /**
     * Moving to another month only redraws the events already held; nothing is fetched.
     */
    override fun onDateChanged(year: Int, month: Int) {
        findViewById<CalendarView>(R.id.upcoming_days_calendar_view).apply {
            refreshCalendarView()
        }
    }

    /**
     * Pull-to-refresh reloads the first page with the current filter.
     */
    override fun onRefresh() = loadReports()

    /**
     * The row's delete button opens the not-attending dialog. Any other click is taken as a
     * signature submission from the row's root LinearLayout.
     */
    override fun onItemClick(item: Any?, view: View, position: Int) {
        val report = item as ReportEntity
        if (view.id == R.id.item_notification_btn_delete) {
            // Closes the swiped-open row before the dialog covers it.
            findViewById<SwipeListView>(R.id.upcoming_days_recycler_view).apply {
                closeOpenedItems()
            }
            val builder = AlertDialog.Builder(this)
            val dialogView = LayoutInflater
                .from(this)
                .inflate(R.layout.dialog_not_attending, null)
            builder.setCancelable(true)
            builder.setView(dialogView)

            // The title becomes "<not attending prompt>\n<child>(<attendance date>)".
            val title = String.format(
                "%s\n%s(%s)", getString(R.string.main_popup_not_attending),
                report.child,
                report.attendanceDate
            )

            val btnOk = dialogView.findViewById<CustomClickTextView>(R.id.dialog_non_attendance_btn_ok)
            val lbTitle = dialogView.findViewById<CustomTextView>(R.id.dialog_non_attendance_lb_title)
            val edtComment = dialogView.findViewById<CustomEditText>(R.id.dialog_non_attendance_edt_comment)
            val signatureView = dialogView.findViewById<SignatureView>(R.id.dialog_non_attendance_signature_view)

            lbTitle.text = title
            edtComment.setHint(R.string.comments_reason)
            signatureView.setHint(R.string.signature)

            val dialog = builder.create()

            // The OK button hands the signature view, comment field, report and dialog to
            // NotAttendingClickListener, with this activity.
            btnOk.setOnClickListener(
                NotAttendingClickListener(
                    signatureView, this,
                    report, edtComment, dialog
                )
            )

            dialog.show()
            return
        }
        // Any click other than the delete button must come from the row's root LinearLayout, which
        // holds the checkbox and signature pad.
        val parentView =
            view as LinearLayout
        val cbAgreement =
            parentView.findViewById<CheckBox>(R.id.item_upcoming_days_cb_agreement)
        val signatureView = parentView.findViewById<SignatureView>(R.id.item_upcoming_days_sv)

        // Check agree policy
        if (!cbAgreement.isChecked) return
        // Check signature
        if (signatureView.isEmpty()) {
            return showMessage(
                R.string.must_sign_signature
            )
        }

        // Progress stays up until the upload fails below or onSignatureSaved runs.
        showProgress()

        val bitmap = signatureView.signaturePad.signatureBitmap
        NetworkUtils.uploadImage(
            this, bitmap,
            object : MediaPicker.MediaPickerListener {
                override fun onResult(resultCode: Int, bundle: Bundle?) {
                    // A null bundle means the upload gave no URL, so the attendance update is
                    // never sent.
                    if (bundle == null) {
                        showMessage(R.string.injury_report_media_fails)
                        hideProgress()
                        return
                    }

                    // The bitmap is recycled only after a successful upload.
                    bitmap.recycle()

                    val url =
                        bundle.getString("intent_upload_service_media_url") as String

                    val viewModel = getViewModel()
                    val childId = mChildId
                    // The body is sent as {"attendance": {Token, StaffId, ChildId, Signature,
                    // CentreId, AttendanceDate}}. Signature holds the uploaded image URL, not the
                    // image itself.
                    val attendance = JsonObject()
                    val token = AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
                    attendance.addProperty("Token", token)
                    val staffId = AppPrefs.preferences?.getString("pref_user_id", "") ?: ""
                    attendance.addProperty("StaffId", staffId)
                    attendance.addProperty("ChildId", childId)
                    attendance.addProperty("Signature", url)
                    val centreId = AppPrefs.preferences?.getString("pref_centre_id", "") ?: ""
                    attendance.addProperty("CentreId", centreId)
                    attendance.addProperty("AttendanceDate", report.attendanceDate)
                    val request = JsonObject()
                    request.add("attendance", attendance)
                    // The callback gets the report and URL together with the view model.
                    ApiProvider().apiService.updateChildAttendance(request)
                        .enqueue(AttendanceSignatureCallback(report, url, viewModel))
                }
            })
    }

    /**
     * Progress is hidden on both outcomes. The confirmation and the row redraw happen only when
     * isFinish is true.
     */
    override fun onSignatureSaved(isFinish: Boolean) {
        hideProgress()
        if (isFinish) {
            showMessage(R.string.your_signature_recorded)
            mAdapter.notifyDataSetChanged()
        }
    }
}
