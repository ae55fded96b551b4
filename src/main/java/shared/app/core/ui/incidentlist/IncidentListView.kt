/*
 * Screen contract for the injury list.
 */
package shared.app.core.ui.incidentlist

import app.core.base.BaseView
import au.com.dortelio.entity.InjuryEntity

/** The centre's injury reports of one status. */
interface IncidentListView : BaseView {
    /**
     * Called from IncidentLoadObserver.onNext.
     */
    fun showIncidents(incidents: List<InjuryEntity>)
}
