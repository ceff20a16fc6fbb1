/*
 * Supplies a pull-to-refresh header whose icon turns with the pull and then spins once the header
 * is released at full height. While dragging, onMoving pauses the looping animator, snaps the icon
 * to an angle proportional to the pull and keeps that angle in rotationOffset. When movement stops
 * exactly at full height, a new endless animator starting from that angle replaces the old one, so
 * the spin continues without a jump. onStateChanged cancels the spin when the layout returns to
 * None.
 */
package mobi.welrano.accelerator.widget

import app.storage2.Logger
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout as TabEvent
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.ResourceStrings
import mobi.welrano.accelerator.R

@SuppressLint("RestrictedApi")
class ClassicsHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), RefreshHeader {
    private lateinit var refreshIcon: ImageView
    private lateinit var titleText: TextView
    /**
     * Built in initView, then replaced in onMoving each time the header settles at full height, so
     * pause and cancel act on the latest instance.
     */
    private lateinit var rotateAnimator: ObjectAnimator
    /**
     * Last drag angle in degrees, used as the start angle of the next spin.
     */
    private var rotationOffset = 0f

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflate = inflate(context, R.layout.layout_classics_header, this)
        refreshIcon = inflate.findViewById<ImageView>(R.id.iv_refresh_icon)!!
        titleText = inflate.findViewById<TextView>(R.id.tv_title)!!
        rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f).apply {
            // One full turn every 1000 ms at constant speed, restarting from the start angle until
            // cancelled.
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }

    override fun onReleased(refreshLayout: TabEvent, height: Int, maxDragHeight: Int) {

        Logger.log("ClassicsHeader onReleased ")
    }

    override fun onStartAnimator(refreshLayout: TabEvent, height: Int, maxDragHeight: Int) {
        Logger.log("ClassicsHeader onStartAnimator ")
    }

    override fun onStateChanged(refreshLayout: TabEvent, oldState: RefreshState, newState: RefreshState) {
        Logger.log("ClassicsHeader onStateChanged ${newState}")
        if (newState == RefreshState.None) {
            // Stops the endless spin once the refresh has fully closed; otherwise the infinite
            // animator keeps running.
            rotateAnimator.cancel()
        }
    }

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun getView(): View = this

    override fun onFinish(refreshLayout: TabEvent, success: Boolean): Int {
        Logger.log("ClassicsHeader onFinish ")
        // The layout waits this many milliseconds after finishing before closing the header.
        return 500
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        Logger.log("ClassicsHeader onInitialized ")
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    // This component has no open animation of its own.
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
        Logger.log("ClassicsHeader onHorizontalDrag ")
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        if (isDragging) {
            // Follow the drag: rotate the icon in proportion to the pull distance
            rotateAnimator.pause()
            // Percent is the pull relative to the header height, so 0.5 gives 180 degrees and 1.0
            // gives 360.
            rotationOffset = percent * 360f
            ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, rotationOffset).apply {
                // Zero duration applies the end angle at once, so the icon follows the finger
                // without lag.
                duration = 0
            }.start()
            titleText.text = ResourceStrings.getString(R.string.drop)
        } else if (percent == 1f) {
            titleText.text = ResourceStrings.getString(R.string.releaseRefresh)
            // Starting from rotationOffset, for example 180 to 540 degrees, keeps the icon at the
            // angle the drag left it.
            rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", rotationOffset, rotationOffset + 360f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            rotateAnimator.start()
        }

    }
}
