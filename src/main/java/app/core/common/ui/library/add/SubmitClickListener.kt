package app.core.common.ui.library.add

import android.view.View
import app.util.DialogHelper2
import au.com.dortelio.ViewIds
import au.com.dortelio.entity.LibraryEntity
import au.com.dortelio.ui.library.add.AddLibraryItemActivity
import au.com.dortelio.ui.view.CustomEditText

/** Adds the scanned book as the form shows it; a book without a title is refused. */
class SubmitClickListener(private val activity: AddLibraryItemActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val title = activity.findViewById<CustomEditText>(ViewIds.add_library_item_edt_title)
        if (!DialogHelper2.validateRequired(title)) return
        activity.viewModel.addItem(LibraryEntity().apply {
            this.title = title.text.toString().trim()
            description = activity.findViewById<CustomEditText>(ViewIds.add_library_item_edt_des).text.toString().trim()
            author = activity.findViewById<CustomEditText>(ViewIds.add_library_item_edt_author).text.toString().trim()
            thumbnail = activity.findViewById<View>(ViewIds.add_library_item_imv_thumb).tag as String?
            isbnNumber = view.tag as String?
        })
    }
}
