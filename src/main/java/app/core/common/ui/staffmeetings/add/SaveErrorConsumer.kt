/*
 * Reports any failure of the meeting save as onSaveResult(false); the error itself is not looked
 * at.
 */
package app.core.common.ui.staffmeetings.add

import io.reactivex.functions.Consumer

class SaveErrorConsumer(val viewModel: AddStaffMeetingViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.onSaveResult(false)
    }
}
