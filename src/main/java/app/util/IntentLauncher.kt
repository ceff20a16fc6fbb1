package app.util

import android.content.Context
import android.content.Intent
import mobi.welrano.accelerator.model.core.ConfigsManager

/**
 * Starts system screens through intents.
 */
object IntentLauncher {

    /**
     * 分享应用：标题、描述和链接取自后台配置，交给系统分享面板(每次都让用户选择目标应用)
     */
    @JvmStatic
    fun share(context: Context) {
        val config = ConfigsManager.getInstance()
        val content = listOf(config.shareDescription, config.shareUrl).filter { !it.isNullOrEmpty() }.joinToString(" ")
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, content)
        context.startActivity(Intent.createChooser(share, config.shareTitle))
    }
}
