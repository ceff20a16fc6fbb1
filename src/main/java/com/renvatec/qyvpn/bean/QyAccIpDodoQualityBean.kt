package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 *  功  能: 普通线检测探测参数类
 */
data class QyAccIpDodoQualityBean (var line_node_id : Int? = null,
                                   var account : String? = null): QyAccBaseQualityBean(), Serializable
