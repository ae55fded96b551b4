/*
 * Every month change, including the first one in setupViews, goes through onDateChanged, which
 * records the month shown and asks CalendarPresenter for it. showEvents accepts only answers for
 * that recorded month and gives the same sorted list to the calendar's marks and to the list
 * below.
 */
package g.a.a.a.j

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UiUtils
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.entity.CalendarEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.CalendarView
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import kotlinx.android.synthetic.main.fragment_calendar.*
import java.util.Calendar

/**
 * The calendar tab: the centre's events by month, marked on the calendar and listed under it.
 * Moving the calendar to another month loads that month's events.
 */
class CalendarFragment : BaseMvpFragment<CalendarEventsView, CalendarPresenter>(), CalendarEventsView,
    CalendarView.OnDateChangeListener {

    /**
     * The month on screen, with month kept 1-based; both stay 0 until the first onDateChanged.
     */
    private var shownYear = 0
    private var shownMonth = 0

    override fun getPresenterClass() = CalendarPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_calendar

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.calendar_title)
        toolbar_btn_right.visibility = if (UiUtils.isFeatureLocked()) View.INVISIBLE else View.VISIBLE
    }

    override fun setupViews() {
        attachView(this)
        calendar_recycler_view.layoutManager = LinearLayoutManagerWrapper(baseActivity, RecyclerView.VERTICAL, false)
        calendar_view.setOnDateChangeListener(this)
        // The calendar opens on the current month.
        val today = Calendar.getInstance()
        onDateChanged(today.get(Calendar.YEAR), today.get(Calendar.MONTH))
    }

    /** [month] is 0 for January, as CalendarView tells it. */
    override fun onDateChanged(year: Int, month: Int) {
        shownYear = year
        // Converted to 1-based: March comes in as 2 and is stored and sent as 3.
        shownMonth = month + 1
        presenter.loadEvents(shownYear, shownMonth)
    }

    override fun showEvents(year: Int, month: Int, events: List<CalendarEntity>) {
        // An answer for a month the calendar has already left is dropped.
        if (year != shownYear || month != shownMonth) return
        // Earliest start first; events without a start sort as 0 and come first.
        val sorted = events.sortedBy { it.startDate?.date ?: 0L }
        calendar_view.setEvents(sorted)
        // Called after setEvents, so the redraw uses the new events.
        calendar_view.refreshCalendarView()
        calendar_recycler_view.adapter = EventAdapter(baseActivity, sorted)
        calendar_tv_empty.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onEventsFailed() {
        // The events already shown stay on screen.
        showMessageRes(R.string.msg_network_error)
    }
}
