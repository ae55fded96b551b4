/*
 * Routes a sign button's click by the screen it sits on and that screen's mode. Mode 1 signs
 * children, other attendance modes log a visitor, and the centre check-in signs the staff member
 * in. The visitor and staff paths share upload, which checks the signature, uploads its bitmap and
 * then sends a request whose answer goes through result. The children path only starts a
 * broadcast.
 */
package app.main.core.ui.attendance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.base.BaseView
import app.core.common.receiver.UploadResultReceiver
import app.core.util.NetworkUtils
import app.util.DialogHelper2
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.attendancemode.AttendanceModeActivity
import au.com.dortelio.ui.centercheckin.CentreCheckInActivity
import au.com.dortelio.ui.view.SignatureView
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import shared.app.core.network.ApiClient

/**
 * The sign button of a signing form. On the attendance screen it signs the ticked children (their
 * checks start with intent_filter_child_checked), or a visitor in or out; on the centre check-in it
 * puts the staff member on duty as the responsible person. The signature must be drawn first.
 */
class SignInClickListener(val activity: Activity) : View.OnClickListener {

    override fun onClick(view: View) {
        // On any other activity a click does nothing.
        when (val screen = activity) {
            is AttendanceModeActivity -> if (screen.mode == 1) signChildren(screen, view) else logVisitor(screen)
            is CentreCheckInActivity -> signInResponsiblePerson(screen)
        }
    }

    private fun signChildren(screen: AttendanceModeActivity, button: View) {
        val children = screen.childAdapter?.checkedChildren
        when {
            // No adapter, or nothing ticked, asks for a child first.
            children.isNullOrEmpty() -> screen.showMessage(R.string.select_child)
            screen.findViewById<SignatureView>(R.id.attendance_signature_view).isEmpty ->
                screen.showMessage(R.string.must_sign_signature)
            else -> {
                // Disabled so a second tap cannot start a second round; nothing here enables it
                // again.
                button.isEnabled = false
                // Only the first ticked child is announced, with its id and name.
                LocalBroadcastManager.getInstance(screen).sendBroadcast(
                    Intent("intent_filter_child_checked")
                        .putExtra("intent_attendance_sign_out", children[0].childId)
                        .putExtra("intent_attendance_child_name", children[0].name)
                )
            }
        }
    }

    private fun logVisitor(screen: AttendanceModeActivity) {
        // Mode 2 signs a visitor in; every mode other than 1 and 2 signs one out.
        val isSignIn = screen.mode == 2
        val visitor = screen.visitorAdapter?.selected
        // Sign-in needs the name field filled; sign-out needs a visitor picked.
        if (isSignIn && !DialogHelper2.validateRequired(screen.findViewById<TextView>(R.id.signature_edt_name))) return
        if (!isSignIn && visitor == null) {
            screen.showMessage(R.string.select_visitor)
            return
        }
        // The fields are read when the upload answers, so edits made while it runs are sent.
        upload(screen, R.id.attendance_signature_view) { url ->
            val body = JsonObject().apply {
                addProperty("CentreId", pref("pref_centre_id"))
                addProperty("IsSignIn", isSignIn)
                addProperty("Signature", url)
                if (isSignIn) {
                    addProperty("Name", text(screen, R.id.signature_edt_name))
                    addProperty("Address", text(screen, R.id.signature_edt_add))
                    addProperty("Company", text(screen, R.id.signature_edt_company))
                    addProperty("Wwcc", text(screen, R.id.signature_edt_wwc_number))
                    addProperty("Reason", text(screen, R.id.signature_edt_comment))
                } else {
                    // Not null here, since a sign-out without a visitor returned above.
                    addProperty("VisitorId", visitor!!.id)
                }
            }
            // The screen gets the answer body to show, which is null on an error status.
            ApiClient().api.logVisitor(body).enqueue(result(screen) { screen.showResultMessage(it) })
        }
    }

    private fun signInResponsiblePerson(screen: CentreCheckInActivity) {
        upload(screen, R.id.centre_check_in_sv) { url ->
            val body = JsonObject().apply {
                addProperty("CentreId", pref("pref_centre_id"))
                addProperty("StaffId", pref("pref_user_id"))
                addProperty("Token", pref("pref_user_tkn"))
                addProperty("Signature", url)
            }
            // Only a result of success counts; an error status or empty body gives false.
            ApiClient().api.signInResponsiblePerson(body)
                .enqueue(result(screen) { screen.onRpSignInResult(it?.result == "success") })
        }
    }

    /** Uploads the signature drawn in [signatureId], then hands its stored path to [then]. */
    private fun upload(screen: Activity, signatureId: Int, then: (String) -> Unit) {
        val signature = screen.findViewById<SignatureView>(signatureId)
        // The screen must implement BaseView, or this cast throws.
        val view = screen as BaseView
        // Checked here as well, since the visitor and staff paths reach upload without a check of
        // their own.
        if (signature.isEmpty) {
            view.showMessageRes(R.string.must_sign_signature)
            return
        }
        // The loading stays on until an upload failure here, or the request's answer in result,
        // hides it.
        view.showLoading()
        NetworkUtils.uploadImage(screen, signature.signaturePad.signatureBitmap, object : UploadResultReceiver.MediaPickerListener {
            override fun onUploadResult(resultCode: Int, resultData: Bundle?) {
                // Success is judged only by a non-empty url; resultCode is not read.
                val url = resultData?.getString("intent_upload_service_media_url")
                if (url.isNullOrEmpty()) {
                    view.hideLoading()
                    view.showMessageRes(R.string.upload_fails)
                } else {
                    then(url)
                }
            }
        })
    }

    /**
     * Hides the loading on both outcomes. Only a network failure shows the error message; an error
     * status still reaches onAnswer, with a null body.
     */
    private fun result(view: BaseView, onAnswer: (BaseEntity?) -> Unit) = object : Callback<BaseEntity> {
        override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
            view.hideLoading()
            onAnswer(response.body())
        }

        override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
            view.hideLoading()
            view.showMessageRes(R.string.msg_network_error)
        }
    }

    /**
     * Missing preferences or keys become empty strings in the request.
     */
    private fun pref(key: String) = AppPrefs.preferences?.getString(key, "") ?: ""

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
}
