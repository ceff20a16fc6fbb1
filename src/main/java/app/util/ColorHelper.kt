package app.util

import androidx.annotation.ColorRes
import com.blankj.utilcode.util.ColorUtils

object ColorHelper {

    fun getColor(@ColorRes id: Int): Int = ColorUtils.getColor(id)

    fun get(@ColorRes id: Int): Int = getColor(id)
}
