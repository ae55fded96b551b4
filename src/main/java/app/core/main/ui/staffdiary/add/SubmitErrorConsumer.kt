/*
 * The failure branch of the diary submit shows the update-failed message, then reports the submit
 * as unsuccessful to the view.
 */
package app.core.main.ui.staffdiary.add

import au.com.dortelio.jennyskindergarten.R
import io.reactivex.functions.Consumer

class SubmitErrorConsumer(val viewModel: AddStaffDiaryViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.view?.showMessageRes(R.string.update_fails)
        viewModel.view?.onSubmitResult(false)
    }
}
