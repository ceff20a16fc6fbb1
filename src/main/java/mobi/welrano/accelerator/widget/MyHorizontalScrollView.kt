/*
 * Horizontal scroll view that tells one optional listener when a finger goes down or comes up,
 * then hands the event to normal scroll handling. The listener can be set through setTouchCallBack
 * or the myTouchCallBack property, and both write the same field.
 */
package mobi.welrano.accelerator.widget

import app.storage2.Logger
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class MyHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    interface HorizontalTouchCallBack {
        fun onTouchChanged(isTouch: Boolean)
    }

    private var touchCallBack: HorizontalTouchCallBack? = null

    /**
     * The callback fires in dispatch, before any intercept or child handling, so the listener
     * hears DOWN even when a child consumes the gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            Logger.log("MyHorizontalScrollView dispatchTouchEvent ACTION_DOWN")
            touchCallBack?.onTouchChanged(true)
        } else if (ev?.action == MotionEvent.ACTION_UP) {
            Logger.log("MyHorizontalScrollView dispatchTouchEvent ACTION_UP")
            touchCallBack?.onTouchChanged(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setTouchCallBack(touchCallBack: HorizontalTouchCallBack?) {
        this.touchCallBack = touchCallBack
    }

    var myTouchCallBack: HorizontalTouchCallBack?
        get() = touchCallBack
        set(callBack) {
            touchCallBack = callBack
        }
}
