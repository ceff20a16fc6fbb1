/*
 * Holds a nested model of ad entries grouped by a type string, with every list and field nullable.
 * Each entry implements BannerTitled, so it can hand out a title and a resource URI, each falling
 * back to an empty string when missing.
 */
package mobi.welrano.accelerator.model

import banner.BannerTitled

/**
 * Every property is nullable, so callers must handle a null list as well as an empty one.
 */
data class AdvertisementBean(val data: List<AdData>?) {
    data class AdData(val advertise_data_list: List<AdvertiseData>?, val advertise_type: String?) {
        data class AdvertiseData(
            val add_time: String?,
            val adv_priority: Int?,
            val adv_title: String?,
            val adv_type: String?,
            val app_type: String?,
            val begin_effect_time: String?,
            val client_type: String?,
            val client_version: String?,
            val end_effect_time: String?,
            val id: Int?,
            val redirect_content: String?,
            val redirect_way: String?,
            val remark: String?,
            val resource_content: String?,
            val resource_type: Int?,
            val resource_uri: String?,
            val show_type: Int?,
            val status: Int?
        ):BannerTitled{
            /**
             * A null adv_title gives "" instead of throwing.
             */
            override fun getXBannerTitle(): String {
                return adv_title?:""
            }

            /**
             * Declared as Any, yet it always returns a String: resource_uri, or "" when that is
             * null.
             */
            fun getXBannerUrl():Any{
                return resource_uri?:""
            }
        }
    }
}
