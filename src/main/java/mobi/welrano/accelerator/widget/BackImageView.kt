/*
 * An image view that reports Back and Settings key presses to an optional callback, while still
 * passing each key event on to normal dispatch.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatImageView

class BackImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Fires only on ACTION_DOWN, so one press calls onKey once and not again on release.
        if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_SETTINGS) && event.action == KeyEvent.ACTION_DOWN) {
            mOnKeyCallBack?.onKey()
        }
        return super.dispatchKeyEvent(event)
    }


    var mOnKeyCallBack: KeyCallback? = null

    fun setOnKeyCallBack(onKeyCallBack: KeyCallback?) {
        mOnKeyCallBack = onKeyCallBack
    }

    interface KeyCallback {
        fun onKey()
    }
}
