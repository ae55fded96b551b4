/*
 * The failure branch of the staff list load stops the view's loading and shows the network error,
 * if a view is attached.
 */
package app.core.main.ui.staffdiary.add

import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

class StaffListErrorConsumer(val viewModel: AddStaffDiaryViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.hideLoading()
        viewModel.view?.showMessageRes(R.string.msg_network_error)
    }
}
