/*
 * The success branch of the staff list load stops loading, then hands the staff to the view, if a
 * view is attached.
 */
package app.core.main.ui.staffdiary.add

import au.com.dortelio.entity.UserEntity
import io.reactivex.functions.Consumer

class StaffListSuccessConsumer(val viewModel: AddStaffDiaryViewModel) : Consumer<List<UserEntity>> {
    override fun accept(staffs: List<UserEntity>) {
        viewModel.view?.hideLoading()
        viewModel.view?.onStaffListLoaded(staffs)
    }
}
