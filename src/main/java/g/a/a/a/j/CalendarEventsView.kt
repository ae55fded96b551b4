/*
 * Callbacks from CalendarPresenter. The year and month come back with the events, so a stale
 * answer can be told apart.
 */
package g.a.a.a.j

import app.core.base.BaseView
import au.com.dortelio.entity.CalendarEntity

/** The calendar tab: the centre's events of one month. */
interface CalendarEventsView : BaseView {
    /** [month] is 1 for January, as sent to the server. */
    fun showEvents(year: Int, month: Int, events: List<CalendarEntity>)

    fun onEventsFailed()
}
