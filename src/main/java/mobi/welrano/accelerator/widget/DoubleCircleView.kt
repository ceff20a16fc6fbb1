/*
 * Two circles from layout_double_circle swing toward each other and back in a loop. The right one
 * travels 9dp left and the left one 9dp right, over 1500 ms at linear speed. Both animators are
 * held so the attach and detach callbacks can control them.
 */
package mobi.welrano.accelerator.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.util.ViewUtils
import com.cy.necessaryview.shapeview.RecShapeLinearLayout
import mobi.welrano.accelerator.R

class DoubleCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var leftCircle: RecShapeLinearLayout? = null
    private var rightCircle: RecShapeLinearLayout? = null
    private var rightAnimator: ObjectAnimator? = null
    private var leftAnimator: ObjectAnimator? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The layout is inflated into this view, so findViewById in the apply block searches the
        // new children.
        View.inflate(context, R.layout.layout_double_circle, this).apply {
            leftCircle = findViewById(R.id.left_circle)
            rightCircle = findViewById(R.id.right_circle)

            // The keyframes start and end at 0, so each RESTART begins where the previous cycle
            // ended, with no jump.
            rightAnimator = ObjectAnimator.ofFloat(
                rightCircle, "translationX",
                0f, -ViewUtils.dpToPx(context, 9f).toFloat(), 0f
            ).apply {
                duration = 1500
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                // Starts at construction and repeats indefinitely. Both animators are cancelled
                // on detach and started again on attach.
                start()
            }

            leftAnimator = ObjectAnimator.ofFloat(
                leftCircle, "translationX",
                0f, ViewUtils.dpToPx(context, 9f).toFloat(), 0f
            ).apply {
                duration = 1500
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isStarted check keeps the first attach from restarting an animator that construction
        // already started. After a cancel, start begins again at translation 0.
        rightAnimator?.takeIf { !it.isStarted }?.start()
        leftAnimator?.takeIf { !it.isStarted }?.start()
    }

    override fun onDetachedFromWindow() {
        rightAnimator?.cancel()
        leftAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
