/*
 * Keeps the parent from intercepting touches on this list unless a drag is mostly horizontal and
 * longer than 50dp from the down point. Vertical or short drags stay with the list.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import kotlin.math.abs

class FixedRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Horizontal travel in pixels that releases the parent's right to intercept.
     */
    private val distanceX: Int by lazy { DensityUtils.dp2px(50f) }

    var startX = 0
    var startY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                // Claims the gesture from the start, so the parent cannot take it before any
                // movement.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                val disX =
                    abs(endX - startX)
                val disY =
                    abs(endY - startY)
                // 横向滑动超过阈值时才允许父容器拦截
                if (disX > disY) {
                    // For example, a 60dp horizontal move with 10dp vertical releases the parent,
                    // while 30dp horizontal keeps it blocked.
                    if (disX > distanceX) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // Vertical-dominant movement re-blocks interception, even after an earlier
                    // horizontal release in the same gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }


            MotionEvent.ACTION_UP-> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_CANCEL -> { parent.requestDisallowInterceptTouchEvent(true) }
        }

        return super.dispatchTouchEvent(ev)
    }
}
