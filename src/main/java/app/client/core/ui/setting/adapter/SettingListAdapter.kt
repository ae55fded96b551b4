/*
 * Backs a drop-down of settings entries, with one plain text row per entry showing its title.
 */
package app.client.core.ui.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import au.com.dortelio.entity.SettingEntity

/** A drop-down list of settings entries, each shown by its title. */
class SettingListAdapter(val context: Context, val items: List<SettingEntity?>) : BaseAdapter() {

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Entries carry no ids of their own, so the position serves as the id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused. Rows come from the platform's one-line layout, whose root is a
        // TextView, so the cast holds. A null entry shows no text.
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        (view as TextView).text = items[position]?.title
        return view
    }
}
