/*
 * Listener for the rooms answer: it hides loading and hands the rooms to the report screen, and
 * does nothing once the view is gone.
 */
package app.shared.core.ui.report.reports

import app.common.core.util.ReportObserver
import au.com.dortelio.entity.RoomEntity

/** Hands the centre's rooms to the report pages' screen, which then shows its page. */
class ReportMenuCallback(private val presenter: ReportPresenter) : ReportObserver.Listener {

    override fun onRooms(rooms: List<RoomEntity>) {
        val view = presenter.view ?: return
        view.hideLoading()
        view.showRooms(rooms)
    }
}
