/*
 * Sign-out dialog button: clears the login state, then restarts at the sign-in screen.
 */
package lib.app.core.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import app.util.DialogHelper2
import au.com.dortelio.ui.AuthActivity

/** Signs the user out and returns to the sign-in screen. */
class LogoutClickListener(val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DialogHelper2.clearLoginState {
            // Runs in the clearing callback; the flags empty the task, so Back cannot reach
            // signed-in screens.
            activity.startActivity(Intent(activity, AuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            activity.finish()
        }
    }
}
