/*
 * Carries the acceleration notification settings: text, icon drawable ids, the Activity opened on
 * tap and its optional parameter.
 */
package com.renvatec.qyvpn.bean

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * Logo ids default to -1; the click class is transient, so Java serialization skips it.
 */
data class AccNotifyConfigBean(
    /**
     * 加速通知栏 - 游戏名称（加速中...\n游戏显示的名称）
     */
    var notifyGameName: String? = null,

    /**
     * 加速通知栏 - 加速提示语
     */
    var notifyGameTxtTitle: String? = null,

    /**
     * 通知栏小图标
     */
    @DrawableRes
    var notifyGameSmallLogo: Int? = -1,

    /**
     * 通知栏（下拉出来后）大图标
     */
    @DrawableRes
    var notifyGameLargeLogo: Int? = -1,

    /**
     * 点击通知栏跳转的Activity 页面
     */
    @Transient
    var notifyClickActClass: Class<*>? = null,

    /**
     * 点击通知栏跳转携带的参数。无则为空
     */
    var notifyClickParam: String? = null
) : Serializable
