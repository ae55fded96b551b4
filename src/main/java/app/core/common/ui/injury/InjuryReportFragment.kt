/*
 * setupViews reads the report from the arguments, lists the child and every field that has a
 * value, and shows either the signature box or the signed mark. sendReport checks that the report
 * is unsigned and that the box has ink, then uploads the drawing. When the upload finishes,
 * sendSignature posts the report id, the session's details and the image address, and on success
 * marks the report signed and has the activity show it again. The fragment must live in an
 * InjuryDetailActivity, and its arguments must hold the report.
 */
package app.core.common.ui.injury

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.common.receiver.UploadResultReceiver
import app.core.common.util.UserSession2
import app.core.util.NetworkUtils
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.injurydetails.InjuryDetailActivity
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * An injury report (argument INTENT_INJURY_REPORT) as the parent reads it, with a box for the
 * parent's signature while the report is unsigned. [sendReport] uploads the signature and sends
 * it with the report; the screen then shows the report signed.
 */
class InjuryReportFragment : BaseFragment() {
    /**
     * Set in setupViews; sendReport and sendSignature read it, so neither may run before
     * setupViews.
     */
    lateinit var injury: InjuryEntity

    override fun getLayoutId() = R.layout.fragment_injury_report

    // The toolbar is the screen's own.
    override fun setupToolbar() {}

    override fun setupViews() {
        injury = requireArguments().getSerializable("INTENT_INJURY_REPORT") as InjuryEntity
        rootView.findViewById<TextView>(R.id.injury_detail_tv_child).text = injury.child
        val fields = listOf(
            R.string.injury_incident_date to injury.incidentDate,
            R.string.injury_location to injury.location,
            R.string.injury_general_activity to injury.generalActivity,
            R.string.injury_trauma to injury.injuryTrauma,
            R.string.injury_illness to injury.illness,
            R.string.injury_missing to injury.missing,
            R.string.injury_taken_or_removed to injury.takenOrRemoved,
            R.string.injury_affected to injury.affected?.joinToString(", "),
            R.string.injury_action_taken to injury.actionTaken,
            R.string.injury_action_details to injury.actionTakenDetails,
            R.string.injury_steps_taken to injury.stepsTaken,
            R.string.injury_parent_notified to injury.parentNotified,
            R.string.injury_director_notified to injury.directorNotified,
            R.string.injury_other_agency to injury.otherAgency,
            R.string.injury_regulatory_authority to injury.regulatoryAuthority,
            R.string.injury_additional_notes to injury.additionalNotes,
            R.string.injury_witness_name to injury.witnessName,
            R.string.injury_rp_name to injury.rpName
        )
        // Fields that are null or empty are left out, so a report with only location and trauma
        // filled shows two lines, each as label, colon and value.
        rootView.findViewById<TextView>(R.id.injury_detail_tv_details).text = fields
            .filter { !it.second.isNullOrEmpty() }
            .joinToString("\n") { getString(it.first) + ": " + it.second }
        // Any non-empty parentSignature counts as signed, which hides the box and shows the signed
        // text instead.
        val signed = !injury.parentSignature.isNullOrEmpty()
        val signView = rootView.findViewById<SignatureView>(R.id.injury_detail_parent_sign)
        signView.setHint(R.string.signature)
        signView.visibility = if (signed) View.GONE else View.VISIBLE
        rootView.findViewById<View>(R.id.injury_detail_tv_signed).visibility = if (signed) View.VISIBLE else View.GONE
    }

    fun sendReport() {
        val signView = rootView.findViewById<SignatureView>(R.id.injury_detail_parent_sign)
        // sendSignature sets parentSignature once it succeeds, so a second tap after signing stops
        // here.
        if (!injury.parentSignature.isNullOrEmpty()) {
            showMessageRes(R.string.injury_detail_already_signed)
            return
        }
        if (signView.isEmpty) {
            showMessageRes(R.string.injury_detail_must_sign)
            return
        }
        showLoading()
        val bitmap = signView.signaturePad.signatureBitmap
        // Only code 201 is acted on, so progress results leave the loading state showing.
        NetworkUtils.uploadBitmap(baseActivity, bitmap, object : UploadResultReceiver.MediaPickerListener {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode != 201) return
                val path = resultData?.getString("intent_upload_service_media_url") ?: ""
                // A missing or empty path ends the wait with a failure message, and nothing is
                // sent to the server.
                if (path.isEmpty()) {
                    hideLoading()
                    showMessageRes(R.string.injury_report_fails)
                    return
                }
                // The server gets the full address, that is the base string plus "image/" plus the
                // path, not the bare path.
                sendSignature(getString(R.string.media_base_url) + "image/" + path)
            }
        })
        bitmap.recycle()
    }

    fun sendSignature(signature: String) {
        val request = JsonObject()
        request.addProperty("Id", injury.id)
        request.addProperty("UserId", UserSession2.getUserId())
        request.addProperty("Token", UserSession2.getToken())
        request.addProperty("CentreId", UserSession2.getCentreId())
        request.addProperty("ParentName", UserSession2.getParentName())
        request.addProperty("ParentSignature", signature)
        val body = JsonObject()
        body.add("incident", request)
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the views can be changed.
        ApiProvider().apiService.updateIncident(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                showMessageRes(R.string.injury_detail_signed)
                // Storing the signature on the report before the activity redraws makes it show as
                // signed, and makes a later sendReport refuse.
                injury.parentSignature = signature
                val screen = baseActivity as InjuryDetailActivity
                screen.injuryEntity = injury
                screen.showInjuryDetail()
            }, {
                hideLoading()
                showMessageRes(R.string.injury_report_fails)
            })
    }
}
