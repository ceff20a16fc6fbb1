/*
 * Slides the view up by 60 dp or back to rest with a 500 ms translationY animation, and makes it
 * clickable only while raised. Two flags make each direction a no-op when the view is already in
 * that state.
 */
package mobi.welrano.accelerator.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.util.ViewUtils

class SlidingAroundFrameLayout : FrameLayout {

    /**
     * Both flags start false, so the first call in either direction always animates. After that,
     * exactly one of them is true.
     */
    private var isExpanded = false
    private var isCollapsed = false

    enum class Direction {
        LEFT,
        RIGHT,
    }

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * LEFT animates translationY from 0 to -60 dp (upward) and RIGHT from -60 dp back to 0. Each
     * starts from its fixed start value rather than the current translation, so a call made
     * mid-animation jumps to that value first.
     */
    fun setTranslateAnimation(type: Direction) {
        when (type) {
            Direction.LEFT -> {
                if (isExpanded) {
                    return
                }

                isExpanded = true
                isCollapsed = false
                isClickable = true
                val rotation = ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    0f,
                    -ViewUtils.dpToPx(context, 60f).toFloat()
                )
                rotation.duration = 500
                rotation.start()
            }

            Direction.RIGHT -> {
                if (isCollapsed) {
                    return
                }

                isExpanded = false
                isCollapsed = true
                val rotation = ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    -ViewUtils.dpToPx(context, 60f).toFloat(),
                    0f
                )
                rotation.duration = 500
                rotation.start()

                // Clickability is dropped as soon as the return animation starts, not when it
                // ends.
                isClickable = false
            }
        }
    }
}
