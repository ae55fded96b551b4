/*
 * Implemented by the screen that is told whether its post was accepted.
 */
package au.com.dortelio.ui.upload

import app.core.base.BaseView

/** The new post screen. */
interface UploadView : BaseView {
    fun onPostResult(success: Boolean)
}
