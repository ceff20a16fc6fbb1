/*
 * Lets a TimerAdapter list be reordered by long-press dragging left or right. Each move step
 * notifies the adapter, swaps the two entries in adapter.data and reports both positions to
 * moveFinish. The swipe flags are zero, so no swipe ever happens, even though
 * isItemViewSwipeEnabled returns true.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.Collections

class HorizontalItemTouchHelperCallback(
    private val adapter: TimerAdapter,
    private val moveFinish: (from: Int, to: Int) -> Unit
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean {
        // Both positions are read before anything changes, so the notify call and the swap use the
        // same pair.
        val srcPosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        adapter.notifyItemMoved(srcPosition, targetPosition)
        // 在这里处理 item 在列表中的位置变化，比如通知数据集合等
        Collections.swap(adapter.data, srcPosition, targetPosition) //交换数据
        // This runs once for each step of a drag rather than once on drop; dragging an item from 0
        // to 2 reports (0,1) and then (1,2).
        moveFinish.invoke(srcPosition, targetPosition)
        return true
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        // 不需要处理滑动事件
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }
}
