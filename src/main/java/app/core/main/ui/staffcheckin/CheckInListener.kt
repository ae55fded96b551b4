/*
 * Receives rooms from ReportObserver, ends the check-in view's loading state and shows them; while
 * no view is attached nothing happens.
 */
package app.core.main.ui.staffcheckin

import android.app.Activity
import app.common.core.util.ReportObserver
import au.com.dortelio.entity.RoomEntity

/** Shows the rooms the staff member can check into. */
class CheckInListener(val viewModel: StaffCheckInViewModel, val activity: Activity) : ReportObserver.Listener {
    override fun onRooms(rooms: List<RoomEntity>) {
        viewModel.view?.hideLoading()
        viewModel.view?.showRooms(rooms)
    }
}
