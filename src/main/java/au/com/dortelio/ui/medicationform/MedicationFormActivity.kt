/*
 * Builds and sends a medication request for one child passed in the intent. The child's name is
 * shown at the top. Name and dosage must be filled in; time and reason may be empty. The reply
 * goes to SaveCallback with the sent message.
 */
package au.com.dortelio.ui.medicationform

import android.os.Bundle
import android.widget.TextView
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.mvvm.base.SaveCallback
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject

/**
 * A parent's request that a child (intent_injury_child, with the parent's id, name and token) be
 * given a medication: its name, dosage, time and reason.
 */
class MedicationFormActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_medication_form

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is not null-checked, so this screen needs the child extra to open.
        val child = intent.getSerializableExtra("intent_injury_child") as UserEntity
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.medication_form)
        findViewById<TextView>(R.id.medication_form_tv_child).text = child.name
        findViewById<TextView>(R.id.medication_form_btn_submit).setOnClickListener { submit(child) }
    }

    private fun submit(child: UserEntity) {
        val required = listOf(R.id.medication_form_edt_name, R.id.medication_form_edt_dosage)
        // all stops at the first failing check. With both name and dosage empty, only the name
        // field is checked on that press.
        if (!required.all { DialogHelper2.validateRequired(findViewById<TextView>(it)) }) return
        val body = JsonObject().apply {
            // The centre id comes from preferences, not the child. It is "" when the preferences
            // or the key are missing.
            addProperty("CentreId", AppPrefs.preferences?.getString("pref_centre_id", "") ?: "")
            addProperty("ChildId", child.id)
            addProperty("Child", child.name)
            // The parent's id, name and token are all taken from the child entity, not from the
            // signed-in session.
            addProperty("ParentId", child.parentId)
            addProperty("ParentName", child.parentName)
            addProperty("Token", child.token)
            addProperty("Medication", text(R.id.medication_form_edt_name))
            addProperty("Dosage", text(R.id.medication_form_edt_dosage))
            addProperty("Time", text(R.id.medication_form_edt_time))
            addProperty("Reason", text(R.id.medication_form_edt_reason))
        }
        showLoading()
        ApiProvider().apiService.addChildMedication(body).enqueue(SaveCallback(this, R.string.msg_medication_sent))
    }

    /**
     * Reads a field's text trimmed, so input made only of spaces is sent as "".
     */
    private fun text(id: Int) = findViewById<TextView>(id).text.toString().trim()
}
