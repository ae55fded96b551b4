/*
 * Callbacks for the collage's loads and saves: a page of media, which may be null, and a save's
 * outcome with its message.
 */
package shared.app.main.ui.childcollage

import app.core.base.BaseView
import au.com.dortelio.entity.MediaEntity

/** The children's collage screen, as its view model sees it. */
interface ChildCollageView : BaseView {
    fun onMediaLoaded(response: ArrayList<MediaEntity>?, isPaging: Boolean)

    fun onSaveResult(isSuccess: Boolean, message: String)
}
