package mobi.welrano.accelerator.dolphinspace.state

import app.download3.DolphinCertificateFailure
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

/**
 * 证书闸门失败时用于触发用户可见提示的事件，携带游戏键、拉起代次与失败信息。
 */
data class DolphinCertificateLaunchPrompt(
    val key: DolphinGameKey,
    val launchGeneration: Long,
    val failure: DolphinCertificateFailure
)
