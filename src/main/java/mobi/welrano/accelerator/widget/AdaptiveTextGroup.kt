/*
 * Shows a list of text labels, each drawn as a pill made of a left cap, the text and a right cap.
 * If they fit, the labels sit side by side in one row; otherwise they show in a two-item vertical
 * window that scrolls up one item at a time. setTextList stores the texts and posts relayout,
 * which measures every item at natural width in the hidden measureRow and picks the mode. In
 * scroll mode, startScrollAnimation, showFrom and switchRunnable form a loop: slide up, rebuild
 * from the next index, wait, repeat. currentIndex is the shared cursor, and the width captured in
 * onMeasure caps the text width of items built after it.
 */
package mobi.welrano.accelerator.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.lang.ref.WeakReference
import mobi.welrano.accelerator.R

class AdaptiveTextGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Lays every item out horizontally at natural width. It stays INVISIBLE so it can be measured
     * first, and becomes visible only when it fits the parent.
     */
    private val measureRow = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        visibility = View.INVISIBLE
    }

    /**
     * Two-item window used in scroll mode. relayout sets its height to two item heights, and
     * translationY moves it up while scrolling.
     */
    private val visibleRow = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.END
    }

    private val textList = mutableListOf<String>()
    /**
     * Index into textList of the top item in visibleRow; it wraps modulo the list size.
     */
    private var currentIndex = 0
    private val switchInterval = 3000L
    private val animDuration = 500L
    private var textColor = Color.BLACK
    private var textSize = 14f
    /**
     * Full item height in px, including the padding above and below. The content is itemHeight
     * minus twice padding, e.g. 44 - 8 = 36 px at density 2.
     */
    private var itemHeight = dpToPx(22)
    /**
     * Width from the last onMeasure. While it is zero, items are built without a cap on text
     * width.
     */
    private var maxWidth = 0
    private var padding = dpToPx(2)
    /**
     * Running scroll animator, held weakly and cleared by cancelAnimator.
     */
    private var animatorRef: WeakReference<ValueAnimator>? = null

    init {
        // Reads index 0 as the text colour and index 1 as the text size, keeping the defaults when
        // an attribute is absent.
        context.obtainStyledAttributes(attrs, R.styleable.attrIdsPair).run {
            textColor = getColor(0, textColor)
            textSize = getDimension(1, textSize)
            recycle()
        }
        // measureRow is the only child until relayout switches to scroll mode.
        addView(measureRow)
    }

    /**
     * Builds one item: a 10 dp left cap, the text inside a RelativeLayout, and a 10 dp right cap,
     * all at itemHeight minus twice padding.
     */
    private fun createItemView(text: String) = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity =  Gravity.END or Gravity.CENTER_VERTICAL
        setPadding(0, padding, 0, padding)

        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.bg_search_left)
        }

        addView(
            imageView, LinearLayout.LayoutParams(dpToPx(10), itemHeight - padding * 2).apply {
                setMargins(dpToPx(4), 0, 0, 0)
            }
        )

        val rel = RelativeLayout(context).apply {
            setHorizontalGravity(1)
            setVerticalGravity(Gravity.CENTER_VERTICAL)
        }
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight - padding * 2
        ).run {
            addView(rel, this)
        }

        TextView(context).apply {
            setText(text)
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            gravity = Gravity.CENTER
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            setBackgroundResource(R.drawable.bg_search_middle)
            // Leaves room for the two 10 dp caps, e.g. a 300 px wide widget at density 2 lets the
            // text be at most 260 px.
            if (this@AdaptiveTextGroup.maxWidth != 0) maxWidth = this@AdaptiveTextGroup.maxWidth - dpToPx(20)
            rel.addView(
                this, RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    itemHeight - padding * 2
                )
            )
        }

        addView(
            ImageView(context).apply {
                setImageResource(R.drawable.bg_search_right)
            }, LinearLayout.LayoutParams(dpToPx(10), itemHeight - padding * 2)
        )
    }


    // Lays all items out in one row; if they don't fit the parent, shows two at a time and scrolls vertically.
    private fun relayout() {
        cancelAnimator()

        measureRow.removeAllViews()
        visibleRow.removeAllViews()

        val measureViews = textList.map { createItemView(it) }
        measureViews.forEach { measureRow.addView(it) }

        // UNSPECIFIED in both directions gives the row's natural width with no wrapping, so it can
        // be compared with the parent.
        measureRow.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        // This is 0 if the parent is not a View or has not been laid out, and then any nonzero row
        // width selects scroll mode.
        val parentWidth = (parent as? View)?.width ?: 0

        // Zero width means nothing was measured, e.g. an empty list; both rows then stay as they
        // are.
        if (measureRow.measuredWidth != 0) {
            if (measureRow.measuredWidth >= parentWidth) {
                // Drops measureRow so only the scrolling window is shown.
                removeAllViews()
                val initialCount = minOf(2, textList.size)
                for (i in 0 until initialCount) {
                    visibleRow.addView(createItemView(textList[i]))
                }
                addView(visibleRow, FrameLayout.LayoutParams(-1, itemHeight * 2))
                // Posted so the first scroll starts after the window has been laid out.
                visibleRow.post { startScrollAnimation() }
            } else {
                measureRow.visibility = View.VISIBLE
                // Reset because all items are on screen and nothing scrolls.
                currentIndex = 0
            }
        }

    }

    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Keeps the offered width for later createItemView calls. Under an UNSPECIFIED spec this
        // size can be 0, which turns the cap off.
        maxWidth = size

    }

    fun setTextList(texts: List<String>) {
        cancelAnimator()
        textList.clear()
        textList.addAll(texts)
        // Clears both rows from the widget, then re-adds the hidden measureRow, so a window from
        // an earlier scroll mode is not left on screen.
        removeAllViews()
        measureRow.removeAllViews()
        visibleRow.removeAllViews()

        measureRow.visibility = View.INVISIBLE
        addView(measureRow)

        textList.forEach { measureRow.addView(createItemView(it)) }
        // Posted so relayout runs after layout, when the parent's width is known.
        if (textList.isNotEmpty()) post { relayout() }
    }

    /**
     * Delayed step of the scroll loop. showFrom removes it before posting it again, so at most one
     * is pending on visibleRow.
     */
    private val switchRunnable = Runnable {
        startScrollAnimation()
    }

    private fun cancelAnimator() {
        animatorRef?.get()?.cancel()
        animatorRef = null
    }


    private fun startScrollAnimation() {
        cancelAnimator()
        // e.g. 3 items with currentIndex 2 give nextIndex 0; an empty list gives 0.
        val nextIndex = if (textList.isEmpty()) 0 else (currentIndex + 1) % textList.size

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animDuration
            addUpdateListener { anim ->
                val value = anim.animatedValue as Float
                // Moves the window up by one item over animDuration, bringing the second item into
                // the top slot.
                visibleRow.translationY = -value * itemHeight
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Rebuilds from nextIndex before resetting the translation, so the new top
                    // item lands where the old second item was and no jump shows.
                    showFrom(nextIndex)
                    visibleRow.translationY = 0f
                }
            })
            start()
            animatorRef = WeakReference(this)
        }
    }

    private fun showFrom(nextIndex: Int) {
        visibleRow.removeCallbacks(switchRunnable)
        currentIndex = nextIndex
        visibleRow.removeAllViews()

        // Shows the item at currentIndex and the one after it, wrapping: with 3 items and
        // currentIndex 2 it shows indices 2 and 0; with 1 item it shows only that one.
        repeat(minOf(2, textList.size)) { i ->
            val index = (currentIndex + i) % textList.size
            visibleRow.addView(createItemView(textList[index]))
        }

        visibleRow.requestLayout()
        visibleRow.invalidate()
        // Schedules the next scroll after switchInterval, which closes the loop.
        visibleRow.postDelayed(switchRunnable, switchInterval)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the running animation so it does not keep moving a detached view.
        cancelAnimator()
    }
}
