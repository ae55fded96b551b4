/*
 * Lists users in a RecyclerView and, when selectable, lets the user tick them. The check state
 * lives on each UserEntity, not on the rows, so it survives row recycling. The items property
 * reads the ticked users back from that state.
 */
package app.core.common.ui.users

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/**
 * A list of staff by name. When [isSelectable], each row has a check box that checks the user
 * (UserEntity.isChecked); [items] are the checked users.
 */
class MeetingUserAdapter(
    val context: Context,
    val users: List<UserEntity>,
    val isSelectable: Boolean
) : RecyclerView.Adapter<MeetingUserAdapter.UserHolder>() {

    /**
     * Recomputed on every read by filtering users, so it reflects the latest ticks, in list order.
     */
    val items: List<UserEntity>
        get() = users.filter { it.isChecked }

    class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_meeting_user_tv_name)
        val check: CheckBox = view.findViewById(R.id.item_meeting_user_cb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(LayoutInflater.from(context).inflate(R.layout.item_meeting_user, parent, false))

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = users[position]
        holder.name.text = user.name
        holder.check.visibility = if (isSelectable) View.VISIBLE else View.GONE
        // The old listener is removed first. Otherwise setting isChecked here would fire the
        // listener of the user this recycled row last showed and overwrite that user's state.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = user.isChecked
        holder.check.setOnCheckedChangeListener { _, checked -> user.isChecked = checked }
        // A tap on the row toggles the box, which runs the listener above; when not selectable the
        // tap does nothing.
        holder.itemView.setOnClickListener { if (isSelectable) holder.check.toggle() }
    }
}
