/*
 * Builds the daily information screen's room filter: a new entry named by the all rooms string
 * goes first, then the centre's rooms. With no view attached, the rooms are dropped.
 */
package app.common.core.ui.dailyinfo

import app.common.core.util.ReportObserver
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R

/** Shows the centre's rooms on the daily information report screen, after an "all rooms" entry. */
class DailyInfoCallback(private val presenter: DailyInfoDetailPresenter) : ReportObserver.Listener {

    override fun onRooms(rooms: List<RoomEntity>) {
        val view = presenter.view ?: return
        view.showRooms(listOf(RoomEntity().also { it.roomName = view.getString(R.string.all_rooms) }) + rooms)
    }
}
