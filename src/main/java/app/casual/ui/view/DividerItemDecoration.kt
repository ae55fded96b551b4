package app.casual.ui.view

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A vertical list's divider, drawn with the given drawable between its rows. */
class DividerItemDecoration(context: Context, drawableRes: Int) :
    androidx.recyclerview.widget.DividerItemDecoration(context, RecyclerView.VERTICAL) {

    init {
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawable(it) }
    }
}
