package mobi.welrano.accelerator.widget

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Staggered grid for a list nested in the game-library feed: it takes the height of all its items
 * and leaves vertical scrolling to the outer list.
 */
class ExpandStaggeredManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun canScrollVertically(): Boolean = false
}
