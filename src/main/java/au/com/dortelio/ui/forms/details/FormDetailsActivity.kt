/*
 * Shows the hand-over form and sends it to the server. While the screen is opening, it fetches the
 * parent's children into the child spinner. Pressing the toolbar's right button is handled by
 * FormSubmitClickListener, which is given this activity. Both submit methods are public and end in
 * one addChildHandover call. After a successful reply the screen closes; after a failed one it
 * stays open.
 */
package au.com.dortelio.ui.forms.details

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.core.common.util.UserSession2
import app.form.FormSubmitClickListener
import app.form.LocalFormAttachment
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The hand-over form a parent fills in when bringing a child to the centre: the child, breakfast,
 * notes for the educators (required) and the parent's signature (required). Each field's tag is its
 * key in the form sent.
 */
class FormDetailsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_form_details

    override fun initView(savedInstanceState: Bundle?) {
        setToolbarTitle(getString(R.string.main_popup_hand_over_form))
        // The submit action is handed to a separate listener class rather than handled by
        // onToolbarRightClick.
        findViewById<View>(R.id.toolbar_btn_right).setOnClickListener(FormSubmitClickListener(this))
        // Marking the notes field selected, for example, lets long one-line text scroll as a
        // marquee.
        findViewById<View>(R.id.form_details_edt_notes).isSelected = true
        ApiProvider().apiService.getChildrenByParent(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<UserEntity>> {
                override fun onResponse(call: Call<List<UserEntity>>, response: Response<List<UserEntity>>) {
                    // A null body gives an empty spinner. Only the names are kept, so the spinner
                    // index is the only link back to a child.
                    val names = response.body().orEmpty().map { it.name }
                    findViewById<Spinner>(R.id.form_details_spn_child).adapter =
                        ArrayAdapter(this@FormDetailsActivity, android.R.layout.simple_spinner_dropdown_item, names)
                }

                // When the call fails, the spinner is left without an adapter and only a message
                // is shown.
                override fun onFailure(call: Call<List<UserEntity>>, t: Throwable) = showMessageRes(R.string.msg_network_error)
            })
    }

    /**
     * Drops a null list and any null items, then joins the urls with commas. For example, urls "a"
     * and "b" give "a,b", and no attachments give "".
     */
    fun submitFormWithFiles(signature: String, attachments: List<LocalFormAttachment?>?, fields: JsonArray) =
        submitFormData(signature, attachments.orEmpty().filterNotNull().joinToString(",") { it.url }, fields)

    /** Sends the form's [fields] with the signature's and the attachments' urls; once stored, the form closes. */
    fun submitFormData(signature: String, attachment: String, fields: JsonArray) {
        val form = JsonObject().also {
            it.addProperty("CentreId", UserSession2.getCentreId())
            it.addProperty("ParentId", UserSession2.getUserId())
            it.addProperty("Parent", UserSession2.getParentName())
            it.addProperty("Token", UserSession2.getToken())
            it.addProperty("Signature", signature)
            it.addProperty("Attachment", attachment)
            it.add("Form", fields)
        }
        showLoading()
        // The form is sent nested under "handover" inside an outer object.
        ApiProvider().apiService.addChildHandover(JsonObject().also { it.add("handover", form) })
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    // The loading indicator is hidden on both the success and the error path, so
                    // it never stays up after a reply.
                    hideLoading()
                    // Only a successful HTTP status closes the screen. An error status keeps the
                    // entries so the user can send again.
                    if (response.isSuccessful) {
                        showMessageRes(R.string.msg_form_sent)
                        finish()
                    } else {
                        showMessageRes(R.string.msg_form_failed)
                    }
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    hideLoading()
                    showMessageRes(R.string.msg_form_failed)
                }
            })
    }
}
