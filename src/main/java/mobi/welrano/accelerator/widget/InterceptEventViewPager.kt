/*
 * A ViewPager that repeats its disallow-intercept request on each dispatched event; a ViewGroup
 * passes this request up through its own parents, so no ancestor takes over the swipe.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class InterceptEventViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)  //请求禁用拦截，当前ViewPager自己处理滑动事件
        return super.dispatchTouchEvent(ev)
    }
}
