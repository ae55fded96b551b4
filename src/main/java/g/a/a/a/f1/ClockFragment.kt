/*
 * Asks ClockPresenter for the staff member's centre status and this week's timesheet and shows
 * each answer as it arrives. If either load fails, the network error message is shown.
 */
package g.a.a.a.f1

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UiUtils
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.entity.RosterEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import kotlinx.android.synthetic.main.fragment_clock.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The clock tab of a staff member: whether they are signed in at the centre now, and the hours
 * they have clocked this week.
 */
class ClockFragment : BaseMvpFragment<ClockView, ClockPresenter>(), ClockView {

    override fun getPresenterClass() = ClockPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_clock

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.clock_title)
        toolbar_btn_right.visibility = if (UiUtils.isFeatureLocked()) View.INVISIBLE else View.VISIBLE
    }

    override fun setupViews() {
        attachView(this)
        clock_recycler_view.layoutManager = LinearLayoutManagerWrapper(baseActivity, RecyclerView.VERTICAL, false)
        // Computed once, so the label (d MMM yyyy) and the request (yyyy-MM-dd) always name the
        // same Monday, even if midnight passes in between.
        val weekStart = ClockPresenter.currentWeekStart()
        clock_tv_week.text = getString(
            R.string.clock_week_of, SimpleDateFormat("d MMM yyyy", Locale.US).format(weekStart)
        )
        // The two loads are independent and may finish in either order, and each failure shows its
        // own message.
        presenter.loadCentreStatus()
        presenter.loadTimesheet(ClockPresenter.formatWeekStart(weekStart))
    }

    override fun showCentreStatus(isSignedIn: Boolean) {
        clock_tv_status.setText(if (isSignedIn) R.string.clock_signed_in else R.string.clock_signed_out)
    }

    override fun showTimesheet(entries: List<RosterEntity>) {
        // A fresh adapter is built for each answer, and the empty label shows only when the week
        // has no entries.
        clock_recycler_view.adapter = ShiftAdapter(baseActivity, entries)
        clock_tv_empty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onClockLoadFailed() {
        showMessageRes(R.string.msg_network_error)
    }
}
