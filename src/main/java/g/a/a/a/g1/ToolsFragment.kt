/*
 * Loads the roster and the staff locations through ToolsPresenter at the same time and fills one
 * list for each as its answer arrives. It uses ClockPresenter's week helpers and ShiftAdapter, so
 * its roster week matches the clock tab's.
 */
package g.a.a.a.g1

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UiUtils
import app.mvvm.base.fragment.BaseMvpFragment
import au.com.dortelio.entity.RosterEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper
import g.a.a.a.f1.ClockPresenter
import g.a.a.a.f1.ShiftAdapter
import kotlinx.android.synthetic.main.fragment_tools.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The staff tools tab: the signed-in staff member's roster for this week, and which staff are at
 * the centre now and in which room.
 */
class ToolsFragment : BaseMvpFragment<ToolsView, ToolsPresenter>(), ToolsView {

    override fun getPresenterClass() = ToolsPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_tools

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.tools_title)
        toolbar_btn_right.visibility = if (UiUtils.isFeatureLocked()) View.INVISIBLE else View.VISIBLE
    }

    override fun setupViews() {
        attachView(this)
        // Each list gets its own layout manager, since one LayoutManager can serve only a single
        // RecyclerView.
        tools_recycler_roster.layoutManager = LinearLayoutManagerWrapper(baseActivity, RecyclerView.VERTICAL, false)
        tools_recycler_staff.layoutManager = LinearLayoutManagerWrapper(baseActivity, RecyclerView.VERTICAL, false)
        // Taken once, so the week label and the roster request name the same Monday.
        val weekStart = ClockPresenter.currentWeekStart()
        tools_tv_week.text = getString(
            R.string.tools_week_of, SimpleDateFormat("d MMM yyyy", Locale.US).format(weekStart)
        )
        presenter.loadRoster(ClockPresenter.formatWeekStart(weekStart))
        presenter.loadStaffLocations()
    }

    override fun showRoster(shifts: List<RosterEntity>) {
        tools_recycler_roster.adapter = ShiftAdapter(baseActivity, shifts)
        // Each list has its own empty label, so an empty roster says nothing about the staff list.
        tools_tv_roster_empty.visibility = if (shifts.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showStaffLocations(staff: List<UserEntity>) {
        tools_recycler_staff.adapter = StaffLocationAdapter(baseActivity, staff)
        tools_tv_staff_empty.visibility = if (staff.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onToolsLoadFailed() {
        // Both loads report failure here, so the message doesn't say which one failed.
        showMessageRes(R.string.msg_network_error)
    }
}
