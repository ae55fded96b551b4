/*
 * Feeds a list of UserEntity children to an AdapterView, one text row per child, showing its name.
 */
package g.a.a.a.t1

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R

/** The children to pick from in the re-enrolment screen's popup, by name. */
class ChildPopupAdapter(val context: Context, val children: List<UserEntity>) : BaseAdapter() {
    override fun getCount() = children.size

    override fun getItem(position: Int) = children[position]

    /**
     * The position doubles as the row id, so ids shift if the list order changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; the layout's root must be a TextView for the cast
        // below to hold.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_spn_language_drop_down, parent, false)
        (view as TextView).text = children[position].name
        return view
    }
}
