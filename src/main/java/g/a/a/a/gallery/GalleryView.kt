/*
 * Receives a page from GalleryPresenter on the main thread; null means the read failed.
 */
package g.a.a.a.gallery

import app.core.base.BaseView
import au.com.dortelio.entity.MediaEntity

/** The gallery tab, told when a page of the device's media has been read. */
interface GalleryView : BaseView {
    fun onMediaLoaded(media: List<MediaEntity>?)
}
