/*
 * A null list reaches ArrayAdapter as an empty one, so the spinner then has no rows. Each row is
 * the layout's TextView with its text replaced by the child's name, since ArrayAdapter would
 * otherwise show toString. layoutRes must therefore inflate to a TextView.
 */
package app.shared.core.ui.casualbooking

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.dortelio.entity.UserEntity

/** A spinner of children, by name; [items] are the children in the spinner's order. */
class ChildSpnAdapter(context: Context, val layoutRes: Int, val items: List<UserEntity>?) :
    ArrayAdapter<UserEntity>(context, layoutRes, items.orEmpty()) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { text = items!![position].name }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply { text = items!![position].name }
}
