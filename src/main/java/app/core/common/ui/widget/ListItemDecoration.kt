/*
 * RecyclerView decoration that reserves offset pixels under every row in getItemOffsets. In onDraw
 * it paints the drawable into that strip for each visible child, beneath the item views.
 */
package app.core.common.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws [drawable] under each row of a list (a shelf under each book), in the [offset] left below the row. */
class ListItemDecoration(private val drawable: Drawable?, private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, offset)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With a null drawable the rows still get their spacing, but nothing is drawn.
        val shelf = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The bounds span the child's width from its bottom edge down by offset; for example,
            // bottom 300 with offset 24 draws from 300 to 324.
            shelf.setBounds(child.left, child.bottom, child.right, child.bottom + offset)
            shelf.draw(canvas)
        }
    }
}
