/*
 * Adds spacing to grid items that each take one span. Each item's column is its adapter position
 * modulo spanCount, and the left and right offsets are split so that every column gets the same
 * total width.
 */
package mobi.welrano.accelerator.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val lrSpacing: Int,
    private val tbSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        if (includeEdge) {
            // Edge mode, with 3 columns and spacing 30: left/right come out as 30/10, 20/20 and
            // 10/30, so the outer edges and inner gaps are all 30. Only the first row gets top
            // spacing.
            outRect.left =
                lrSpacing - column * lrSpacing / spanCount
            outRect.right =
                (column + 1) * lrSpacing / spanCount
            if (position < spanCount) { // top edge
                outRect.top = tbSpacing
            }
            outRect.bottom = tbSpacing // item bottom
        } else {
            // No edge, with the same numbers: left/right are 0/20, 10/10 and 20/0, leaving 30
            // between items and nothing at the sides. Every row except the first gets top spacing.
            outRect.left =
                lrSpacing * column / spanCount
            if (spanCount != column) outRect.right =
                lrSpacing - (column + 1) * lrSpacing / spanCount
            if (position >= spanCount) {
                // item top
                outRect.top = tbSpacing
            }
        }
    }
}
