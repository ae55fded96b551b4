/*
 * Contract through which the message posting callbacks report back to the add-message screen.
 */
package app.main.core.ui.messageboard.add

import app.core.base.BaseView

interface AddMessageView : BaseView {
    /** The server's answer to posting or changing the message, with its message. */
    fun onPostResult(success: Boolean, message: String)
}
