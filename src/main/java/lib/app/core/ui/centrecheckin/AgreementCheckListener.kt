/*
 * Forwards each tap on the agreement box to CentreCheckInActivity.onSigned, which decides whether
 * sign-in is enabled.
 */
package lib.app.core.ui.centrecheckin

import android.view.View
import au.com.dortelio.ui.centercheckin.CentreCheckInActivity

/** Ticking the agreement may enable the responsible person sign-in (it needs a signature too). */
class AgreementCheckListener(val activity: CentreCheckInActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onSigned()
    }
}
