/*
 * Serves as the injury report request's callback by handing both outcomes to an InjuryCallback,
 * whose runnable starts the signing once the reports have been dealt with. The signing then runs
 * in steps. First the pad's bitmap is uploaded and the URL is taken from the upload's result
 * bundle. Next one attendance is posted for each ticked child, all in parallel, and one report is
 * made when the last answer arrives. The form's fields are read from the activity when the posts
 * are built, not when this object is made.
 */
package app.main.core.util

import android.os.Bundle
import app.core.common.receiver.UploadResultReceiver
import app.core.common.util.InjuryCallback
import app.core.util.NetworkUtils
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.InjuryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shared.app.core.network.ApiClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Signs the ticked children in (or out) on the attendance screen, once the parent has been offered
 * the child's unsigned injury reports: the signature is uploaded, then today's attendance of each
 * ticked child is posted with it and the form's details. The screen shows the server's answer, and
 * [callback] is told whether the ticked children are to be cleared (the server refused them).
 */
class ChildInjuryCallback(
    val callback: SignatureHelper.Callback,
    val activity: AttendanceModeActivity,
    val childId: String,
    val childName: String
) : Callback<List<InjuryEntity>> {
    /**
     * This Runnable is the only route to uploadSignature; InjuryCallback decides when it runs.
     */
    private val injuryCheck = InjuryCallback(Runnable { uploadSignature() }, activity, childId, childName)

    override fun onResponse(call: Call<List<InjuryEntity>>, response: Response<List<InjuryEntity>>) =
        injuryCheck.onResponse(call, response)

    override fun onFailure(call: Call<List<InjuryEntity>>, t: Throwable) = injuryCheck.onFailure(call, t)

    private fun uploadSignature() {
        // The bitmap is read at upload time, so whatever is drawn at that moment is what gets
        // sent.
        val signature = activity.findViewById<SignatureView>(R.id.attendance_signature_view).signaturePad.signatureBitmap
        NetworkUtils.uploadImage(activity, signature, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                val url = resultData?.getString("intent_upload_service_media_url")
                // A null or empty URL ends the signing with a message and isRemove false, which
                // keeps the ticked children.
                if (url.isNullOrEmpty()) {
                    activity.showMessage(R.string.upload_fails)
                    callback.onResult(false)
                } else {
                    postAttendances(url)
                }
            }
        })
    }

    private fun postAttendances(signatureUrl: String) {
        // The ticked children are copied into a list; a missing adapter or set gives an empty one.
        val children = activity.childAdapter?.checkedChildren?.toList().orEmpty()
        // The sign-in button's selected state means sign-out. It picks the signature field name
        // and leaves out the pick-up, sunscreen and medication fields.
        val isSignOut = activity.findViewById<CustomClickTextView>(R.id.signature_btn_sign_in).isSelected
        val prefs = PrefHelper.prefs
        // Locale.US keeps the digits Western whatever the device's locale is.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // Counts the posts still waiting. Retrofit delivers callbacks on the main thread, so the
        // decrements need no lock.
        var pending = children.size
        for (child in children) {
            val attendance = JsonObject().apply {
                // The centre comes from preferences and falls back to empty when preferences are
                // missing.
                addProperty("CentreId", prefs?.getString("pref_centre_id", "") ?: "")
                addProperty("ChildId", child.childId)
                addProperty("AttendanceDate", today)
                addProperty(if (isSignOut) "SignatureOut" else "SignatureIn", signatureUrl)
                addProperty("ParentId", activity.parentEntity?.parentId)
                addProperty("ParentName", activity.parentEntity?.parentName)
                addProperty("Comments", text(R.id.signature_edt_comment))
                if (!isSignOut) {
                    addProperty("EstimatedPickup", text(R.id.signature_edt_estimate_pickup))
                    addProperty("PersonPickup", text(R.id.signature_edt_person_name))
                    addProperty("Sunscreen", activity.findViewById<CustomCheckbox>(R.id.attendance_cb_sunscreen).isChecked)
                    // The medication name is sent only when its box is ticked; otherwise the key
                    // is left out.
                    if (activity.findViewById<CustomCheckbox>(R.id.attendance_cb_medication).isChecked) {
                        addProperty("Medication", text(R.id.signature_edt_medication_name))
                    }
                }
            }
            val body = JsonObject().apply { add("attendance", attendance) }
            ApiClient().api.updateChildAttendance(body).enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    // Only the last answer to arrive reaches finish. For example, with three
                    // children the first two answers take pending from 3 to 1, and the third takes
                    // it to 0 and passes its own body. The earlier bodies are never looked at.
                    if (--pending == 0) finish(response.body())
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    // When the last answer is a failure, finish gets null and treats it as a
                    // network error, even if other posts succeeded.
                    if (--pending == 0) finish(null)
                }
            })
        }
    }

    private fun finish(result: BaseEntity?) {
        // Counts as signed only for one of the four sign-in or sign-out results. A null answer or
        // a null result field is not signed.
        val signed = result?.result in setOf("signed_in", "signed_out", "signed_in_already", "signed_out_already")
        // isRemove is true only when an answer arrived and is not a signed state. A network
        // failure, passed as null, keeps the ticked children.
        callback.onResult(result != null && !signed)
        if (result == null) activity.showMessage(R.string.msg_network_error)
        // Also runs for null, after the network error message.
        activity.showResultMessage(result)
    }

    private fun text(id: Int) = activity.findViewById<CustomEditText>(id).text.toString()
}
