/*
 * RecyclerView adapter for a market item's comments, binding each comment's user name and text
 * into an item_comment row.
 */
package app.shared.main.ui.market.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.CommentEntity
import au.com.dortelio.jennyskindergarten.R

/** The comments on a market item: who wrote each, and what. */
class CommentAdapter : RecyclerView.Adapter<CommentAdapter.Holder>() {
    private var items: List<CommentEntity> = emptyList()

    /**
     * Only the list reference is swapped, with no copy made. Rows already drawn stay as they are
     * until the adapter is notified.
     */
    fun replaceAll(comments: List<CommentEntity>) {
        items = comments
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_comment_tv_name)
        val comment: TextView = view.findViewById(R.id.item_comment_tv_comment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].userName
        holder.comment.text = items[position].comment
    }
}
