package mobi.welrano.accelerator.tool

import android.widget.SeekBar
import mobi.welrano.accelerator.databinding.FloatGameAssistLinesEditBinding
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel

class OffsetXSeekListener(
    private val assistLinesItemConfig: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig.AssistLineItemConfig,
    private val onValueChanged: () -> Unit,
    private val gameAssistLinesHelper: GameAssistLinesHelper,
    private val binding: FloatGameAssistLinesEditBinding,
    private val assistLinesGroupPosition: Int,
    private val assistLinesGroupConfig: GameAssistLinesAllConfigModel.GameAssistLinesConfigModel.AssistLinesGroupConfig
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // This maps progress onto a 0..1 fraction, e.g. 25 of max 100 gives 0.25. fromUser is not
        // checked, so setProgress calls from code also write the config.
        assistLinesItemConfig.offsetXPercent = progress.toFloat() / seekBar.max
        onValueChanged()
        // This redraws only after the field and callback have run, so the lines show the new
        // offset.
        gameAssistLinesHelper.showAssistLines(binding.root.context, assistLinesGroupPosition, assistLinesGroupConfig)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        gameAssistLinesHelper.updateSeekBarVisibilityOf(binding, seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        gameAssistLinesHelper.applyEditStyle(binding)
    }
}
