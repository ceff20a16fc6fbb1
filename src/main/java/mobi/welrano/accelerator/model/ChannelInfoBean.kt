/*
 * Holds a nullable list of channel records plus a timestamp; every property is a nullable var that
 * defaults to null, so both classes can be built with no arguments.
 */
package mobi.welrano.accelerator.model

data class ChannelInfoBean(
    var data: List<Data>? = null,
    var timestamp: Int? = null
) {
    /**
     * One channel entry; every field is optional and starts as null until it is set.
     */
    data class Data(
        var channel_biz_line: String? = null,
        var channel_category: String? = null,
        var channel_description: String? = null,
        var channel_key: String? = null,
        var channel_link: String? = null,
        var channel_name: String? = null,
        var channel_supplier: String? = null,
        var id: Int? = null
    )
}
