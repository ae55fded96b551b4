/*
 * Binds each setting entry to a row with an icon and a title. Taps go to the listener with the
 * entry, the tapped view and the row's position.
 */
package app.main.core.ui.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.SettingEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.common.adapter.ItemClickListener

/** The attendance screen's home menu: an icon and a label an entry; a tap goes to [listener]. */
class HomeMenuAdapter(
    val context: Context,
    val items: List<SettingEntity>,
    val listener: ItemClickListener
) : RecyclerView.Adapter<HomeMenuAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.item_home_menu_imv)
        val title: TextView = view.findViewById(R.id.item_home_menu_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A res of zero means no icon; clearing it keeps a reused row from showing the previous
        // entry's icon.
        if (item.res != 0) holder.icon.setImageResource(item.res) else holder.icon.setImageDrawable(null)
        holder.title.text = item.title
        // The position passed is the one at bind time.
        holder.itemView.setOnClickListener { listener.onItemClick(item, it, position) }
    }
}
