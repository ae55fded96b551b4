/*
 * Checks the dialog's signature and uploads it. It then sends the child's attendance for the given
 * day with the stored url, keeping the progress on from the start to the last answer. The dialog
 * closes only on a successful answer, so after any failure it stays open for another try.
 */
package app.main.core.ui.attendance

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.core.common.receiver.UploadResultReceiver
import app.core.util.NetworkUtils
import app.main.core.util.PrefHelper
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shared.app.core.network.ApiClient

/**
 * Signs the missing signature of an earlier day ([attendanceDate]) of the child with the dialog's
 * signature, then closes the dialog.
 */
class UpdateSignatureClickListener(
    val view: View,
    val activity: AttendanceModeActivity,
    val dialog: AlertDialog,
    val childId: String,
    val attendanceDate: String
) : View.OnClickListener {

    override fun onClick(button: View) {
        // Looked up in view, the dialog's own layout, not in the activity.
        val signatureView = view.findViewById<SignatureView>(R.id.dialog_update_signature_sv)
        if (signatureView.isEmpty) {
            activity.showMessage(R.string.must_sign_signature)
            return
        }
        activity.showProgress()
        NetworkUtils.uploadImage(activity, signatureView.signaturePad.signatureBitmap, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                val url = resultData?.getString("intent_upload_service_media_url")
                // An empty or missing url ends the flow here with the upload message.
                if (url.isNullOrEmpty()) {
                    activity.onNothing()
                    activity.showMessage(R.string.upload_fails)
                    return
                }
                val attendance = JsonObject().apply {
                    // A missing centre id is sent as an empty string.
                    addProperty("CentreId", PrefHelper.prefs?.getString("pref_centre_id", "") ?: "")
                    addProperty("ChildId", childId)
                    addProperty("AttendanceDate", attendanceDate)
                    addProperty("Signature", url)
                }
                // The server gets the fields wrapped under an attendance key.
                ApiClient().api.updateChildAttendance(JsonObject().apply { add("attendance", attendance) })
                    .enqueue(object : Callback<BaseEntity> {
                        override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                            activity.onNothing()
                            // Any non-2xx status shows the upload message, the same one as a
                            // failed upload.
                            activity.showMessage(if (response.isSuccessful) R.string.your_signature_recorded else R.string.upload_fails)
                            if (response.isSuccessful) dialog.dismiss()
                        }

                        // A network failure hides the progress and keeps the dialog open.
                        override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                            activity.onNothing()
                            activity.showMessage(R.string.msg_network_error)
                        }
                    })
            }
        })
    }
}
