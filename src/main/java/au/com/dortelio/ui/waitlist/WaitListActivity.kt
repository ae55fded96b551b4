/*
 * Shows the wait-list form. On submit it checks the required fields and builds a JSON body from
 * the trimmed field texts and the stored centre id. It posts the body with the loading indicator
 * shown and SaveCallback, given the success message, handling the reply.
 */
package au.com.dortelio.ui.waitlist

import android.os.Bundle
import android.widget.TextView
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseActivity
import au.com.dortelio.mvvm.base.SaveCallback
import au.com.dortelio.util.AppPrefs
import com.google.gson.JsonObject

/** Adds a child to the centre's wait list: the child's and a parent's details. */
class WaitListActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_wait_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.toolbar_txt_title).setText(R.string.add_child_to_waitlist)
        findViewById<TextView>(R.id.wait_list_btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val required = listOf(R.id.wait_list_edt_child_name, R.id.wait_list_edt_parent_name, R.id.wait_list_edt_phone)
        // all stops at the first field for which validateRequired returns false, so the fields
        // after it are not checked on that tap.
        if (!required.all { DialogHelper2.validateRequired(findViewById<TextView>(it)) }) return
        val body = JsonObject().apply {
            // Falls back to an empty value when preferences are null or hold no centre id.
            addProperty("CentreId", AppPrefs.preferences?.getString("pref_centre_id", "") ?: "")
            addProperty("ChildName", text(R.id.wait_list_edt_child_name))
            // Date of birth and email are not in the required list and may be sent empty.
            addProperty("ChildDob", text(R.id.wait_list_edt_child_dob))
            addProperty("ParentName", text(R.id.wait_list_edt_parent_name))
            addProperty("Phone", text(R.id.wait_list_edt_phone))
            addProperty("Email", text(R.id.wait_list_edt_email))
        }
        showLoading()
        ApiProvider().apiService.addWaitlist(body).enqueue(SaveCallback(this, R.string.msg_added_to_waitlist))
    }

    /**
     * Trimming drops surrounding spaces, so a field holding only spaces is sent empty.
     */
    private fun text(id: Int) = findViewById<TextView>(id).text.toString().trim()
}
