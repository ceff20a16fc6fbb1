/*
 * Models a list of game banner records with an overall count, and every field may be null. Each
 * Record implements BannerTitled, taking its title from recommend_title and its image from
 * banner_image.
 */
package mobi.welrano.accelerator.model

import banner.BannerTitled

data class GameBannerListBean(
    val count: Int?,
    val records: List<Record>?
) {
    data class Record(
        val banner_image: String?,
        val btn_control_show: Int?,
        val content_type: ContentType?,
        val download_game_id: Int?,
        val foreign_alert: Int?,
        val game_assist_title: String?,
        val game_cnname: String?,
        val game_enname: String?,
        val game_id: Int?,
        val game_image: String?,
        val id: Int?,
        val rank: Int?,
        val recommend_title: String?,
        val recommend_type: RecommendType?,
        val redirect_content: String?,
        val redirect_way: String?
    ) : BannerTitled {
        /**
         * Returns null when recommend_title is absent, because unlike the URL getter it has no
         * fallback.
         */
        override fun getXBannerTitle(): String? {
            return recommend_title
        }

        fun getXBannerUrl(): Any {
            // A missing image yields an empty string, so callers never receive null here.
            return banner_image ?: ""
        }

        data class ContentType(
            val name: String?,
            val value: String?
        )

        data class RecommendType(
            val name: String?,
            val value: String?
        )
    }
}
