package mobi.welrano.accelerator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The accelerate screen's circle: the game's icon in the middle and a ring around it that shows
 * the acceleration progress (0-100) in the colour of the current status.
 */
class AccelerateCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Status { ACC_NORMAL, ACC_STARTING, ACC_SUCCESS, ACC_STOPING }

    val centerPicImgV: ImageView = ImageView(context)

    var status: Status = Status.ACC_NORMAL
        private set

    private var progress = 0

    private val density = resources.displayMetrics.density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
        color = Color.parseColor("#1A2969FF")
    }

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * density
        strokeCap = Paint.Cap.ROUND
    }

    private val ring = RectF()

    init {
        setWillNotDraw(false)
        val iconSize = (64 * density).toInt()
        addView(centerPicImgV, LayoutParams(iconSize, iconSize, Gravity.CENTER))
        applyStatus(Status.ACC_NORMAL)
    }

    fun applyStatus(status: Status) {
        this.status = status
        when (status) {
            Status.ACC_NORMAL -> progress = 0
            Status.ACC_SUCCESS -> progress = 100
            else -> Unit
        }
        ringPaint.color = Color.parseColor(
            when (status) {
                Status.ACC_SUCCESS -> "#FF22C55E"
                Status.ACC_STOPING -> "#FF94A3B8"
                else -> "#FF2969FF"
            }
        )
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = ringPaint.strokeWidth
        val size = minOf(width, height) - 2 * inset
        val left = (width - size) / 2f
        val top = (height - size) / 2f
        ring.set(left, top, left + size, top + size)
        canvas.drawOval(ring, trackPaint)
        canvas.drawArc(ring, -90f, 360f * progress / 100f, false, ringPaint)
    }
}
