package com.renvatec.qyvpn.utils

/**
 * 应用商店渠道包名尾缀(单段, 含前导点): QyScanGameUtils.isPackageMatch 取本地包名最后一段与之比较,
 * 两段的 ".nearme.gamecenter" 与 ".all.pp" 在那里单独比较.
 */
class ChannelPackageList : ArrayList<String>() {
    init {
        addAll(listOf(".mi", ".huawei", ".vivo", ".uc", ".aligames", ".baidu", ".m4399", ".meizu", ".lenovo", ".bilibili"))
    }
}
