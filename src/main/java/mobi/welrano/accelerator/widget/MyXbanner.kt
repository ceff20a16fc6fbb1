/*
 * XBanner subclass that reports finger down and up to one optional listener, then passes the event
 * to the banner unchanged. setTouchCallBack and myTouchCallBack both write the same private field.
 */
package mobi.welrano.accelerator.widget

import app.storage2.Logger
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.stx.xhb.androidx.XBanner

class MyXbanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    XBanner(context, attrs) {

    interface XbannerTouchCallBack {
        fun onTouchChanged(isTouch: Boolean)
    }

    private var touchCallBack: XbannerTouchCallBack? = null

    /**
     * Callbacks fire before XBanner's own handling, so the listener sees the touch even when the
     * banner consumes it; other actions pass through without a callback.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            Logger.log("MyXbanner dispatchTouchEvent ACTION_DOWN")
            touchCallBack?.onTouchChanged(true)
        } else if (ev?.action == MotionEvent.ACTION_UP) {
            Logger.log("MyXbanner dispatchTouchEvent ACTION_UP")
            touchCallBack?.onTouchChanged(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setTouchCallBack(touchCallBack: XbannerTouchCallBack?) {
        this.touchCallBack = touchCallBack
    }

    var myTouchCallBack: XbannerTouchCallBack?
        get() = touchCallBack
        set(callBack) {
            touchCallBack = callBack
        }
}
