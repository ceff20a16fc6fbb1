/*
 * An image view that consumes every touch and, on each move, passes the offset from the press
 * point to onScaledListener. The parent is told not to intercept, so drags are not taken over by
 * scrolling containers.
 */
package mobi.welrano.accelerator.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

/**
 * 按下后移动时，回调相对按下位置的偏移量
 */
class TouchScaleImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    private var lastX = 0f
    private var lastY = 0f

    var onScaledListener: OnScaledListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return super.onTouchEvent(event)
        }
        // Without this, a scrolling parent could take over the gesture and stop move events from
        // reaching this view.
        parent?.requestDisallowInterceptTouchEvent(true)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // The offset is measured from the press point, not from the previous move: a press
                // at (10, 20) and a move to (40, 5) report (30, -15).
                onScaledListener?.onScaled(event.x - lastX, event.y - lastY, event)
            }
        }
        // Returning true claims the whole gesture, so later moves keep arriving even when no
        // listener is set.
        return true
    }

    interface OnScaledListener {
        fun onScaled(scaleX: Float, scaleY: Float, event: MotionEvent)
    }
}
