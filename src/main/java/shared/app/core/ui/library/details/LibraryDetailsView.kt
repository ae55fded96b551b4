/*
 * Screen contract for a library item.
 */
package shared.app.core.ui.library.details

import app.core.base.BaseView
import au.com.dortelio.entity.LibraryEntity

/** The library item screen: its entries (the item, then the comments), a borrow result and the message box. */
interface LibraryDetailsView : BaseView {
    /**
     * scrollToLast is true after posting a comment and false after a like.
     */
    fun showLibraryEntries(list: List<LibraryEntity>, scrollToLast: Boolean)

    fun showBookStatus(code: String?, status: String)

    /**
     * Called once a comment is accepted.
     */
    fun clearMessageInput()
}
