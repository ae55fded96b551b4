/*
 * Receives the loaded documents, or null when the response had no body.
 */
package shared.app.main.ui.childdocument

import app.core.base.BaseView
import au.com.dortelio.entity.InfoEntity

/** The child's documents screen, as its view model sees it. */
interface ChildDocumentView : BaseView {
    fun showDocuments(response: List<InfoEntity>?)
}
