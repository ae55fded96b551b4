/*
 * Saves an upcoming day as not attending. It first checks that a signature was drawn, then uploads
 * the signature image. It then sends the non-attendance with that image's url and the comment, and
 * finally closes the dialog and reloads the days. The second network step runs from the first
 * one's callback, so the two always go in order, and the progress indicator stays up across both.
 */
package app.core.main.ui.upcomingdays

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.core.common.receiver.UploadResultReceiver
import app.core.common.util.UserSession2
import app.core.util.NetworkUtils
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReportEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.childupcomingdays.UpcomingDaysActivity
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Records an upcoming day as not attending, signed and with the reason given, then reloads the days. */
class NotAttendingClickListener(
    val signatureView: SignatureView,
    val activity: UpcomingDaysActivity,
    val report: ReportEntity,
    val edtComment: CustomEditText,
    val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        // An empty pad stops here with a prompt, before any progress shows or any upload starts.
        if (signatureView.isEmpty) {
            activity.showMessage(R.string.must_sign_signature)
            return
        }
        activity.showProgress()
        NetworkUtils.uploadImage(activity, signatureView.signaturePad.signatureBitmap, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                // The result code is not read: only a non-empty url counts as a successful upload.
                val url = resultData?.getString("intent_upload_service_media_url")
                if (url.isNullOrEmpty()) {
                    activity.hideProgress()
                    activity.showMessage(R.string.upload_fails)
                    return
                }
                // The record is signed as the session's user, while the day and the child come
                // from the tapped report.
                val attendance = JsonObject().apply {
                    addProperty("Token", UserSession2.getToken())
                    addProperty("ChildId", report.childId)
                    addProperty("Comments", edtComment.text.toString())
                    addProperty("SignInParentId", UserSession2.getUserId())
                    addProperty("AttendanceDate", report.attendanceDate)
                    addProperty("Signature", url)
                    addProperty("SignInParent", UserSession2.getUserName())
                }
                // The record is wrapped under an attendance key, the shape in which the endpoint
                // takes it.
                ApiProvider().apiService.addChildNonAttendance(JsonObject().apply { add("attendance", attendance) })
                    .enqueue(object : Callback<BaseEntity> {
                        // Any answer, error statuses included, closes the dialog and reloads.
                        override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                            activity.hideProgress()
                            dialog.dismiss()
                            activity.loadReports()
                        }

                        override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                            // On failure the dialog stays open, so the parent can try again.
                            activity.hideProgress()
                            activity.showMessage(R.string.msg_network_error)
                        }
                    })
            }
        })
    }
}
