/*
 * A hazard log screen, told whether saving the log succeeded.
 */
package app.common.core.ui.hazardlogs.details

import app.core.base.BaseView

/** A hazard log's screen: the outcome of saving the log. */
interface HazardLogDetailsView : BaseView {
    fun onSaveResult(result: Boolean)
}
