package mobi.welrano.accelerator.tool

import android.widget.SeekBar
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesEditBinding
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel

class HeightSeekListener(
    private val assistLinesItemConfig: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig.AssistLineItemConfig,
    private val gameAssistLinesHelper: GameAssistLinesHelper,
    private val onValueChanged: () -> Unit,
    private val binding: FloatGameAssistLinesEditBinding,
    private val assistLinesGroupPosition: Int,
    private val assistLinesGroupConfig: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress counts up from the helper's minimum, so progress 0 gives minHeight, e.g. min
        // 20 and progress 30 give 50. Programmatic changes also write.
        assistLinesItemConfig.height = gameAssistLinesHelper.minHeight + progress
        onValueChanged()
        // This redraws after the model changes, so the lines show the new height.
        gameAssistLinesHelper.showAssistLines(binding.root.context, assistLinesGroupPosition, assistLinesGroupConfig)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        gameAssistLinesHelper.updateSeekBarVisibilityOf(binding, seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        gameAssistLinesHelper.applyEditStyle(binding)
    }
}
