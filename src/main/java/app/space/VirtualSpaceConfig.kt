/*
 * Holds the base address for space API calls and builds the User-Agent from the space SDK's
 * version name, the device system info and the Android SDK level.
 */
package app.space

import android.os.Build
import app.util.UserAgents
import com.jy.boxsdk.JYVirtualSpaceManager

/**
 * 海豚空间路由配置：集中定义 BASE_URL。
 */
object VirtualSpaceConfig {
    val BASE_URL: String
        get() = "https://space-api.example/"

    /**
     * 海豚空间请求使用的 User-Agent。
     */
    val userAgent: String
        get() = buildUserAgent(
            drataLorVersionName = JYVirtualSpaceManager.get().versionName,
            systemInfo = UserAgents.systemInfo,
            androidSdkInt = Build.VERSION.SDK_INT
        )
}
