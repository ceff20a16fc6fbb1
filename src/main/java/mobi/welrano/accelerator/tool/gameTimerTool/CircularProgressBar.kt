/*
 * Draws a red progress arc starting at twelve o'clock, with a sweep of progress / maxProgressValue
 * × 360 degrees. The circle is inset by half the stroke width so the stroke stays inside the view.
 * setMaxProgress and setProgress only store the value and call invalidate, so every change leads
 * to a fresh onDraw.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint: Paint = Paint()
    private var maxProgressValue = 100
    private var progress = 0

    init {
        paint.color = Color.BLUE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 8F
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val cx = width.toFloat() / 2
        val cy = height.toFloat() / 2
        // Subtracting half the stroke width keeps the 8-pixel stroke inside the smaller dimension;
        // for a 200×100 view this gives cx 100, cy 50 and radius 50 − 4 = 46.
        val radius = (minOf(cx, cy) - paint.strokeWidth / 2)

        paint.color = Color.TRANSPARENT
        canvas.drawCircle(cx, cy, radius, paint)

        // The colour is set again on every draw, so the blue set in init never shows on the arc.
        paint.color = Color.parseColor("#FF4848")
        val rectF = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // 从 12 点方向开始顺时针绘制进度弧
        canvas.drawArc(rectF, -90F, (progress * 360) / maxProgressValue.toFloat(), false, paint)
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgressValue = maxProgress
        invalidate()
    }
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
