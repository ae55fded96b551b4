/*
 * Implemented by the not-attending screen. ChildrenCallback hands it the children, never null, and
 * NotAttendingCallback closes it.
 */
package app.shared.core.ui.notattending

import app.core.base.BaseView
import au.com.dortelio.entity.UserEntity

/** The screen where a parent marks a child as not attending a day. */
interface NotAttendingView : BaseView {
    fun showChildren(children: List<UserEntity>)
    fun submitAttendance()
    fun closeScreen()
}
