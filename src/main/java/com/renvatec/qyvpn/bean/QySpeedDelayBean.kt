/*
 * Pairs a nullable Long with a list of area names and their ping delays.
 */
package com.renvatec.qyvpn.bean

/**
 * 服务区域带加速时延
 */
data class QySpeedDelayBean(
    val data: Long?,
    val delay: List<PingDelay>?
){
    data class PingDelay(
        val area: String?,
        val delay: Int?
    )
}
