/*
 * RxJava success handler for a cancel request. It reports to the view it was given, not to the
 * view model's attached view.
 */
package app.main.core.ui.casual

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

/** The server's answer to a cancel: says how it went and, when cancelled, reloads the bookings. */
class CasualBookingSuccessHandler(
    private val viewModel: CasualDetailViewModel,
    private val view: CasualDetailView,
    private val attendanceDate: String?
) : Consumer<BaseEntity> {
    override fun accept(result: BaseEntity) {
        // Only the exact result string "success" counts. Any other value, null included, is
        // reported as a failed cancel.
        val isSuccess = result.result == "success"
        view.showCancelResult(isSuccess, attendanceDate ?: "")
        if (isSuccess) {
            // Reloads into the same view that was passed in here.
            viewModel.loadCasualList(view)
        }
    }
}
