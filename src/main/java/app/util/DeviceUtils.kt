package app.util

import android.content.res.Configuration
import com.blankj.utilcode.util.Utils

object DeviceUtils {

    /** A screen of at least the "large" size class counts as a tablet. */
    fun isTablet(): Boolean =
        (Utils.getApp().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
}
