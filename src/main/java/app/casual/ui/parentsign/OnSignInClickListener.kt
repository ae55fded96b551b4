/*
 * Runs the parent's sign action: it checks that children are ticked and the pad is signed, uploads
 * the signature image once, then sends one updateChildAttendance call per ticked child carrying
 * the uploaded URL. A shared countdown waits for every call to answer before finish hides the
 * loading state, shows the outcome and reloads today's attendance into the list through
 * SignInObserver. Whether this is a sign-in or a sign-out comes from the button's selected state.
 */
package app.casual.ui.parentsign

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.core.common.receiver.UploadResultReceiver
import app.core.common.util.UserSession2
import app.core.util.NetworkUtils
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.parentsignchildrenin.ParentSignChildrenInActivity
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Signs the ticked children in (or out, when the button is selected) with the parent's signature
 * and the form's details, one attendance a child; then shows the server's answer and the
 * children's attendance again.
 */
class OnSignInClickListener(val activity: ParentSignChildrenInActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // A copy of the ticks taken now, so ticking during the upload does not change which
        // children are sent; a missing adapter gives an empty list.
        val reports = activity.reportAdapter?.selectedItems?.toList().orEmpty()
        val signatureView = activity.findViewById<SignatureView>(R.id.parent_attendance_signature_view)
        if (reports.isEmpty()) {
            activity.showMessageRes(R.string.select_child)
            return
        }
        if (signatureView.isEmpty) {
            activity.showMessageRes(R.string.must_sign_signature)
            return
        }
        // Read before the upload starts; a selected button means sign-out, which sends
        // SignatureOut and leaves out the pickup, sunscreen and medication fields.
        val isSignOut = view.isSelected
        activity.showLoading()
        NetworkUtils.uploadImage(activity, signatureView.signaturePad.signatureBitmap, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                val url = resultData?.getString("intent_upload_service_media_url")
                // A missing bundle or an empty URL stops here, so no attendance is sent without a
                // signature image.
                if (url.isNullOrEmpty()) {
                    activity.hideLoading()
                    activity.showMessageRes(R.string.upload_fails)
                    return
                }
                // One count per child; each reply, success or failure, takes one off, and only the
                // reply that reaches zero calls finish. Example: three children count 3, 2, 1, 0,
                // so finish runs after the third reply and uses that reply's body.
                var pending = reports.size
                for (report in reports) {
                    val attendance = JsonObject().apply {
                        addProperty("CentreId", UserSession2.getCentreId())
                        addProperty("ChildId", report.childId)
                        addProperty("AttendanceDate", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
                        addProperty(if (isSignOut) "SignatureOut" else "SignatureIn", url)
                        addProperty("ParentId", UserSession2.getUserId())
                        addProperty("ParentName", UserSession2.getUserName())
                        if (!isSignOut) {
                            // The form fields are read when the upload returns, not when the
                            // button was tapped.
                            addProperty("EstimatedPickup", text(R.id.parent_signature_edt_estimate_pickup))
                            addProperty("PersonPickup", text(R.id.parent_signature_edt_person_name))
                            addProperty("Sunscreen", activity.findViewById<CheckBox>(R.id.parent_attendance_cb_sunscreen).isChecked)
                            if (activity.findViewById<CheckBox>(R.id.parent_attendance_cb_medication).isChecked) {
                                addProperty("Medication", text(R.id.parent_signature_edt_medication_name))
                            }
                        }
                    }
                    ApiProvider().apiService.updateChildAttendance(JsonObject().apply { add("attendance", attendance) })
                        .enqueue(object : Callback<BaseEntity> {
                            override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                                // An error status gives a null body, which finish handles like a
                                // network failure.
                                if (--pending == 0) finish(response.body(), signatureView)
                            }

                            override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                                if (--pending == 0) finish(null, signatureView)
                            }
                        })
                }
            }
        })
    }

    private fun finish(result: BaseEntity?, signatureView: SignatureView) {
        activity.hideLoading()
        if (result == null) {
            activity.showMessageRes(R.string.msg_network_error)
            return
        }
        // The pad is cleared only on success, so after an error the parent can resend without
        // signing again.
        signatureView.signaturePad.clear()
        activity.showSignResult(result)
        ApiProvider().apiService.getParentChildAttendances(
            UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken(),
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        ).enqueue(SignInObserver(activity.getViewModel()))
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
}
