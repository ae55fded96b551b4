package g.a.a.a.g1

import app.core.base.BaseView
import au.com.dortelio.entity.RosterEntity
import au.com.dortelio.entity.UserEntity

/** The staff tools tab: this week's roster and the staff at the centre now. */
interface ToolsView : BaseView {
    fun showRoster(shifts: List<RosterEntity>)

    fun showStaffLocations(staff: List<UserEntity>)

    fun onToolsLoadFailed()
}
