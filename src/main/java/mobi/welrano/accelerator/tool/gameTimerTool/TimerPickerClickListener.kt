package mobi.welrano.accelerator.tool.gameTimerTool

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.gzuliyujiang.wheelview.widget.WheelView
import kotlin.jvm.internal.B_2
import kotlin.jvm.internal.D_2
import kotlin.jvm.internal.Ref
import com.chad.library.adapter.base.listener.OnItemClickListener as PromptHelper

/**
 * Holds the picker views and state and passes all of them, together with the clicked adapter, view
 * and position, to GameTimerTool.onItemClickImpl. It has no logic of its own.
 */
class TimerPickerClickListener(
    val minutePanel: LinearLayout,
    val secondPanel: LinearLayout,
    val confirmView: View,
    val minuteWheel: D_2,
    val gameTimerTool: GameTimerTool,
    val pickerAdapter: Ref.BooleanRef,
    val inputText: EditText,
    val hourWheel: WheelView,
    val secondWheel: WheelView,
    val secondWheelHolder: D_2,
    val minuteData: B_2,
    val secondData: B_2
) : PromptHelper {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        GameTimerTool.onItemClickImpl(
            minutePanel,
            secondPanel,
            confirmView,
            minuteWheel,
            gameTimerTool,
            pickerAdapter,
            inputText,
            hourWheel,
            secondWheel,
            secondWheelHolder,
            minuteData,
            secondData,
            adapter,
            view,
            i
        )
    }
}
