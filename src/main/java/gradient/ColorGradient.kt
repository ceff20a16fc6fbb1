package gradient

import android.graphics.Color

/**
 * A colour that runs from startColor to endColor: colorAt(fraction) gives the colour at that point
 * of the run (0 = start, 1 = end), each ARGB channel taken linearly.
 */
class ColorGradient(private var startColor: Int, private var endColor: Int) {

    fun setStartColor(color: Int) {
        startColor = color
    }

    fun setEndColor(color: Int) {
        endColor = color
    }

    fun colorAt(fraction: Float): Int {
        val f = fraction.coerceIn(0f, 1f)
        return Color.argb(
            channel(Color.alpha(startColor), Color.alpha(endColor), f),
            channel(Color.red(startColor), Color.red(endColor), f),
            channel(Color.green(startColor), Color.green(endColor), f),
            channel(Color.blue(startColor), Color.blue(endColor), f)
        )
    }

    private fun channel(from: Int, to: Int, f: Float): Int = Math.round(from + (to - from) * f)
}
