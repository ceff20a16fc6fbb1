/*
 * Subclasses build the view under a parent, then bind it to a holder for a position and
 * LoadMoreStatus.
 */
package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreView {
    abstract fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus)
    abstract fun onCreateView(parent: ViewGroup): View
}
