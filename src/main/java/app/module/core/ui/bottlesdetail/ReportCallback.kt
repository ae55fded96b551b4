/*
 * Listener for the rooms that ReportObserver delivers. It is skipped with no view; otherwise it
 * shows a list one longer than given, led by a RoomEntity named only by the all-rooms string.
 */
package app.module.core.ui.bottlesdetail

import app.common.core.util.ReportObserver
import au.com.dortelio.entity.RoomEntity
import au.com.dortelio.jennyskindergarten.R

/** Shows the centre's rooms on the bottle details screen, after an "all rooms" entry. */
class ReportCallback(private val presenter: BottleDetailPresenter) : ReportObserver.Listener {

    override fun onRooms(rooms: List<RoomEntity>) {
        val view = presenter.view ?: return
        view.showRooms(listOf(RoomEntity().also { it.roomName = view.getString(R.string.all_rooms) }) + rooms)
    }
}
