package channel

import android.content.Context
import android.content.pm.PackageManager

/** Reads the distribution channel the package was built for (manifest meta-data UMENG_CHANNEL). */
object ChannelHelper {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    fun getChannel(context: Context): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(CHANNEL_KEY)?.toString()?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }
}
