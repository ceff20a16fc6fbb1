package app.util

import android.content.Context
import android.content.Intent

/**
 * Starts system screens through intents.
 */
object IntentLauncher {

    /**
     * 分享应用：标题、描述和链接取自后台配置，交给系统分享面板(每次都让用户选择目标应用)
     */
    @JvmStatic
    fun share(context: Context) {
        val content = listOf(AccelManager.getClientConfig("share_description"), AccelManager.getClientConfig("share_url")).filter { it.isNotEmpty() }.joinToString(" ")
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, content)
        context.startActivity(Intent.createChooser(share, AccelManager.getClientConfig("share_title")))
    }
}
