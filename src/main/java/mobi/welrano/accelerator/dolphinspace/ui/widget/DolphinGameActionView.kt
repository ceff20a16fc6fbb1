/*
 * Draws an action button whose look comes entirely from the ActionButtonState passed to bind.
 * onDraw paints a solid, outlined or progress-filled rounded background in a tone color, then the
 * text, then an optional divider and chevron for a zone selector and an optional rotating spinner.
 * The presentation mode read from XML at construction fixes every size and chooses between an
 * inline divider-plus-chevron layout and a highlighted chevron strip. Taps that start and end in
 * the right-hand chevron area go to the zone listener, and other taps reach the regular click
 * listener, which is throttled by a cooldown. bind, attach and detach all start or stop the
 * spinner animator to match the model.
 */
package mobi.welrano.accelerator.dolphinspace.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.banner.ActionButtonState
import app.banner.BannerPresentation
import app.banner.BannerSpec
import app.banner.BannerStyle
import app.banner.BannerTone
import mobi.welrano.accelerator.R

internal class DolphinGameActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * A click is followed by 500 ms during which further clicks are dropped; 51 out of 255 gives
     * the chevron highlight about 20% white.
     */
    private companion object {
        private const val CLICK_COOLDOWN_MILLIS = 500L
        private const val OUTLINE_FILL_ALPHA = 51
    }

    private val displayMode: BannerPresentation
    private val dimens: BannerSpec

    /**
     * Reads the attribute at index 0 with a default of 1; only the value 2 selects DETAILS, and
     * any other value gives ITEM. This block must come before the properties below, since their
     * initializers read displayMode and dimens in declaration order.
     */
    init {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.DolphinGameActionView,
            defStyleAttr,
            0,
        )
        val attrBannerMode = styledAttrs.getInt(0, 1)
        // A TypedArray must be recycled after use, so the value is copied out first.
        styledAttrs.recycle()
        displayMode = when (attrBannerMode) {
            2 -> BannerPresentation.DETAILS
            else -> BannerPresentation.ITEM
        }
        dimens = BannerStateMapper.createSpec(displayMode)
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val roundPath = Path()
    private val trackPath = Path()
    private val strokeRect = RectF()
    private val clipRect = RectF()
    private val detailRect = RectF()
    /**
     * All pixel sizes are computed once from the display density; the spec-driven ones differ by
     * presentation mode.
     */
    private val cornerRadius = dpToPx(dimens.cornerRadiusDp)
    private val strokeWidth = dpToPx(1f)
    private val progressPadding = dpToPx(12f)
    private val iconSize = dpToPx(dimens.spinnerSizeDp).toInt()
    private val iconInset = dpToPx(2f).toInt()
    private val paddingStart = dpToPx(dimens.paddingStartDp)
    /**
     * Only ITEM mode gets 12 dp of end padding; DETAILS gets none.
     */
    private val paddingEnd = dpToPx(
        if (displayMode == BannerPresentation.ITEM) 12f else 0f,
    )
    private val dividerWidth = dpToPx(0.5f)
    private val dividerHeight = dpToPx(12f)
    private val dividerGap = dpToPx(6f)
    private val chevronAreaWidth = dpToPx(dimens.chevronAreaWidthDp)
    private val chevronSize = dpToPx(dimens.chevronSizeDp)
    private val chevronMarginEnd = dpToPx(6f)
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = dividerWidth
    }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(OUTLINE_FILL_ALPHA, 255, 255, 255)
        style = Paint.Style.FILL
    }
    /**
     * Four x/y pairs for the top-left, top-right, bottom-right and bottom-left corners; only the
     * right corners are rounded, so the highlight strip follows the button's right edge and keeps
     * a square left edge.
     */
    private val cornerRadii = floatArrayOf(
        0f,
        0f,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        0f,
        0f,
    )
    /**
     * mutate() keeps bound or state changes on these drawables from reaching other users of the
     * same resource.
     */
    private val chevronIcon = ContextCompat.getDrawable(
        context,
        R.drawable.ic_game_chevron_right_24,
    )?.mutate()
    private val spinnerIcon = ContextCompat.getDrawable(
        context,
        R.drawable.ic_game_action_ring,
    )?.mutate()
    private val spinnerInnerIcon = ContextCompat.getDrawable(
        context,
        R.drawable.ic_game_action_spinner,
    )?.mutate()
    /**
     * The animator is created on first need in updateSpinner and then reused; rotationAngle in
     * degrees is applied to the outer ring in drawSpinner.
     */
    private var spinnerAnimator: ValueAnimator? = null
    private var rotationAngle = 0f
    /**
     * Starts from a disabled state so onDraw and click handling have a model before the first
     * bind.
     */
    private var model = BannerStateMapper.createDisabledBanner("查看")
    /**
     * pressTracked is true while a touch that began in the chevron area has not left it;
     * clickPending blocks clicks until the cooldown ends or bind resets it.
     */
    private var pressTracked = false
    private var clickPending = false
    private var zoneChevronListener: (() -> Unit)? = null

    /**
     * Runs after all fields are initialized, so dpToPx and dimens are ready. The background is
     * cleared because onDraw paints the shape itself, and setWillNotDraw(false) keeps onDraw being
     * called.
     */
    init {
        gravity = android.view.Gravity.CENTER
        includeFontPadding = false
        minWidth = dpToPx(dimens.minWidthDp).toInt()
        setPadding(paddingStart.toInt(), 0, paddingEnd.toInt(), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.textSizeSp)
        letterSpacing = 0f
        background = null
        setWillNotDraw(false)
    }

    /**
     * A null action removes the click listener. For example, taps at 0, 200 and 600 ms deliver the
     * first and third, because the flag set at 0 ms is cleared about 500 ms later. Taps are also
     * dropped whenever the current model is not clickable.
     */
    internal fun setActionClickListener(action: (() -> Unit)?) {
        super.setOnClickListener(
            action?.let { listener ->
                OnClickListener {
                    // Ignores repeated taps until the cooldown has passed.
                    if (!model.clickable || clickPending) {
                        return@OnClickListener
                    }
                    clickPending = true
                    listener()
                    postDelayed(
                        {
                            clickPending = false
                        },
                        CLICK_COOLDOWN_MILLIS,
                    )
                }
            },
        )
    }

    /**
     * Only stored here; onTouchEvent invokes it for taps in the chevron area.
     */
    internal fun setZoneChevronClickListener(action: (() -> Unit)?) {
        zoneChevronListener = action
    }

    /**
     * When the spinner is shown, the description is a fixed label instead of the text. The end
     * padding reserves the chevron area only in ITEM mode with a zone selector. Resetting
     * clickPending lets a fresh state accept a click at once.
     */
    fun bind(newModel: ActionButtonState) {
        model = newModel
        text = newModel.text
        isEnabled = newModel.clickable
        isClickable = newModel.clickable
        contentDescription = if (newModel.showAccelerationIndicator) {
            "加速成功"
        } else {
            newModel.text
        }
        setTextColor(resolveTextColor(newModel))
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (newModel.showChevron) R.drawable.ic_action_arrow_end else 0,
            0,
        )
        compoundDrawablePadding = if (newModel.showChevron) dpToPx(4f).toInt() else 0
        val endPadding = if (newModel.showZoneSelector && displayMode == BannerPresentation.ITEM) {
            chevronAreaWidth
        } else {
            paddingEnd
        }
        setPadding(
            paddingStart.toInt(),
            0,
            endPadding.toInt(),
            0,
        )
        // The value returned by BannerStateMapper is treated as dp and converted to pixels.
        minWidth = dpToPx(
            BannerStateMapper.getBannerHeight(dimens, newModel.showAccelerationIndicator, newModel.showZoneSelector),
        ).toInt()
        clickPending = false
        updateSpinner()
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinner()
    }

    override fun onDetachedFromWindow() {
        stopSpinner()
        super.onDetachedFromWindow()
    }

    /**
     * Order matters: background and highlight first, then super draws the text over them, then the
     * divider, chevron and spinner on top. The stroke rect is inset by half the stroke so the
     * outline is not clipped: 1 dp at density 3 is 3 px, inset 1.5 px.
     */
    override fun onDraw(canvas: Canvas) {
        strokeRect.set(
            strokeWidth / 2f,
            strokeWidth / 2f,
            width - strokeWidth / 2f,
            height - strokeWidth / 2f,
        )
        // The DISABLED style uses the dimmed variant of the tone color.
        val fillColor = resolveToneColor(model.tone, model.style == BannerStyle.DISABLED)
        when (model.style) {
            BannerStyle.SOLID, BannerStyle.DISABLED -> drawRoundedFill(canvas, fillColor, strokeRect)
            BannerStyle.OUTLINE -> drawOutline(canvas, fillColor)
            BannerStyle.PROGRESS -> {
                drawOutline(canvas, fillColor)
                // Progress is a percentage, and the fill width is clamped between 12 dp and the
                // full width. At width 300 px and density 3, progress 2 gives 6 px, raised to 36
                // px; progress 150 gives 450, capped at 300.
                if (model.progress > 0 && width > 0) {
                    val progressWidth = (width * model.progress / 100f)
                        .coerceAtLeast(progressPadding)
                        .coerceAtMost(width.toFloat())
                    // Clipping to a rounded rect lets the square fill follow the corners, and
                    // save/restore keeps the clip from affecting later drawing.
                    val layerCount = canvas.save()
                    roundPath.reset()
                    clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
                    roundPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
                    canvas.clipPath(roundPath)
                    drawProgressFill(canvas, fillColor, progressWidth)
                    canvas.restoreToCount(layerCount)
                }
            }
        }
        if (model.showZoneSelector && displayMode == BannerPresentation.DETAILS) {
            drawDetailHighlight(canvas)
        }
        super.onDraw(canvas)
        if (model.showZoneSelector) {
            drawDivider(canvas)
        }
        if (model.showAccelerationIndicator) {
            drawSpinner(canvas)
        }
    }

    // Taps that start and end inside the chevron area go to the zone listener.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Chevron taps are honoured only when the model is clickable, the zone selector is shown
        // and a listener is set.
        val chevronActionEnabled = model.clickable && model.showZoneSelector && zoneChevronListener != null
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pressTracked = chevronActionEnabled && isInChevronArea(event.x)
            MotionEvent.ACTION_UP -> {
                // Returning true keeps this UP away from super, so the regular click does not
                // fire. Clearing isPressed undoes the pressed state super set on DOWN.
                if (pressTracked && isInChevronArea(event.x)) {
                    pressTracked = false
                    isPressed = false
                    invokeZoneChevron()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Leaving the area ends tracking for good; moving back does not restore it, and
                // the UP then goes to super like any other.
                if (pressTracked && !isInChevronArea(event.x)) {
                    pressTracked = false
                }
            }
            MotionEvent.ACTION_CANCEL -> pressTracked = false
        }
        return super.onTouchEvent(event)
    }

    /**
     * The center comes back from BannerStateMapper in dp and is scaled by density. Only the outer
     * ring is rotated about that center; the inner icon is drawn upright, inset 2 dp on each side.
     */
    private fun drawSpinner(canvas: Canvas) {
        val density = resources.displayMetrics.density
        val centerX = BannerStateMapper.getCenteredX(width / density, dimens, model.showZoneSelector) * density
        val left = (centerX - iconSize / 2f).toInt()
        val top = (height - iconSize) / 2
        val right = left + iconSize
        val bottom = top + iconSize
        val pivotX = centerX
        val pivotY = height / 2f
        spinnerIcon?.setBounds(left, top, right, bottom)
        val layerCount = canvas.save()
        canvas.rotate(rotationAngle, pivotX, pivotY)
        spinnerIcon?.draw(canvas)
        canvas.restoreToCount(layerCount)
        spinnerInnerIcon?.setBounds(
            left + iconInset,
            top + iconInset,
            right - iconInset,
            bottom - iconInset,
        )
        spinnerInnerIcon?.draw(canvas)
    }

    /**
     * The highlight covers a strip chevronAreaWidth wide at the right edge, at full height.
     */
    private fun drawDetailHighlight(canvas: Canvas) {
        detailRect.set(width - chevronAreaWidth, 0f, width.toFloat(), height.toFloat())
        trackPath.reset()
        trackPath.addRoundRect(detailRect, cornerRadii, Path.Direction.CW)
        canvas.drawPath(trackPath, highlightPaint)
    }

    private fun drawDivider(canvas: Canvas) {
        if (displayMode == BannerPresentation.DETAILS) {
            drawChevron(canvas)
            return
        }
        val chevronRight = width - chevronMarginEnd
        val chevronLeft = chevronRight - chevronSize
        val chevronTop = (height - chevronSize) / 2f
        val dividerX = chevronLeft - dividerGap - dividerWidth / 2f
        val dividerTop = (height - dividerHeight) / 2f
        val dividerBottom = dividerTop + dividerHeight
        canvas.drawLine(dividerX, dividerTop, dividerX, dividerBottom, dividerPaint)
        chevronIcon?.setBounds(
            chevronLeft.toInt(),
            chevronTop.toInt(),
            chevronRight.toInt(),
            (chevronTop + chevronSize).toInt(),
        )
        chevronIcon?.draw(canvas)
    }

    private fun drawChevron(canvas: Canvas) {
        val left = width - chevronAreaWidth / 2f - chevronSize / 2f
        val top = (height - chevronSize) / 2f
        chevronIcon?.setBounds(
            left.toInt(),
            top.toInt(),
            (left + chevronSize).toInt(),
            (top + chevronSize).toInt(),
        )
        chevronIcon?.draw(canvas)
    }

    /**
     * fillPaint is shared by the three draw helpers, so each one sets style and color before
     * drawing.
     */
    private fun drawOutline(canvas: Canvas, fillColor: Int) {
        fillPaint.style = Paint.Style.STROKE
        fillPaint.strokeWidth = strokeWidth
        fillPaint.color = fillColor
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, fillPaint)
    }

    private fun drawProgressFill(canvas: Canvas, fillColor: Int, progressWidth: Float) {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor
        canvas.drawRect(0f, 0f, progressWidth, height.toFloat(), fillPaint)
    }

    private fun drawRoundedFill(canvas: Canvas, fillColor: Int, target: RectF) {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = fillColor
        canvas.drawRoundRect(target, cornerRadius, cornerRadius, fillPaint)
    }

    /**
     * Text is white on filled styles, uses the tone color on an outline, and uses a separate color
     * resource when disabled.
     */
    private fun resolveTextColor(model: ActionButtonState): Int = when (model.style) {
        BannerStyle.SOLID, BannerStyle.PROGRESS -> resolveColor(R.color.color_white)
        BannerStyle.OUTLINE -> resolveToneColor(model.tone, dimmed = false)
        BannerStyle.DISABLED -> resolveColor(R.color.color_alpha_55)
    }

    /**
     * Success or any other tone, each with a dimmed and a normal variant, gives four color
     * resources.
     */
    private fun resolveToneColor(tone: BannerTone, dimmed: Boolean): Int {
        val colorRes = if (tone == BannerTone.SUCCESS && dimmed) {
            R.color.color_success_dim
        } else if (tone == BannerTone.SUCCESS) {
            R.color.color_success
        } else if (dimmed) {
            R.color.color_game_banner_red_dim
        } else {
            R.color.color_game_banner_red
        }
        return resolveColor(colorRes)
    }

    private fun resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * The animator makes one full turn every 1500 ms, linearly and without end. The isStarted
     * check keeps repeated bind calls from restarting the rotation.
     */
    private fun updateSpinner() {
        if (model.showAccelerationIndicator && isAttachedToWindow) {
            val animator = spinnerAnimator ?: ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 1500L
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener { updateRotation(it) }
            }.also { spinnerAnimator = it }
            if (!animator.isStarted) {
                animator.start()
            }
        } else {
            stopSpinner()
        }
    }

    /**
     * Resetting the angle makes the next start begin upright, and the redraw drops the old angle
     * at once.
     */
    private fun stopSpinner() {
        spinnerAnimator?.cancel()
        rotationAngle = 0f
        invalidate()
    }

    private fun updateRotation(animator: ValueAnimator) {
        rotationAngle = animator.animatedValue as Float
        invalidate()
    }

    /**
     * The zone covers the rightmost chevronAreaWidth pixels, and both ends are inclusive.
     */
    private fun isInChevronArea(x: Float): Boolean = x >= width - chevronAreaWidth && x <= width

    private fun invokeZoneChevron() {
        zoneChevronListener?.invoke()
    }

    /**
     * Returns unrounded float pixels; callers truncate with toInt where they need whole pixels.
     */
    private fun dpToPx(value: Float): Float = value * resources.displayMetrics.density
}
