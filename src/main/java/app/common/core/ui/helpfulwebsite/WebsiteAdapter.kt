/*
 * Lists websites with a title and address per row. A tap reports the row's website, view and
 * position to the listener.
 */
package app.common.core.ui.helpfulwebsite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The websites, each with its title and address; a tap goes to the listener. */
class WebsiteAdapter(private val websites: List<SettingEntity>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<WebsiteAdapter.Holder>() {

    /**
     * Finds the two text views once per row rather than on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.item_website_tv_title)
        val url: TextView = view.findViewById(R.id.item_website_tv_url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_website, parent, false))

    override fun getItemCount() = websites.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val website = websites[position]
        holder.title.text = website.title
        holder.url.text = website.url
        // The website is the one bound, while the position is read at tap time. It therefore
        // reflects moves made since binding, and is NO_POSITION for a row being removed.
        holder.itemView.setOnClickListener { listener.onItemClick(website, it, holder.adapterPosition) }
    }
}
