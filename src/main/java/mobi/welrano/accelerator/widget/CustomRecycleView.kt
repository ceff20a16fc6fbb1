/*
 * Adds a pull-past-the-end gesture to a list laid out by a StaggeredGridLayoutManager. The scroll
 * listener sets `last` whenever the scroll state changes. onTouchEvent then reads `last` on each
 * move and up event: it grows a caller-supplied trailing view and the list's right padding as the
 * finger travels left, up to maxWidth. On release, an animation shrinks both back to zero. If the
 * final move had passed maxWidth, OnLastMoveListener is also called. setLastMoreView must be
 * called first, because the label lookups use `!!` and would otherwise throw into the catch block.
 */
package mobi.welrano.accelerator.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.ViewUtils
import cn.droidlover.xrecyclerview.XRecyclerView
import mobi.welrano.accelerator.R

class CustomRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : XRecyclerView(context, attrs, defStyleAttr) {
    /**
     * True when the highest fully visible position across all spans is the adapter's last item. It
     * is recomputed only when the scroll state changes.
     */
    var last = false
    var lastMoveListener: OnLastMoveListener? = null
    /**
     * X of the first move event once the end is reached. Zero means no baseline yet, and the up
     * handler resets it to zero.
     */
    var oldMoveX: Int = 0
    var moveX: Int = 0
    var mState = false
    /**
     * Cleared on every qualifying move event and set only when that move passes maxWidth. It
     * therefore reflects the last move before release.
     */
    var mfinish = false
    /**
     * Cap in pixels for the trailing view's width and the padding. It starts at 40dp and
     * setLastMoreMaxWidth changes it.
     */
    var maxWidth: Int
    var view: View? = null
    /**
     * Set to this in initScrollListener, so padding changes apply to the list itself.
     */
    var customRecycleView: CustomRecycleView? = null
    /**
     * Set by the first move beyond maxWidth. Later moves beyond the cap return true early and skip
     * super.onTouchEvent.
     */
    var firstMax = false

    fun interface OnLastMoveListener {
        fun onLastMove()
    }

    init {
        maxWidth = ViewUtils.dpToPx(context, 40f)
        initScrollListener(context)
    }

    private fun initScrollListener(context: Context) {
        customRecycleView = this

        this.addOnScrollListener(object : OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The cast throws if another layout manager is set, and this listener is outside
                // onTouchEvent's try block.
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                // 获取最后一个完全可见view的位置
                val into = IntArray(layoutManager.spanCount)
                // Fills one position per span. With spans [8, 9] and itemCount 10, the max is 9,
                // so `last` becomes true.
                layoutManager.findLastCompletelyVisibleItemPositions(into)
                val maxValue = findMaxValue(into)
                // 判断是否滚动到底部
                last = maxValue == layoutManager.itemCount - 1
                mState = newState == RecyclerView.SCROLL_STATE_DRAGGING
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Seeds from array[0], so an empty array throws. The layout manager's span count gives at
     * least one entry.
     */
    fun findMaxValue(array: IntArray): Int {
        var maxVal = array[0]
        for (value in array) {
            if (value > maxVal) {
                maxVal = value
            }
        }
        return maxVal
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {

            if (ev != null && ev.action == MotionEvent.ACTION_MOVE && last && scrollState == SCROLL_STATE_DRAGGING) {
                mfinish = false
                moveX = ev.x.toInt()
                // The first move only sets the baseline, so offset starts at 0.
                if (oldMoveX == 0) oldMoveX = moveX
                // Positive when the finger moves left. For example, with maxWidth 120 (40dp at
                // density 3), oldMoveX 500 and moveX 470 give offset 30. That sets width 30, alpha
                // 0.25 and padding 30.
                val offset: Int = this.oldMoveX - this.moveX
                when {
                    offset in 1..maxWidth -> {
                        view?.visibility = VISIBLE
                        val params = view?.layoutParams
                        params?.width = offset
                        view?.alpha = offset.toFloat() / maxWidth
                        view?.setLayoutParams(params)
                        (view?.findViewById<TextView>(R.id.index_last_desc))!!.text = "查看更多"
                        customRecycleView?.setPadding(0, 0, offset, 0)
                    }

                    // Past the cap, the width and padding are clamped to maxWidth, alpha is 1, and
                    // mfinish is set.
                    offset > maxWidth -> {
                        view?.visibility = VISIBLE
                        val params = view?.layoutParams
                        params?.width = maxWidth
                        view?.alpha = 1f
                        view?.setLayoutParams(params)
                        (view?.findViewById<TextView>(R.id.index_last_desc))!!.text = "释放查看"
                        customRecycleView?.setPadding(0, 0, maxWidth, 0)
                        mfinish = true
                        if (firstMax) return true
                        firstMax = true
                    }

                    else -> {
                        // Offset of zero or less, when the finger is back at or right of the
                        // baseline: the view stays visible but has zero width and alpha.
                        view?.visibility = VISIBLE
                        val params = view?.layoutParams
                        params?.width = 0
                        view?.layoutParams = params
                        view?.alpha = 0f
                        customRecycleView?.setPadding(0, 0, 0, 0)
                        (view?.findViewById<TextView>(R.id.index_last_desc))!!.text = "查看更多"
                    }
                }
            }
            // Release is handled whenever `last` is true, even if no drag happened.
            if (ev != null && ev.action == MotionEvent.ACTION_UP && last) {
                val animator = AnimatorSet()
                val params = view?.layoutParams
                // Animates from the current width to 0 over 150 ms. Each value sets the width and
                // padding, and alpha = value / maxWidth. Starting from maxWidth, alpha therefore
                // begins at 1.
                val outAnimator: ValueAnimator? = ValueAnimator.ofInt(
                    params!!.width, 0
                )
                outAnimator?.duration = 150
                outAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
                    params.width = (animation.animatedValue as Int)
                    view?.layoutParams = params
                    customRecycleView?.setPadding(0,0,animation.animatedValue as kotlin.Int ,0)
                    view?.alpha = animation.animatedValue as kotlin.Int / maxWidth.toFloat()
                })
                animator.play(outAnimator)
                animator.start()
                // The baseline and cap flag are reset at once, without waiting for the animation.
                oldMoveX = 0
                moveX = 0
                firstMax = false
                view?.visibility = VISIBLE
                (view?.findViewById<TextView>(R.id.index_last_desc))!!.text = "查看更多"
                if (mfinish) {
                    mfinish = false
                    lastMoveListener?.onLastMove()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return super.onTouchEvent(ev)
    }

    /**
     * Converted from dp, and it affects only later move and up events.
     */
    fun setLastMoreMaxWidth(value: Float) {
        this.maxWidth = ViewUtils.dpToPx(context, value)
    }

    fun setLastMoreView(view: View?) {
        this.view = view
    }

    fun bindLastMoveListener(listener: OnLastMoveListener?) {
        this.lastMoveListener = listener
    }
}
