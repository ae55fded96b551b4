/*
 * Binds each newsletter's title to a row whose root is a TextView. The row reports the newsletter,
 * the row and its position to the listener.
 */
package app.shared.core.ui.newsletter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.DiaryEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The newsletters by title; a tap goes to [listener] with the newsletter. */
class NewsletterAdapter(
    val listener: ItemClickListener,
    val items: List<DiaryEntity>?
) : RecyclerView.Adapter<NewsletterAdapter.NewsletterHolder>() {

    class NewsletterHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewsletterHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_newsletter, parent, false) as TextView
    )

    /**
     * A null list counts as empty, so onBindViewHolder is not reached and the !! there is not hit.
     */
    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: NewsletterHolder, position: Int) {
        val item = items!![position]
        holder.title.text = item.title
        holder.itemView.setOnClickListener { listener.onItemClick(item, it, position) }
    }
}
