package app.common

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils

object ContextHelper {
    /** The resource type as the server's lower-case name ("image", "gif", "video"); blank when unsent. */
    fun normalizeResourceType(type: String?): String = type.orEmpty().trim().lowercase()

    /** The activity behind [context], unwrapping context wrappers; null when there is none. */
    fun findActivity(context: Context): Activity? = ActivityUtils.getActivityByContext(context)
}
