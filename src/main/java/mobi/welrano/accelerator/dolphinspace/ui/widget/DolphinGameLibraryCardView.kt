/*
 * A game card inflates its layout and fills it from a DolphinGameState: icon, name, optional
 * description, a badge, up to two tags and the action button. bind routes three callbacks:
 * action-button clicks, taps in the button's chevron zone, and taps anywhere else on the card.
 * Each bind replaces every listener with closures over the new state, so a reused card always
 * reports the state it shows.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.dolphin.DolphinGameState
import app.util.loadImage
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ViewDolphinGameLibraryCardBinding

internal class DolphinGameLibraryCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated with this view as its attached parent.
     */
    private val binding = ViewDolphinGameLibraryCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Lets the card itself receive the taps that open the game.
     */
    init {
        isClickable = true
        isFocusable = true
    }

    fun bind(
        state: DolphinGameState,
        onAction: (DolphinGameState) -> Unit,
        onZoneSelect: (DolphinGameState) -> Unit,
        onOpen: (DolphinGameState) -> Unit,
    ) {
        binding.iconImage.loadImage(state.definition.iconUrl)
        binding.nameText.text = state.definition.name
        binding.summaryText.text = state.definition.description
        // A blank description hides the line instead of leaving an empty gap.
        binding.summaryText.isVisible = state.definition.description.isBlank().not()
        // The badge shows only for trialGameType 1 or 3.
        binding.badge.isVisible = state.definition.trialGameType == 1 ||
            state.definition.trialGameType == 3
        bindTags(state.definition.tags)
        bindActions(state, onAction, onZoneSelect, onOpen)
    }

    /**
     * Deduplication runs after trimming, so " A" and "A " count once. For example, [" A", "A ",
     * "", "B", "C"] gives ["A", "B"], and no usable tags hides the view.
     */
    private fun bindTags(tags: List<String>) {
        val visibleTags = tags
            .asSequence()
            .map(String::trim)
            .filter { it.isNotEmpty() }
            .distinct()
            .take(2)
            .toList()
        binding.tagsText.text = formatTags(visibleTags)
        binding.tagsText.isVisible = visibleTags.isNotEmpty()
    }

    // Joins up to two tags with a drawn dot between them.
    private fun formatTags(tags: List<String>): CharSequence = when (tags.size) {
        0 -> ""
        1 -> tags.single()
        else -> {
            // The bullet character only reserves a position; DotSpan replaces its drawing with an
            // 8 dp gap, a 4 dp dot and another 8 dp gap.
            SpannableStringBuilder().apply {
                append(tags[0])
                val spanStart = length
                append("•")
                setSpan(
                    DotSpan(dpToPx(8f), dpToPx(4f), ContextCompat.getColor(context, R.color.color_white_70)),
                    spanStart,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                append(tags[1])
            }
        }
    }

    /**
     * Public, so the button state and all three listeners can be refreshed without rebinding the
     * rest of the card.
     */
    fun bindActions(
        state: DolphinGameState,
        onAction: (DolphinGameState) -> Unit,
        onZoneSelect: (DolphinGameState) -> Unit,
        onOpen: (DolphinGameState) -> Unit,
    ) {
        binding.actionButton.bind(
            newModel = BannerStateMapper.buildBanner(state = state),
        )
        binding.actionButton.setActionClickListener {
            onAction(state)
        }
        binding.actionButton.setZoneChevronClickListener {
            onZoneSelect(state)
        }
        setOnClickListener {
            onOpen(state)
        }
    }

    /**
     * Rounds to the nearest pixel; 4 dp at density 2.625 is 10.5, which becomes 11.
     */
    private fun dpToPx(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * getSize reserves gap, dot and gap in width. draw saves and restores the paint's color and
     * style, because the same paint then draws the following text.
     */
    private class DotSpan(
        private val sideGap: Int,
        private val dotDiameter: Int,
        private val dotColor: Int,
    ) : ReplacementSpan() {
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            val previousColor = paint.color
            val previousStyle = paint.style
            val fontMetrics = paint.fontMetrics
            val centerX = x + sideGap + dotDiameter / 2f
            // Ascent is negative, so this places the dot's center midway between the ascent and
            // descent lines, above the baseline y.
            val centerY = y + (fontMetrics.ascent + fontMetrics.descent) / 2f
            paint.color = dotColor
            paint.style = Paint.Style.FILL
            canvas.drawCircle(centerX, centerY, dotDiameter / 2f, paint)
            paint.color = previousColor
            paint.style = previousStyle
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int {
            return sideGap * 2 + dotDiameter
        }
    }
}
