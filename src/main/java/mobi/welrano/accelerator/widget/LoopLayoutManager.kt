package mobi.welrano.accelerator.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in one row (or column) that never ends: after the last item the first follows
 * again, in both directions. Items are taken to be the same size (icons).
 */
class LoopLayoutManager(private val orientation: Int) : RecyclerView.LayoutManager() {

    /** Adapter position of the first item shown and how far it sticks out before the start. */
    private var firstPosition = 0
    private var firstOffset = 0
    private var itemSize = 0

    private val horizontal: Boolean
        get() = orientation == RecyclerView.HORIZONTAL

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = horizontal

    override fun canScrollVertically(): Boolean = !horizontal

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        if (firstPosition >= itemCount) {
            firstPosition = 0
            firstOffset = 0
        }
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val end = if (horizontal) width - paddingRight else height - paddingBottom
        var start = (if (horizontal) paddingLeft else paddingTop) + firstOffset
        var position = firstPosition
        // Stops at the end of the view, or once every item is placed when they do not fill it.
        var placed = 0
        while (start < end && placed < itemCount * 2) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            if (horizontal) {
                layoutDecoratedWithMargins(view, start, paddingTop, start + w, paddingTop + h)
            } else {
                layoutDecoratedWithMargins(view, paddingLeft, start, paddingLeft + w, start + h)
            }
            itemSize = if (horizontal) w else h
            if (itemSize <= 0) break
            start += itemSize
            position = (position + 1) % itemCount
            placed++
        }
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        if (itemCount == 0 || itemSize <= 0 || delta == 0) return 0
        firstOffset -= delta
        while (firstOffset > 0) {
            firstPosition = (firstPosition - 1 + itemCount) % itemCount
            firstOffset -= itemSize
        }
        while (-firstOffset >= itemSize) {
            firstPosition = (firstPosition + 1) % itemCount
            firstOffset += itemSize
        }
        fill(recycler)
        return delta
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dy, recycler)
}
