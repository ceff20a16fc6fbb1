/*
 * Mutable holder for app-wide flags and references to the current and main Activity, updated in
 * place.
 */
package mobi.welrano.accelerator.model

import android.app.Activity

/**
 * Every property has a default, so it can be built empty; only isUseConfigTheme is a nullable
 * Boolean.
 */
data class AppGlobalBean(
    var isUseConfigTheme: Boolean? = false, //当前应用主题是否为设置的主题
    var mCurrentActivity: Activity? = null//当前活动的页面
    , var mMainActivity: Activity? = null //主页面
    , var isFirstGrantedInstallAppPermission: Boolean = false//是否是第一次授予安装应用权限
    , var isFirstSwitchToFrontDesk: Boolean = true, //首次切换到前台
     var isFirstNetConnectedEvent: Boolean  = true,//是否是第一次发生网络变化
     var isCanUseIpAddress: Boolean  = false,//是否可以使用ip地址
     var isFirstFinishedMultiLinkHopPing: Boolean  = false //首次多链路是否测速完毕

)
