/*
 * Sorts medication lists in place by date; records without a date sort as 0, ahead of every dated
 * one.
 */
package common.util.data.ext

import au.com.dortelio.entity.MedicationEntity

/** Orderings of the entities as the screens show them. */
object DataUtils {

    /** Sorts medication records in place by their date, oldest first, so the latest comes last. */
    fun sortMedications(medications: ArrayList<MedicationEntity>) {
        medications.sortBy { it.date?.date ?: 0L }
    }
}
