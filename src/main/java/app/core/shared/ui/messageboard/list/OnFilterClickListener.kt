/*
 * Toggles the search view between visible and gone on each tap. Any state other than visible,
 * invisible included, becomes visible.
 */
package app.core.shared.ui.messageboard.list

import android.view.View
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.messageboard.list.MessageListActivity
import au.com.dortelio.ui.view.searchview.SearchView

/** The toolbar's filter button shows or hides the search box. */
class OnFilterClickListener(val activity: MessageListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Looked up on each tap, so the activity's layout must contain this view.
        val search = activity.findViewById<SearchView>(R.id.message_list_search_view)
        search.visibility = if (search.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
