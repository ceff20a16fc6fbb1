/*
 * Binds each GameTimeBean to a list row, showing its name and its total length in seconds.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R

class TimerAdapter : BaseQuickAdapter<GameTimeBean, BaseViewHolder>(R.layout.game_timer_tool_timer_item) {
    override fun convert(holder: BaseViewHolder, item: GameTimeBean) {
        // For example, 2 minutes 5 seconds shows "125".
        holder.setText(R.id.bottomItemText, (item.minute * 60 + item.sec).toString())
        holder.setText(R.id.text, item.name)
    }

}
