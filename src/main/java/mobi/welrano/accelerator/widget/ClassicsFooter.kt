/*
 * Supplies a footer for the refresh layout that only reacts to the no-more-data signal:
 * setNoMoreData shows its inner view when no more data is left and hides it otherwise, while the
 * other callbacks just log or do nothing. It moves with the content and declines horizontal drag
 * and auto-open.
 */
package mobi.welrano.accelerator.widget

import app.storage2.Logger
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout as TabEvent
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import mobi.welrano.accelerator.R

@SuppressLint("RestrictedApi")
class ClassicsFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), RefreshFooter {
    /**
     * Inner view toggled by setFooterVisible; set by initView during construction, so it is ready
     * before any layout callback arrives.
     */
    private lateinit var footerView: View

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflate = inflate(context, R.layout.layout_classics_footer, this)
        footerView = inflate.findViewById<View>(R.id.vi_footer)!!
    }

    override fun onReleased(refreshLayout: TabEvent, height: Int, maxDragHeight: Int) {
        Logger.log("ClassicsFooter onInitialized ")
    }

    override fun onStartAnimator(refreshLayout: TabEvent, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: TabEvent, oldState: RefreshState, newState: RefreshState) {
        Logger.log("ClassicsFooter ${newState} ")
    }

    /**
     * Translate makes the footer move with the content as it is pulled, instead of staying fixed
     * behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): View = this

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: TabEvent, success: Boolean): Int {
        // The refresh layout waits this many milliseconds after loading finishes before closing
        // the footer, whether success is true or false.
        return 150
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        Logger.log("ClassicsFooter onInitialized ")
    }

    fun setFooterVisible(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden footer view takes no space.
        footerView.visibility= if(show) VISIBLE else GONE
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    // This component has no open animation of its own.
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        Logger.log("ClassicsFooter setNoMoreData ${noMoreData} ")
        setFooterVisible(noMoreData)
        // Returning true tells the layout the footer handles this state itself;
        // setNoMoreData(true) shows the inner view and setNoMoreData(false) removes it.
        return true
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }
}
