/*
 * showItemDetails gets a lookup result to fill the form; onLibraryItemAdded gets true only for a
 * successful reply that has a body.
 */
package app.core.common.ui.library.add

import app.core.base.BaseView
import au.com.dortelio.entity.LibraryEntity

/** The add-a-library-item screen: the looked-up book (null when not found), and whether it was added. */
interface AddLibraryItemView : BaseView {
    fun showItemDetails(obj: LibraryEntity?)

    fun onLibraryItemAdded(b: Boolean)
}
