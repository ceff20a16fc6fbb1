/*
 * Adds quality-monitoring fields to the base report data: an accounting time in milliseconds and a
 * close way given as a code and a name.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

//  Description: 网络采集数据---质量监控需要上报的基础数据
open class QyAccBaseQualityBean(
    var acct_time: QualityTime? = null,
    var close_way: CloseWay? = null
):QyAccBaseReportBean(), Serializable {

    data class QualityTime(
        var acct_time_millisecond: Long? = null
    ) : Serializable

    data class CloseWay(
        var code: Int? = null,
        var name: String? = null

    ) : Serializable {
        /**
         * String values for CloseWay.name, kept apart from its numeric code.
         */
        companion object{
            const val CloseWayNormal = "NORMAL"
            const val CloseWayOffline = "OFFLINE"
        }
    }
}
