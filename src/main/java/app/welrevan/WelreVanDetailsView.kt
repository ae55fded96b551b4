/*
 * onSubmitResult receives false for both an HTTP error and a network failure.
 */
package app.welrevan

import app.core.base.BaseView

interface WelreVanDetailsView : BaseView {
    /** Closes the screen, telling the caller whether the meeting changed. */
    fun finishWithResult()

    fun onSubmitResult(success: Boolean)
}
