package mobi.welrano.accelerator.model

import mobi.welrano.accelerator.AppConfig

/**
 * 在应用启动的时候上送的事件
 */
data class BeanAppEventForStartUp(val launch_time:Long? = System.currentTimeMillis(), val launch_channel_id:Int? = AppConfig.projectCode) : BaseAppEventInfo()
