/*
 * Binds one text row per feed, showing its title, and reports a tap to the listener with the feed,
 * the tapped view and the row's position.
 */
package au.com.dortelio.ui.schoolingonline

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.YoutubeFeed
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The videos by title; a tap goes to the listener. */
class YoutubeFeedAdapter(private val listener: ItemClickListener, private val feeds: List<YoutubeFeed>) :
    RecyclerView.Adapter<YoutubeFeedAdapter.Holder>() {

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_youtube_feed, parent, false) as TextView)

    override fun getItemCount() = feeds.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = feeds[position].title
        // The feed is the one bound at this position, while the position passed on is the holder's
        // current one, read at tap time.
        holder.title.setOnClickListener { listener.onItemClick(feeds[position], it, holder.adapterPosition) }
    }
}
