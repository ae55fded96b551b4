/*
 * showInjury receives null when the report could not be loaded, and onSaveResult gets an empty
 * message when the server or the error gave none.
 */
package app.client.core.ui.injuryreport

import app.core.base.BaseView
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.entity.UserEntity

/** The injury report form: a saved report to edit, the tagged child's parents, and the send outcome. */
interface InjuryReportView : BaseView {
    fun showInjury(userInjury: InjuryEntity?)

    fun showParentDropDown(parents: List<UserEntity>)

    fun onSaveResult(success: Boolean, isUpdate: Boolean, message: String)
}
