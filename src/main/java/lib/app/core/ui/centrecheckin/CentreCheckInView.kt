/*
 * Reports the check-in state, whether to announce it, and the result of the responsible person
 * sign-in.
 */
package lib.app.core.ui.centrecheckin

import app.core.base.BaseView

/** The centre check-in screen. */
interface CentreCheckInView : BaseView {
    fun showCheckInState(isCheckIn: Boolean, isShowMsg: Boolean)
    fun onRpSignInResult(isAccept: Boolean)
}
