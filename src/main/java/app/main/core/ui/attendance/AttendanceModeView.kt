/*
 * Lists what the attendance view model, callbacks and listeners call on the screen. Each result
 * arrives through one of these, and the two default methods only map onto BaseView's loading
 * calls.
 */
package app.main.core.ui.attendance

import android.view.View
import app.core.base.BaseView
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.entity.UserEntity

/** The attendance (kiosk) screen, as its view model and callbacks see it. */
interface AttendanceModeView : BaseView {
    fun onPinChecked(user: UserEntity?)
    fun showVisitorList(visitors: List<UserEntity>?)
    fun showRegularVisitors(list: List<UserEntity>?)
    fun showUvAlert(info: InfoEntity)
    fun showSettingItems(items: List<SettingEntity>)
    fun showChildNotes(list: List<BaseEntity>)
    fun showStaffInfo(staff: UserEntity)
    fun onNavigateBack()
    fun onChildChecked(reports: List<ReportEntity>?, childId: String, childName: String)
    fun syncCalendar()
    fun showResultMessage(result: BaseEntity?)
    fun onSignatureSigned(base64: String?)
    fun onSignatureUploaded(success: Boolean)
    fun onClick(view: View)

    fun showProgress() = showLoading()

    /**
     * onNothing is what the network callbacks here call to hide the progress after an answer.
     */
    fun onNothing() = hideLoading()

    fun showMessage(resId: Int)
}
