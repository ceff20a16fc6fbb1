/*
 * Extends the base report bean with an attempt time in milliseconds and an integer success flag,
 * both Serializable.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

open class QyAccBaseAttemptBean(
    var try_time: TryTime? = null,
    var is_success: Int? = null,
) : QyAccBaseReportBean(), Serializable {

    data class TryTime(
        var try_time_millisecond: Long? = null,
    ): Serializable
}
