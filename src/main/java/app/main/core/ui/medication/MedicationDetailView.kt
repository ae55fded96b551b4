/*
 * Screen contract for medication records. The screen implements it, and its presenter and the
 * records callback drive it.
 */
package app.main.core.ui.medication

import app.core.base.BaseView
import au.com.dortelio.entity.MedicationEntity

/** The medication records screen as its presenter and callbacks see it. */
interface MedicationDetailView : BaseView {
    /** Shows the child's records, or that there are none. */
    fun showMedications(medications: MutableList<MedicationEntity>?)

    /** Sends the record of the page shown. */
    fun submitCurrentPage()

    fun setLoading(isVisible: Boolean, isRefresh: Boolean)
}
