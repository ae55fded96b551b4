/*
 * Three click listeners for the document detail screen, each reading what it needs from the
 * DocumentDetailActivity it holds. Acknowledging goes through the screen's view model. Opening
 * hands the document's address to whatever app handles ACTION_VIEW. Printing sends the screen's
 * WebView content to the system print service.
 */
package app.shared.core.ui.documents.details

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.print.PrintManager
import android.view.View
import android.webkit.WebView
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.documents.details.DocumentDetailActivity

/**
 * The acknowledge button: records that the user has read the document, as a staff document unless
 * the screen shows a centre document ("intent_document_staff" 0).
 */
class AcknowledgeClickListener(private val activity: DocumentDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // A missing extra reads as 0, so the acknowledgement then goes out as a centre document.
        val isStaff = activity.intent.getIntExtra("intent_document_staff", 0) != 0
        activity.viewModel.acknowledge(activity.mDocument.docId, isStaff)
    }
}

/** Opens the document shown in the device's browser. */
class OpenBrowserClickListener(private val activity: DocumentDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing happens while the screen has no document address.
        val url = activity.documentUrl ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/** Prints the document shown, under its title. */
class PrintClickListener(private val activity: DocumentDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // An untitled document prints under an empty title.
        val title = activity.mDocument.title ?: ""
        val adapter = activity.findViewById<WebView>(R.id.document_detail_wv).createPrintDocumentAdapter(title)
        (activity.getSystemService(Context.PRINT_SERVICE) as PrintManager).print(title, adapter, null)
    }
}
