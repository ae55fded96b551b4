/*
 * Screen for writing a push message and sending it to a chosen recipient group. A text watcher
 * keeps a remaining-character counter current as the user types. The right toolbar button
 * validates the message, hides the keyboard, and reads the recipient id kept in the tag of the
 * push_tv_for view. It then shows either a notice dialog or a confirmation dialog whose listener
 * receives that id. That tag is state shared between the recipient menu and the send path, so
 * initView must set it before any send.
 */
package au.com.dortelio.ui.pushnoti

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.RelativeLayout
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomEditText
import au.com.dortelio.ui.view.CustomTextView
import g.a.a.a.push.CloseClickListener
import g.a.a.a.push.DismissClickListener
import g.a.a.a.push.PushNotificationView
import g.a.a.a.push.PushNotificationViewModel
import g.a.a.a.push.RecipientMenuListener
import g.a.a.a.push.SendMessageClickListener
import app.util.DialogHelper2
import java.util.Locale

class PushNotificationActivity : BaseViewModelActivity<PushNotificationView, PushNotificationViewModel>(),
    PushNotificationView {

    companion object {
        const val DEFAULT_FOR = 0
    }

    override fun getLayoutId(): Int {
        // Resize mode makes the layout shrink above the soft keyboard instead of being covered by
        // it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return R.layout.activity_push_notification
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        attachView(this)

        // Start with an empty tag so the cast in onRightButtonClick always gets a String and reads
        // as no recipient picked yet.
        findViewById<CustomClickTextView>(R.id.push_tv_for).tag = ""
        // Called once here so the counter is filled before any typing; with an empty field it
        // shows 160.
        updateMessageCount()

        findViewById<CustomEditText>(R.id.push_edt_msg).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, including pastes and deletions, and the count is recomputed
            // from the full text each time.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateMessageCount()
            }
        })

        findViewById<RelativeLayout>(R.id.push_rl_for).setOnClickListener(CloseClickListener(this))
    }

    override fun onRightButtonClick() {
        val edtMsg = findViewById<CustomEditText>(R.id.push_edt_msg)
        // If validation fails, no dialog is shown and the keyboard is left open.
        if (!DialogHelper2.validateRequired(edtMsg))
            return

        DialogHelper2.hideKeyboard(this)

        // This cast relies on the tag always holding a String, which initView guarantees by
        // starting it at "".
        val forId = findViewById<CustomClickTextView>(R.id.push_tv_for).tag as String
        val title: String
        val message: String
        val posButton: String
        val negButton: String
        val listener: DialogInterface.OnClickListener

        // An empty tag means no recipient group has been picked yet
        if (forId.isEmpty()) {
            title = getString(R.string.push_title)
            message = getString(R.string.msg_push_notification_for)
            posButton = getString(R.string.ok)
            negButton = ""
            listener = DismissClickListener(this)
        } else {
            title = getString(R.string.push_title)
            message = getString(R.string.msg_push_notification_confirm)
            posButton = getString(R.string.ok)
            negButton = getString(R.string.cancel)
            // The recipient id is captured when the dialog opens, so a later change of group does
            // not alter this send.
            listener = SendMessageClickListener(this, forId)
        }

        DialogHelper2.showDialog(this, title, message, posButton, negButton, listener, null, false)
    }

    override fun setupToolbar() {
        super.setupToolbar()
        findViewById<CustomTextView>(R.id.toolbar_txt_title).setText(R.string.push_title)

        findViewById<ImageButton>(R.id.toolbar_btn_left).setImageResource(R.drawable.ic_action_back)
        findViewById<ImageButton>(R.id.toolbar_btn_right).setImageResource(R.drawable.ic_action_send)
    }

    override fun getViewModelClass(): Class<PushNotificationViewModel> {
        return PushNotificationViewModel::class.java
    }

    fun showForMenu() {
        // The popup is anchored to the recipient row so it opens next to it.
        val menu = PopupMenu(this, findViewById<RelativeLayout>(R.id.push_rl_for))
        menu.setOnMenuItemClickListener(RecipientMenuListener(this))
        menu.inflate(R.menu.push_for)
        menu.show()
    }

    /**
     * Example: 25 typed characters give 160 - 25 = "135", and 170 give "-10" because the result is
     * not clamped. Locale.US keeps the digits ASCII.
     */
    fun updateMessageCount() {
        // Characters left of the 160 allowed
        findViewById<CustomTextView>(R.id.push_tv_msg_count).text = String.format(Locale.US, "%d", 160 -
                findViewById<CustomEditText>(R.id.push_edt_msg).text!!.length)
    }

    /**
     * Closes the screen once a send is reported.
     */
    override fun onMessageSent() {
        finish()
    }
}
