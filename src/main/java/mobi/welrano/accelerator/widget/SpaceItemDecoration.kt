/*
 * Gives each grid item a left offset that grows with its column index.
 */
package mobi.welrano.accelerator.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val space: Int, private val mColumnCount: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Uses integer division and needs mColumnCount of at least 2, since 1 makes the divisor
        // zero. For example, space 30 with 3 columns gives 30/2 - 30/3 = 5 per column, so
        // positions 0, 1 and 2 get 0, 5 and 10, and position 4 gets 5.
        outRect.left = position % mColumnCount * (space / (mColumnCount - 1) - space / mColumnCount)
    }

}
