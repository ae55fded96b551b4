/*
 * Callbacks from ClockPresenter: the centre status, the sorted timesheet, or a failure of either
 * load.
 */
package g.a.a.a.f1

import app.core.base.BaseView
import au.com.dortelio.entity.RosterEntity

/** The clock tab: whether the staff member is signed in at the centre, and this week's timesheet. */
interface ClockView : BaseView {
    fun showCentreStatus(isSignedIn: Boolean)

    fun showTimesheet(entries: List<RosterEntity>)

    fun onClockLoadFailed()
}
