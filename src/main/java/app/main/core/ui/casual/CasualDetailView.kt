/*
 * Contract that the casual booking presenter and its handlers call: one method shows the list, and
 * the other shows the outcome of a cancel.
 */
package app.main.core.ui.casual

import app.core.base.BaseView
import au.com.dortelio.entity.CasualEntity

/** The screen of the parent's casual bookings. */
interface CasualDetailView : BaseView {
    fun showCasualList(casualList: List<CasualEntity>)

    fun showCancelResult(isSuccess: Boolean, attendanceDate: String)
}
