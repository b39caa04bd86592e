package com.caltano.constructionwaste.driver.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list, plus space before the first (header) and after the last
 * (footer). Sizes are given as (width, height): a HORIZONTAL (0) list uses the widths, a VERTICAL
 * (1) list the heights. A drawable, when set, fills the gaps between items.
 */
class SpaceDividerItemDecoration(context: Context?, private val orientation: Int) :
    RecyclerView.ItemDecoration() {

    private var divider = intArrayOf(0, 0)
    private var header = intArrayOf(0, 0)
    private var footer = intArrayOf(0, 0)
    private var drawable: Drawable? = null

    fun setDividerSize(width: Int, height: Int) {
        divider = intArrayOf(width, height)
    }

    fun setHeaderSize(width: Int, height: Int) {
        header = intArrayOf(width, height)
    }

    fun setFooterSize(width: Int, height: Int) {
        footer = intArrayOf(width, height)
    }

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    /**
     * This is the index into the (width, height) pairs. Any orientation other than HORIZONTAL
     * counts as vertical.
     */
    private val axis get() = if (orientation == RecyclerView.HORIZONTAL) 0 else 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) return
        // The gap sits before each item, not after it. For example, in a vertical list with
        // divider 8 and header 16, item 0 gets top 16 and item 1 gets top 8.
        val before = if (position == 0) header[axis] else divider[axis]
        // Only the last item gets trailing space. state.itemCount counts every item, not just the
        // ones on screen.
        val after = if (position == state.itemCount - 1) footer[axis] else 0
        if (axis == 0) outRect.set(before, 0, after, 0) else outRect.set(0, before, 0, after)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Position 0 and views with NO_POSITION (-1) have no gap before them to fill.
            if (parent.getChildAdapterPosition(child) <= 0) continue
            if (axis == 0) {
                // This fills the gap that getItemOffsets left just before the child.
                d.setBounds(child.left - divider[0], child.top, child.left, child.bottom)
            } else {
                d.setBounds(child.left, child.top - divider[1], child.right, child.top)
            }
            d.draw(c)
        }
    }
}
