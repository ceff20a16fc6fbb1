/*
 * The edit panel's timer list uses this, so its rows sit in one fixed horizontal line that can be
 * reordered by dragging.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

// 重写canScrollHorizontally以阻止横向滚动
internal class ShowEditLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    override fun canScrollHorizontally() = false
// 强制canScrollHorizontally为false
}
