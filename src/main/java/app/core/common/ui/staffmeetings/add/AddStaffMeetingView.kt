/*
 * The add-meeting screen, told by the save consumers whether the save succeeded.
 */
package app.core.common.ui.staffmeetings.add

import app.core.base.BaseView

interface AddStaffMeetingView : BaseView {
    fun onSaveResult(success: Boolean)
}
