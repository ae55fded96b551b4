/*
 * The success branch of the diary submit tells the view it succeeded, without reading the returned
 * entity.
 */
package app.core.main.ui.staffdiary.add

import au.com.dortelio.entity.BaseEntity
import io.reactivex.functions.Consumer

class SubmitSuccessConsumer(val viewModel: AddStaffDiaryViewModel) : Consumer<BaseEntity> {
    override fun accept(result: BaseEntity) {
        viewModel.view?.onSubmitResult(true)
    }
}
