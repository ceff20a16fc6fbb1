package app.util

import android.content.Context
import com.blankj.utilcode.util.SizeUtils

/**
 * dp/px conversions by the screen density of the running app.
 */
object DensityUtils {

    fun dp2px(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dpToPx(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dpToPx(context: Context?, dp: Float): Int = SizeUtils.dp2px(dp)

    fun dp(dp: Float): Int = SizeUtils.dp2px(dp)

    fun dp(dp: Int): Int = SizeUtils.dp2px(dp.toFloat())

    fun pxToDp(px: Float): Int = SizeUtils.px2dp(px)

    fun pxToDp(px: Int): Int = SizeUtils.px2dp(px.toFloat())
}

/** dp of this number in px. */
val Number.dp: Int get() = SizeUtils.dp2px(toFloat())

val Number.dp2: Int get() = SizeUtils.dp2px(toFloat())

/** px of this number in dp. */
val Number.px2dp: Int get() = SizeUtils.px2dp(toFloat())
