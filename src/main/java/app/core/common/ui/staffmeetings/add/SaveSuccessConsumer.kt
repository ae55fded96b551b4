/*
 * Reports a finished meeting save as onSaveResult(true), whatever the returned BaseEntity holds.
 */
package app.core.common.ui.staffmeetings.add

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

class SaveSuccessConsumer(val viewModel: AddStaffMeetingViewModel) : Consumer<BaseEntity> {
    override fun accept(result: BaseEntity) {
        viewModel.view?.onSaveResult(true)
    }
}
