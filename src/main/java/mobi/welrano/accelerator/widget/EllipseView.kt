/*
 * Draws an ellipse outline that fills the view's bounds. Stroke width defaults to 2dp and colour
 * to -1, which as an ARGB int is opaque white. Setting either property triggers a redraw.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.util.DensityUtils

class EllipseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val ellipsePath by lazy { Path() }
    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    var strokeWidth: Int = DensityUtils.dp2px(2f)
        set(value) {
            field = value
            invalidate()
        }
    var strokeColor: Int = -1
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width
        val height = height
        // Skips drawing before layout or at zero size.
        if (width <= 0 || height <= 0) return

        paint.color = strokeColor
        paint.strokeWidth = strokeWidth.toFloat()

        ellipsePath.reset()
        // The oval touches the view edges and the canvas is clipped to it. The outer half of the
        // stroke is cut off, so the visible line is about half of strokeWidth.
        ellipsePath.addOval(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        // 裁剪画布确保仅在椭圆形内绘制
        canvas.clipPath(ellipsePath)
        canvas.drawPath(ellipsePath, paint)
    }
}
