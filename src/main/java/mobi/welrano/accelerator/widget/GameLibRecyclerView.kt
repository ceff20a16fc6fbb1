/*
 * A RecyclerView that applies its own touch-slop test before intercepting a drag, so gestures at
 * an angle to its scroll axis can stay with child views. It records one pointer id and its last
 * point on down and pointer-down. On move it intercepts only when the travel from that point
 * passes the slop along an axis the layout manager can scroll. setScrollingTouchSlop keeps the
 * local slop matched to the value given to the base class.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewConfigurationCompat
import androidx.recyclerview.widget.RecyclerView

class GameLibRecyclerView : RecyclerView {

    /**
     * -1 means no pointer has gone down yet; findPointerIndex then gives a negative index and move
     * events are not intercepted.
     */
    private var mScrollPointerId = -1
    private var mTouchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    private var mLastTouchX = 0
    private var mLastTouchY = 0

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int)
            : super(context!!, attrs, defStyle) {
        mTouchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        val action = MotionEventCompat.getActionMasked(e)
        val actionIndex = MotionEventCompat.getActionIndex(e!!)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0)
                // Adding 0.5 before truncating rounds the coordinate to the nearest pixel, so 12.6
                // becomes 13.
                mLastTouchX = (e.x + 0.5f).toInt()
                mLastTouchY = (e.y + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEventCompat.ACTION_POINTER_DOWN -> {
                // A newly added pointer becomes the tracked one, replacing the earlier pointer's
                // start point.
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mLastTouchX = (MotionEventCompat.getX(e, actionIndex) + 0.5f).toInt()
                mLastTouchY = (MotionEventCompat.getY(e, actionIndex) + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = MotionEventCompat.findPointerIndex(e, mScrollPointerId)
                if (index < 0) return false
                val x = (MotionEventCompat.getX(e, index) + 0.5f).toInt()
                val y = (MotionEventCompat.getY(e, index) + 0.5f).toInt()
                // With a slop of 8 and a layout manager that scrolls only horizontally, dx=10,
                // dy=20 fails the horizontal test because |dx| < |dy| and fails the vertical test
                // because vertical scrolling is off, so false is returned and children keep the
                // gesture. With dx=20, dy=10 the horizontal test passes and the base class
                // decides.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx = x - mLastTouchX
                    val dy = y - mLastTouchY
                    val canScrollHorizontally = layoutManager!!.canScrollHorizontally()
                    val canScrollVertically = layoutManager!!.canScrollVertically()
                    // 判断横向移动
                    var startScroll =
                        (canScrollHorizontally && Math.abs(dx) > mTouchSlop
                                && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically))
                    // 判断纵向移动
                    startScroll =
                        (startScroll || (canScrollVertically
                                && Math.abs(dy) > mTouchSlop
                                && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)))
                    return startScroll && super.onInterceptTouchEvent(e)
                }
                return super.onInterceptTouchEvent(e)
            }
            else -> {
                return super.onInterceptTouchEvent(e)
            }
        }
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> mTouchSlop = vc.scaledTouchSlop
            // Any other constant is still passed to the base class but leaves mTouchSlop
            // unchanged.
            TOUCH_SLOP_PAGING -> mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc)
            else -> { }
        }
    }

    companion object
}
