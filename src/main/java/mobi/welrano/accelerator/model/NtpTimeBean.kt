package mobi.welrano.accelerator.model

/**
 *    desc  : 获取服务器时间bean
 */
data class NtpTimeBean(
    val timestamp: Long?
)
