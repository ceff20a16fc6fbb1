/*
 * Wraps a nullable list of entries, each holding icon, redirect, login and badge fields, and
 * extending BaseBanner.
 */
package mobi.welrano.accelerator.model

import banner.BaseBanner

data class CommonOperationModel(
    val data: List<Data>?,
) {
    data class Data(
        val icon: String?,
        val id: Int?,
        val redirect_content: String?,
        val redirect_way: String?,
        var title: String?,
        val foreign_alert: Int?,
        val is_need_login: Int?,
        var bubble_num:Int?=0,//默认0
        var local_icon_res_id:Int?=0,//本地icon资源
        var  tips: String? = null
        ) : BaseBanner() {
        /**
         * Hands the icon string to BaseBanner as the image URL, and returns null when icon is
         * null.
         */
        override fun getXBannerUrl(): String? {
            return icon
        }
        //角标状态
        var  badgeStatus = 0
    }
}
