package g.a.a.a.c2

import app.core.base.BasePresenter
import app.shared.core.utils.UserSession
import app.util.DialogHelper2

/** Signs the user out: clears the stored sign-in. */
class SettingPresenter : BasePresenter<SettingView>() {

    fun signOut() {
        // The block drops the cached user and then tells the view, through a safe call because
        // view may be null.
        DialogHelper2.clearLoginState {
            UserSession.setUser(null)
            view?.onSignedOut()
        }
    }
}
