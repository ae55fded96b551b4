/*
 * Sends one piece of free-text feedback tied to an id taken from the intent. The same request body
 * is sent to one of three endpoints, chosen by an integer extra. The result is handled by
 * SaveCallback, which is given the success message.
 */
package au.com.dortelio.ui.feedback

import android.os.Bundle
import app.core.common.util.UserSession2
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.mvvm.base.SaveCallback
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Sends the user's feedback on what "intent_curriculum_program_id" names: a centre document
 * ("intent_feedback_type" 2), a staff document (3), or otherwise a curriculum program. Empty
 * feedback is refused.
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_txt_title.setText(R.string.title_feedback)
        toolbar_btn_right.setImageResource(R.drawable.ic_action_send)
    }

    override fun onToolbarRightClick() {
        // When validateRequired fails, nothing is built or sent.
        if (!DialogHelper2.validateRequired(feedback_edt_message)) return
        val item = JsonObject()
        item.addProperty("CentreId", UserSession2.getCentreId())
        item.addProperty("UserId", UserSession2.getUserId())
        item.addProperty("Token", UserSession2.getToken())
        item.addProperty("Username", UserSession2.getUserName())
        // A missing extra leaves "Id" as JSON null.
        item.addProperty("Id", intent.getStringExtra("intent_curriculum_program_id"))
        item.addProperty("Feedback", feedback_edt_message.text.toString().trim())
        val body = JsonObject()
        body.add("item", item)
        val api = ApiProvider().apiService
        // When the extra is missing, the type defaults to 0 and falls through to
        // updateFamilyFeedback. For example, 2 goes to the policy call and 5 goes to the family
        // call.
        val call = when (intent.getIntExtra("intent_feedback_type", 0)) {
            2 -> api.sendPolicyFeedback(body)
            3 -> api.sendStaffDocumentFeedback(body)
            else -> api.updateFamilyFeedback(body)
        }
        // The loading indicator is shown before the call is queued; the callback owns what happens
        // once a reply arrives.
        showLoading()
        call.enqueue(SaveCallback(this, R.string.msg_feedback_sent))
    }
}
