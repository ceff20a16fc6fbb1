/*
 * Draws a horizontal dashed line with an animated progress overlay and dot for a speed test
 * display. Colors come from defaults or XML attributes and are fixed into paints and two
 * ColorGradient objects during construction. startAnimation() starts a ValueAnimator that sweeps
 * progress back and forth between 0 and 1, invalidating on each frame. showCompleted() stops it
 * and draws the full gradient line, and reset() stops it and leaves only the base line. Attaching
 * and detaching resume and pause the animator.
 */
package mobi.welrano.accelerator.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import gradient.ColorGradient
import mobi.welrano.accelerator.R
import app.util.ViewUtils

class SpeedTestLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The six colors are read only during construction. Changing these fields afterwards would not
     * update the paints or gradients already built from them.
     */
    private var colorOne: Int = Color.parseColor("#FF9F9F") //渐变色1
    private var colorTwo: Int = Color.parseColor("#656CEE") //渐变色2
    private var colorThree: Int = Color.parseColor("#F6543E") //渐变色3
    private var colorFour: Int = Color.parseColor("#464FD0") //渐变色4
    private var colorFive: Int = Color.parseColor("#F05545") //渐变色5
    private var colorSix: Int = Color.parseColor("#5781F9") //渐变色6

    private var circleRadius = 0f //圆心半径
    private var strokeWidth: Float = 0f

    private var baseLinePaint: Paint? = null
    private var fillPaint: Paint? = null
    private var strokePaint: Paint? = null
    private var progressPaint: Paint? = null //动画线

    /**
     * Replaced in initAttributes so that colorFive and colorSix supplied through XML take effect.
     */
    private var gradientColors: IntArray? = intArrayOf(colorFive, colorSix)  //动画线渐变

    private lateinit var startGradient: ColorGradient
    private lateinit var endGradient: ColorGradient

    /**
     * Fraction from 0 to 1 of the width covered by the progress line and dot. It is only drawn
     * while state is 1.
     */
    private var progress: Float = 0.0f
    // 0 -- 初始状态
    // 1 -- 正在测试中
    // 2 -- 测试完成
    private var state: Int = 0

    //动画对象
    private var animator: ValueAnimator? = null

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * The gradients are created with the default colors first because initAttributes calls their
     * setters, and an unset lateinit field would throw there. The setters then apply the final
     * colors.
     */
    init {
        circleRadius = ViewUtils.dpToPx(context, 2.5f).toFloat()
        strokeWidth = ViewUtils.dpToPx(context, 1f).toFloat()

        //初始化渐变效果
        startGradient = ColorGradient(colorThree, colorFour)
        endGradient = ColorGradient(colorThree, colorFour)

        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Colors are read by index into the styleable array, so each field's index follows
            // that array's order rather than the field order.
            context.obtainStyledAttributes(attrs, R.styleable.attrIdsSix)
                .let {
                    colorOne =
                        it.getColor(4, colorOne)
                    colorTwo =
                        it.getColor(1, colorTwo)
                    colorThree =
                        it.getColor(3, colorThree)
                    colorFour =
                        it.getColor(0, colorFour)
                    colorFive =
                        it.getColor(5, colorFive)
                    colorSix =
                        it.getColor(2, colorSix)
                    it.recycle()
                }
        }

        //1、绘制默认的底部线
        gradientColors = intArrayOf(colorFive, colorSix)

        // The base and progress paints share a 2 dp stroke with a 10 dp dash, a 5 dp gap and phase
        // 0, so the overlay dashes line up with the base dashes.
        baseLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = Color.parseColor("#7D384860")
                strokeWidth = ViewUtils.dpToPx(context, 2f).toFloat()
                pathEffect = DashPathEffect(
                    floatArrayOf(
                        ViewUtils.dpToPx(context, 10f).toFloat(),
                        ViewUtils.dpToPx(context, 5f).toFloat()
                    ), 0f
                )
            }

        //2、绘制进度的线
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                // No color is set on this paint. onDraw supplies a shader that colors it.
                strokeWidth = ViewUtils.dpToPx(context, 2f).toFloat()
                pathEffect = DashPathEffect(
                    floatArrayOf(
                        ViewUtils.dpToPx(context, 10f).toFloat(),
                        ViewUtils.dpToPx(context, 5f).toFloat()
                    ), 0f
                )
            }

        //4、绘制进度的点
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        //5、绘制进度的点 圈
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@SpeedTestLineView.strokeWidth
        }

        //6、初始化点渐变色
        startGradient.setStartColor(colorThree)
        startGradient.setEndColor(colorFour)
        // The dot fill samples endGradient (colorOne to colorTwo) and its ring samples
        // startGradient (colorThree to colorFour), both at the current progress in onDraw.
        endGradient.setStartColor(colorOne)
        endGradient.setEndColor(colorTwo)
    }

    private fun updateProgress(animator: ValueAnimator) {
        // animatedValue runs from 0 to 100, so dividing by 100 gives 0 to 1. For example, 25
        // becomes 0.25.
        progress = animator.animatedValue as Float / 100f
        invalidate()
    }

    /**
     * State 2 draws the full-width line whatever progress holds, so zeroing it only affects later
     * drawing in state 1.
     */
    fun showCompleted() {
        state = 2
        if (animator != null) {
            animator!!.cancel()
        }
        progress = 0f
        invalidate()
    }

    fun reset() {
        state = 0
        if (animator != null) {
            animator!!.cancel()
        }
        progress = 0f
        invalidate()
    }

    /**
     * time is the length of one sweep. With INFINITE repeats and REVERSE mode, progress goes from
     * 0 to 1 in time ms, then back to 0 in the next time ms, until cancelled. Any running animator
     * is cancelled first so that two never drive progress at once.
     */
    fun startAnimation(time: Long) {
        state = 1
        animator?.cancel()
        //进度
        animator = ValueAnimator.ofFloat(0f, 100f)
            .apply {
                duration = time
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { updateProgress(it) }
                start()
            }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The shader is rebuilt every frame across the full width. A partial progress line
        // therefore shows only the left part of the gradient, not the whole gradient compressed.
        val centreY = height / 2

        //进度线渐变
        val mLinearGradient = LinearGradient(
            0f,
            centreY.toFloat(),
            width.toFloat(),
            centreY.toFloat(),
            gradientColors!!,
            null,
            Shader.TileMode.CLAMP
        )
        progressPaint!!.shader = mLinearGradient

        canvas.drawLine(0f, centreY.toFloat(), width.toFloat(), centreY.toFloat(), baseLinePaint!!)

        when (state) {
            0 -> {
                //初始
            }

            1 -> {
                // The line reaches the right edge at progress 1, while the dot stops short by the
                // stroke width and radius.
                val currentX = width * progress
                //1、绘制线
                canvas.drawLine(0f, centreY.toFloat(), currentX, centreY.toFloat(), progressPaint!!)
                //2、绘制点

                fillPaint!!.color = endGradient.colorAt(progress)
                strokePaint!!.color = startGradient.colorAt(progress)

                // Both x positions use the same formula, so the filled dot and its ring are drawn
                // at one point. The range keeps the dot inside the view. With width 200,
                // strokeWidth 3 and circleRadius 7.5 px, progress 0 gives 10.5, progress 0.5 gives
                // 10.5 + 179 * 0.5 = 100, and progress 1 gives 189.5.
                val startX =
                    strokeWidth + circleRadius + (width - strokeWidth * 2 - 2 * circleRadius) * progress
                val endX =
                    strokeWidth + circleRadius + (width - strokeWidth * 2 - 2 * circleRadius) * progress
                canvas.drawCircle(
                    startX,
                    centreY.toFloat(),
                    circleRadius,
                    fillPaint!!
                )
                canvas.drawCircle(
                    endX,
                    centreY.toFloat(),
                    circleRadius,
                    strokePaint!!
                )
            }

            2 -> {
                //3、绘制线
                canvas.drawLine(
                    0f, centreY.toFloat(),
                    width.toFloat(), centreY.toFloat(), progressPaint!!
                )
            }
        }
    }

    /**
     * resume() only affects a paused animator. A running or cancelled one is left as it is.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator?.resume()
    }

    /**
     * Pausing keeps the current progress, so reattaching continues the sweep from where it
     * stopped.
     */
    override fun onDetachedFromWindow() {
        animator?.pause()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

    }

}
