/*
 * Holds a nullable, mutable record for reporting node measurements: delay and packet-loss figures
 * for a local side and a tunnel side, plus an error code, event name, type and address. Every
 * field defaults to null, so an instance can be built empty and filled in step by step. Two enums
 * list event and type constants.
 */
package com.renvatec.qyvpn.bean

data class AdditionalNodeUploadInfo(
    var data: Data? = null,
    var errorCode: Int? = null,
    var eventName: String? = null,
    var type: String? = null,
    var address: String? = null
) {
    data class Data(
        var local: Local? = null,
        var tunnel: Tunnel? = null
    ) {
        /**
         * Local and Tunnel have the same fields but each declares its own Delay and PackLoss, so
         * those nested types are not interchangeable.
         */
        data class Local(
            var delay: Delay? = null,
            var ip: String? = null,
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null
        ) {
            data class Delay(
                var unit: String? = null,
                var value: Int? = null
            )

            data class PackLoss(
                var loss_times: Int? = null,
                var unit: String? = null,
                var value: Int? = null
            )
        }

        data class Tunnel(
            var delay: Delay? = null,
            var ip: String? = null,
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null
        ) {
            data class Delay(
                var unit: String? = null,
                var value: Int? = null
            )

            data class PackLoss(
                var loss_times: Int? = null,
                var unit: String? = null,
                var value: Int? = null
            )
        }
    }

    enum class EventName {
        // 当前
        DELAY_DETECTION_CURRENT,

        // 平均
        DELAY_DETECTION_AVERAGE
    }

    /**
     * typeVal defaults to null, so Network carries only its typeName while the other three also
     * set a second string.
     */
    enum class Type(val typeName: String, val typeVal: String? = null) {
        // 网络
        Network("network"),

        // cn2
        Cn2("cn2", "cn2_ip"),

        Cn2Download("cn2Download", "cn2_download_ip"),

        // HAP
        Hap("hap", "hap_ip")
    }
}
