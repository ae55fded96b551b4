/*
 * Dispatches on the activity's runtime type, so one listener serves both screens and any other
 * activity ignores the click. The send path runs its checks in order and returns at the first that
 * fails, leaving the injury entity untouched; only when all pass is the form copied in and
 * saveSignatures started.
 */
package app.client.core.ui.injuryreport

import android.app.Activity
import android.view.View
import app.util.DialogHelper2
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injuryreport.InjuryReportActivity
import au.com.dortelio.ui.staffcommunications.diary.StaffDiaryActivity
import kotlinx.android.synthetic.main.activity_injury_report.*

/**
 * The toolbar's filter button: narrows what the staff diary lists. On the injury report it is the
 * send button. A report needs a tagged child, the incident date, and the signatures of the person
 * completing it and of the witness; the form then goes into the report and the signatures are
 * uploaded, after which the report is sent.
 */
class FilterClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        when (activity) {
            is StaffDiaryActivity -> activity.mAdapter.showTypeFilter()
            is InjuryReportActivity -> send(activity)
        }
    }

    private fun send(activity: InjuryReportActivity) {
        with(activity) {
            if (taggedChildren.isEmpty()) {
                showMessageRes(R.string.injury_report_no_child)
                return
            }
            if (!DialogHelper2.validateRequired(injury_report_edt_incident_date)) return
            if (injury_report_staff_sign.isEmpty || injury_report_witness_sign.isEmpty) {
                showMessageRes(R.string.injury_report_must_sign)
                return
            }
            // Ids and names are joined in tag order with commas, a null becoming an empty piece:
            // ids 12 and null give "12,".
            injury.childId = taggedChildren.joinToString(",") { it.id ?: "" }
            injury.child = taggedChildren.joinToString(",") { it.name ?: "" }
            // Text fields are copied as typed, so an empty field is stored as an empty string, not
            // null.
            injury.incidentDate = injury_report_edt_incident_date.text.toString()
            injury.location = injury_report_edt_incident_loc.text.toString()
            injury.generalActivity = injury_report_edt_incident_activity.text.toString()
            injury.injuryTrauma = injury_report_edt_incident_cause.text.toString()
            injury.illness = injury_report_edt_incident_surrounding.text.toString()
            injury.missing = injury_report_edt_incident_missing.text.toString()
            injury.takenOrRemoved = injury_report_edt_incident_removed.text.toString()
            injury.actionTaken = injury_report_edt_action_detail.text.toString()
            injury.stepsTaken = injury_report_edt_action_medical_step.text.toString()
            // The two action boxes are stored as booleans, unlike the draft flag's yes/no string.
            injury.isEmergencyServicesAttend = injury_report_cb_action_service.isChecked
            injury.isMedicalAttention = injury_report_cb_action_medical.isChecked
            injury.actionTakenDetails = injury_report_edt_action_medical_details.text.toString()
            injury.parentNotified = injury_report_edt_noti_parent.text.toString()
            injury.parentNotifiedDateTime = injury_report_edt_noti_parent_date.text.toString()
            injury.directorNotified = injury_report_edt_noti_director.text.toString()
            injury.directorNotifiedDateTime = injury_report_edt_noti_director_date.text.toString()
            injury.otherAgency = injury_report_edt_noti_other.text.toString()
            injury.otherAgencyDateTime = injury_report_edt_noti_other_date.text.toString()
            injury.regulatoryAuthority = injury_report_edt_noti_regulatory.text.toString()
            injury.regulatoryAuthorityDateTime = injury_report_edt_noti_regulatory_date.text.toString()
            injury.additionalNotes = injury_report_edt_additional_note.text.toString()
            injury.witnessName = injury_report_edt_witness_name.text.toString()
            injury.rpName = injury_report_edt_rp.text.toString()
            // The Other box is kept as its free text, marked "Other - " as the form reads it back.
            val other = injury_report_edt_nature_other.text.toString()
            // Only ticked boxes are kept, by their label text. Example: Other ticked with glass
            // typed gives Other - glass, and text already reading Other - glass is kept as it is,
            // so the prefix is never doubled.
            injury.affected = checkBoxes.filter { it.isChecked }.map {
                if (it.text.toString() != getString(R.string.injury_other)) it.text.toString()
                else if (other.startsWith("Other - ")) other else "Other - $other"
            }
            // Reset before saveSignatures so counting for this send starts from zero, even after
            // an earlier attempt.
            uploadCount = 0
            saveSignatures()
        }
    }
}
