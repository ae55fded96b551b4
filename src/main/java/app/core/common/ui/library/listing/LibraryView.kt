/*
 * Contract the listing's result consumers call. A null tag list means the tags failed to load, and
 * a null item list comes with a failed fresh load.
 */
package app.core.common.ui.library.listing

import app.core.base.BaseView
import au.com.dortelio.entity.LibraryEntity

/** The library listing screen: the tags to filter by, and a page of items (added to the list with loadMore). */
interface LibraryView : BaseView {
    fun setTags(tags: MutableList<String>?)

    fun showItems(loadMore: Boolean, items: List<LibraryEntity>?)
}
