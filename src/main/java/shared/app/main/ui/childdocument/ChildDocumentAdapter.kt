/*
 * Binds each InfoEntity's title and date text into a row inflated from item_child_document. The
 * whole row is the tap target, and the listener gets the document, the row view and the position
 * bound with it.
 */
package shared.app.main.ui.childdocument

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The child's documents, a row each with its title and date; a tap goes to [listener]. */
class ChildDocumentAdapter(val listener: ItemClickListener, val documents: List<InfoEntity>) :
    RecyclerView.Adapter<ChildDocumentAdapter.DocumentHolder>() {

    class DocumentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_child_document_tv_title)
        val date: TextView = view.findViewById(R.id.item_child_document_tv_date)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DocumentHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_child_document, parent, false)
    )

    override fun getItemCount() = documents.size

    override fun onBindViewHolder(holder: DocumentHolder, position: Int) {
        val document = documents[position]
        holder.title.text = document.title
        // The date is shown exactly as the entity's string holds it, with no formatting here.
        holder.date.text = document.date
        holder.itemView.setOnClickListener { listener.onItemClick(document, it, position) }
    }
}
