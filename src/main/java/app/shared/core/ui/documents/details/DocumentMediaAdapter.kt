/*
 * Shows each document file address as a row whose text is the last path segment. An address ending
 * in /files/report.pdf shows report.pdf, and an address with no path shows in full.
 */
package app.shared.core.ui.documents.details

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The files of a document, by name; a tap gives the listener the file's address. */
class DocumentMediaAdapter(private val docs: List<String>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<DocumentMediaAdapter.Holder>() {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_document_media, parent, false) as TextView)

    override fun getItemCount() = docs.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = docs[position]
        holder.name.text = Uri.parse(url).lastPathSegment ?: url
        // The position is read when the row is tapped, so it follows later moves; it is
        // RecyclerView.NO_POSITION if the row was removed first.
        holder.name.setOnClickListener { listener.onItemClick(url, it, holder.adapterPosition) }
    }
}
