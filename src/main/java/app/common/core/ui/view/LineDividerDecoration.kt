/*
 * Draws a drawable as a line under every row but the last of a vertical list, and leaves space
 * under each row for it.
 */
package app.common.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Draws the drawable [drawableRes] as a line under each row of a vertical list but the last, and
 * leaves room for it under the row.
 */
open class LineDividerDecoration(context: Context, drawableRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * The drawable is resolved once; its intrinsic height sets both the gap and the line's
     * thickness.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, drawableRes)!!

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0
        // A view with no adapter position, or the last row, gets no line. With 5 items, rows 0 to
        // 3 get one; with no adapter, no row does.
        return position != RecyclerView.NO_POSITION && position < itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent, view)) {
            // Only the bottom offset grows, by the drawable's height.
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line spans the list's width inside its horizontal padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line sits below the row's bottom margin; adding translationY makes it follow a
            // row while the row is animated.
            val top = child.bottom + params.bottomMargin + child.translationY.roundToInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
