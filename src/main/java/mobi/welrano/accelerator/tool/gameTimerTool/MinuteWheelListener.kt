/*
 * Passes the minute wheel's selected position to a callback and ignores scroll and loop events.
 * The position equals the minute because the wheel's items are 0 to 9, in order.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import com.github.gzuliyujiang.wheelview.widget.WheelView

import app.storage2.Logger

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener as WheelChangeCallback

internal class MinuteWheelListener(private val onMinuteSelected: (Int) -> Unit) : WheelChangeCallback {
    override fun onLoopFinished(wheelView: WheelView) = Unit
    override fun onScrollStateChanged(wheelView: WheelView, state: Int) = Unit
    override fun onScrolled(wheelView: WheelView, offset: Int) = Unit
    override fun onSelected(wheelView: WheelView, position: Int) {
        Logger.debug("Minute position $position")
        onMinuteSelected(position)
    }
}
