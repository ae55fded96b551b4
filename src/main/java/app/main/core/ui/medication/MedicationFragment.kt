/*
 * Shows one medication record taken from the fragment's arguments and records it when the screen
 * asks this page to submit. Staff send a completed flag with their name. A parent must draw a
 * signature, which is uploaded first, and its URL is then sent. Both paths end in [send], which on
 * success updates the local record, redraws the page and refreshes the activity's navigation.
 * Pages must be made with newInstance so the record is in the arguments before setupViews runs.
 */
package app.main.core.ui.medication

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.core.common.util.UserSession2
import app.core.util.NetworkUtils
import app.mvvm.base.fragment.BaseFragment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.MedicationEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.medicationdetail.MedicationDetailActivity
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A medication record's page: what to give and when, and who gave it. Sending it marks the record
 * given by the signed-in staff member, or, for a parent, signs it with the signature drawn.
 */
class MedicationFragment : BaseFragment() {
    /**
     * Read from the arguments in setupViews and changed in place after a successful send, so the
     * page stays in step with the server without a reload.
     */
    lateinit var medication: MedicationEntity

    override fun getLayoutId() = R.layout.fragment_medication

    /** The page lives under its screen's toolbar. */
    override fun setupToolbar() {}

    override fun setupViews() {
        // Throws if the fragment was not made by newInstance, since no arguments or no record
        // cannot be cast.
        medication = requireArguments().getSerializable(ARG_MEDICATION) as MedicationEntity
        showRecord()
    }

    /**
     * An empty user type counts as a parent, so a session without a type takes the signature path.
     * The match ignores case, so "Parent" also counts.
     */
    fun isParent(): Boolean = UserSession2.getUserType().let { it.isEmpty() || it.equals("parent", true) }

    /**
     * Rebuilds every field from [medication]. It is called again after a send so that the changed
     * fields show.
     */
    fun showRecord() {
        rootView.findViewById<TextView>(R.id.medication_tv_name).text = medication.medication
        rootView.findViewById<TextView>(R.id.medication_tv_dosage).text = getString(R.string.medication_dosage, medication.dosage, medication.time)
        rootView.findViewById<TextView>(R.id.medication_tv_status).text =
            if (medication.isCompleted) getString(R.string.medication_given_by, medication.administeredBy) else getString(R.string.medication_not_given)
        // The signed label shows whenever a signature URL is stored, for staff and parents alike.
        rootView.findViewById<View>(R.id.medication_tv_signed).visibility = if (medication.parentSignature.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The signature pad shows only to a parent and only while the record is unsigned, so a
        // signed record cannot be signed again here.
        rootView.findViewById<View>(R.id.medication_signature).visibility =
            if (isParent() && medication.parentSignature.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Submit for the current page. Staff mark the record given at once, with no signature check.
     */
    override fun onPostLoad() {
        if (!isParent()) {
            send(JsonObject().also {
                it.addProperty("IsCompleted", true)
                // The staff name is sent here and, on success, is also written into the local
                // record.
                it.addProperty("AdministeredBy", UserSession2.getStaffName())
            })
            return
        }
        val signature = rootView.findViewById<SignatureView>(R.id.medication_signature)
        // An untouched pad stops the submit with a message, before any loading is shown.
        if (signature.isEmpty) {
            showMessageRes(R.string.signature_required)
            return
        }
        // Loading stays up through the upload. send shows it again and hides it when the update
        // answers.
        showLoading()
        NetworkUtils.uploadBitmap(baseActivity, signature.signaturePad.signatureBitmap, object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A missing body or a body without "url" is handled as a failure, so the record is
                // never sent without a signature URL.
                val url = response.body()?.get("url")?.asString
                if (url == null) {
                    // Hands the HTTP status message on, although onFailure shows a fixed message.
                    onFailure(call, Exception(response.message()))
                    return
                }
                send(JsonObject().also { it.addProperty("ParentSignature", url) })
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                hideLoading()
                showMessageRes(R.string.msg_record_failed)
            }
        })
    }

    /** Sends [fields] as the record's change; once stored, the page and the toolbar show it. */
    fun send(fields: JsonObject) {
        // Centre and token go inside the medication object, which is then wrapped under
        // "medication" and sent with the record's id.
        fields.addProperty("CentreId", UserSession2.getCentreId())
        fields.addProperty("Token", UserSession2.getToken())
        showLoading()
        ApiProvider().apiService.updateChildMedication(JsonObject().also { it.add("medication", fields) }, medication.id)
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    hideLoading()
                    // A non-2xx answer leaves the local record unchanged.
                    if (!response.isSuccessful) {
                        showMessageRes(R.string.msg_record_failed)
                        return
                    }
                    // Tells the staff path from the parent path by which key was sent.
                    if (fields.has("IsCompleted")) {
                        medication.isCompleted = true
                        // Mirrors what the server stored, so showRecord and updateNavigation see
                        // the given state without a reload.
                        medication.administeredBy = UserSession2.getStaffName()
                    } else {
                        // With the uploaded URL set, showRecord hides the pad and shows the signed
                        // label.
                        medication.parentSignature = fields.get("ParentSignature").asString
                    }
                    showRecord()
                    (baseActivity as MedicationDetailActivity).updateNavigation()
                    showMessageRes(R.string.msg_recorded)
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    hideLoading()
                    showMessageRes(R.string.msg_record_failed)
                }
            })
    }

    companion object {
        private const val ARG_MEDICATION = "bundle_medication"

        /**
         * Stores the record as a Serializable argument, so it survives the fragment being
         * recreated.
         */
        fun newInstance(medication: MedicationEntity) = MedicationFragment().also {
            it.arguments = Bundle().also { args -> args.putSerializable(ARG_MEDICATION, medication) }
        }
    }
}
