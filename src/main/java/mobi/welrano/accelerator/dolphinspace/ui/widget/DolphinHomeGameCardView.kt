/*
 * Renders one game card on the home screen and keeps its status line and click targets in step
 * with the game's download state. `bind` fills the static parts (cover, title, subtitle, badge)
 * and then calls `bindActions`. `bindActions` can also be called alone to refresh progress and
 * listeners without reloading the cover. `bindProgress` turns the task state into either a
 * progress line, an update hint, or a hidden status container. Each listener captures the `state`
 * it was bound with, so it must be rebound whenever that state changes.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.common.AdbCopyHelper
import app.download.GameInstallAction
import app.download.TaskState
import app.download.TaskType
import app.dolphin.DolphinGameState
import app.util.loadImage
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ViewDolphinHomeGameCardBinding

class DolphinHomeGameCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ViewDolphinHomeGameCardBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        setBackgroundResource(R.drawable.card_long_press_bg)
        isClickable = true
        isFocusable = true
    }

    private fun statusText(state: DolphinGameState): String {
        return if (state.task.state == TaskState.PAUSED) {
            "暂停中，点击继续下载"
        } else {
            // For example, an UPDATE task at 42% moving 1536 B/s yields "更新中42%｜1.5 KB/s".
            val prefix = if (state.task.type == TaskType.UPDATE) "更新中" else "下载中"
            "$prefix${state.task.progressPercent}%｜${formatSpeed(state.task.speedBytesPerSecond)}"
        }
    }

    /**
     * Thresholds are powers of 1024. 1048576 gives "1.0 MB/s", 2048 gives "2.0 KB/s" and 1023
     * gives "1023 B/s". `String.format` uses the default locale, so the decimal separator may
     * vary.
     */
    private fun formatSpeed(bytesPerSecond: Long): String {
        return when {
            bytesPerSecond >= 1024 * 1024 -> String.format(
                "%.1f MB/s",
                bytesPerSecond.toDouble() / (1024 * 1024)
            )

            bytesPerSecond >= 1024 -> String.format(
                "%.1f KB/s",
                bytesPerSecond.toDouble() / 1024
            )

            else -> "$bytesPerSecond B/s"
        }
    }

    private fun bindProgress(state: DolphinGameState) {
        // Import tasks never show progress, even while running or paused.
        val showProgress = state.task.type != TaskType.IMPORT &&
            state.task.state in setOf(TaskState.RUNNING, TaskState.PAUSED)
        val showUpdateHint = state.primaryAction == GameInstallAction.UPDATE &&
            state.task.state in setOf(TaskState.IDLE, TaskState.SUCCEEDED)
        // The two flags require disjoint task states, so at most one is true and the order of
        // branches never hides a case.
        val displayText = when {
            showProgress -> statusText(state)
            showUpdateHint -> context.getString(R.string.dolphin_update_now)
            else -> ""
        }
        binding.tvStatus.text = displayText
        // An empty string from the `else` branch hides the whole status container.
        binding.statusContainer.visibility = if (displayText.isBlank()) GONE else VISIBLE
        binding.tvStatus.setTextColor(
            ContextCompat.getColor(
                context,
                if (showProgress || showUpdateHint) R.color.dolphin_status_highlight else R.color.colorPrimaryDark
            )
        )
        binding.updateHint.visibility = if (showUpdateHint) VISIBLE else GONE
    }

    fun bind(
        state: DolphinGameState,
        onAction: (DolphinGameState) -> Unit,
        onZoneSelect: (DolphinGameState) -> Unit,
        onOpen: (DolphinGameState) -> Unit
    ) {
        binding.ivCover.loadImage(state.definition.iconUrl)
        binding.tvTitle.text = state.definition.name
        binding.tvSubtitle.text = state.definition.description
        binding.tvSubtitle.visibility =
            if (state.definition.description.isBlank()) GONE else VISIBLE
        val badgeType = state.definition.trialGameType
        // Only `trialGameType` values 1 and 3 show the badge; any other value, including 0, hides
        // it.
        binding.badge.visibility = if (badgeType == 1 ||
            badgeType == 3
        ) VISIBLE else GONE
        bindActions(state, onAction, onZoneSelect, onOpen)
    }

    fun bindActions(
        state: DolphinGameState,
        onAction: (DolphinGameState) -> Unit,
        onZoneSelect: (DolphinGameState) -> Unit,
        onOpen: (DolphinGameState) -> Unit
    ) {
        // Progress is bound first, so the container's visibility is set before its click state.
        bindProgress(state)
        val adbEnabled = AdbCopyHelper.isEnabled(state)
        // Passing null clears a listener left over from an earlier bind of this reused view.
        binding.statusContainer.setOnClickListener(
            if (adbEnabled) View.OnClickListener { onAction(state) } else null
        )
        // This must come after the listener call, because a non-null listener makes the view
        // clickable and a null one leaves it unchanged.
        binding.statusContainer.isClickable = adbEnabled
        binding.actionBanner.bind(BannerStateMapper.buildBanner(state))
        binding.actionBanner.setActionClickListener { onAction(state) }
        binding.actionBanner.setZoneChevronClickListener { onZoneSelect(state) }
        // A tap on the card body opens the game; the status container and banner consume their own
        // taps instead.
        setOnClickListener { onOpen(state) }
    }
}
