/*
 * The sign-in flow calls these; showChildren gets null when the attendance response carries no
 * body.
 */
package app.casual.ui.parentsign

import app.core.base.BaseView
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity

/** The screen where a parent signs their children in or out. */
interface ParentSignChildrenInView : BaseView {
    fun showChildren(reports: List<ReportEntity>?)
    fun showSignResult(result: BaseEntity?)
    fun showChildNotes(data: List<BaseEntity>)
}
