package g.a.a.a.c2

import app.core.base.BaseView

/** The settings tab. */
interface SettingView : BaseView {
    /** The sign-in has been cleared. */
    fun onSignedOut()
}
