/*
 * Builds the drop-down rows of a spinner from a list of BaseEntity. Every row comes from one
 * layout holding a group text, an item text and a separator, and the row's ViewHolder is kept in
 * the view's tag so a recycled row skips findViewById. For each position, getView shows one of two
 * forms, both filled from groupTitle: a checked entity shows the group text alone, and any other
 * entity shows the separator and the item text. Taps on the group text go to SleepClickListener.
 */
package sleep

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomTextView

class SleepOptionsAdapter(ctx: Context, private val items: List<BaseEntity>) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(ctx)

    override fun getItem(position: Int): Any = items[position]

    /**
     * Every row reports id 0, so ids do not tell items apart.
     */
    override fun getItemId(position: Int): Long = 0L

    override fun getCount(): Int = items.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        var inflatedView: View? = convertView
        // A fresh row is inflated without attaching it to parent and gets its holder stored as the
        // tag. A recycled row must carry that same holder type in its tag, or the cast fails.
        if (inflatedView == null) {
            inflatedView =
                inflater.inflate(R.layout.item_sleep_spinner_drop_down, parent, false)
            viewHolder = ViewHolder(inflatedView)
            inflatedView.tag = viewHolder
        } else {
            viewHolder = inflatedView.tag as ViewHolder
        }

        val entity = items[position]
        // Checked entries are shown as group headers, the others as selectable items
        if (entity.isChecked) {
            viewHolder.groupView?.visibility = View.VISIBLE
            viewHolder.separatorView?.visibility = View.GONE
            viewHolder.itemTextView?.visibility = View.GONE
            // A checked entity with a null or empty groupTitle hides the group text as well.
            // Because the separator and item text are already hidden, the row then shows nothing.
            viewHolder.groupView?.run {
                text = entity.groupTitle
                val groupTitle = entity.groupTitle
                visibility =
                    if (groupTitle == null || groupTitle.length == 0) View.GONE else View.VISIBLE
            }
        } else {
            viewHolder.groupView?.visibility = View.GONE
            viewHolder.separatorView?.visibility = View.VISIBLE
            viewHolder.itemTextView?.run {
                visibility = View.VISIBLE
                text = entity.groupTitle
            }
        }
        // Non-null here, since the value is either the recycled view or the one just inflated.
        return inflatedView!!
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These fields are nullable because findViewById yields null when the layout lacks that
         * id, and every use goes through a safe call.
         */
        val groupView: TextView?
        val itemTextView: TextView?
        val separatorView: View?

        init {
            groupView = view.findViewById<CustomTextView>(R.id.item_sleep_spn_group)
            itemTextView = view.findViewById<CustomClickTextView>(R.id.item_sleep_spn_item)
            separatorView = view.findViewById(R.id.item_sleep_spn_sep)
            // The listener is set once per inflated row, so a recycled row keeps it without being
            // set again.
            groupView?.setOnClickListener(SleepClickListener)
        }
    }
}
