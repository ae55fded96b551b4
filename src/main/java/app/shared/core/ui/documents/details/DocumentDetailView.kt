/*
 * Implemented by the document screen. The view model reports an acknowledgement only on success,
 * and always with true.
 */
package app.shared.core.ui.documents.details

import app.core.base.BaseView
import au.com.dortelio.entity.SettingEntity

/** A document's screen: the fetched document (null when it cannot be had) and its acknowledgement. */
interface DocumentDetailView : BaseView {
    fun showDocument(document: SettingEntity?)

    fun onDocumentAcknowledged(isAcknowledged: Boolean)
}
