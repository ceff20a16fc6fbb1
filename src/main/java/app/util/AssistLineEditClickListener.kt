/*
 * Adapts a stored set of line-edit arguments into a View.OnClickListener. Each click forwards
 * every captured value, plus the clicked view, to GameAssistLinesHelper.onLineColorClick.
 */
package app.util

import android.view.View
import kotlin.jvm.internal.B_2
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesEditBinding
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel
import mobi.welrano.accelerator.tool.GameAssistLinesHelper

class AssistLineEditClickListener(
    @JvmField val index: Int,
    @JvmField val state: B_2,
    @JvmField val lineItem: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig.AssistLineItemConfig,
    @JvmField val onDismiss: () -> Unit,
    @JvmField val helper: GameAssistLinesHelper,
    @JvmField val binding: FloatGameAssistLinesEditBinding,
    @JvmField val itemPosition: Int,
    @JvmField val groupPosition: Int,
    @JvmField val group: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Arguments pass in the constructor's declared order, followed by v.
        GameAssistLinesHelper.onLineColorClick(index, state, lineItem, onDismiss, helper, binding, itemPosition, groupPosition, group, v)
    }

}
