/*
 * Wraps a nullable list of badge entries whose elements may themselves be null.
 */
package mobi.welrano.accelerator.model

data class BadgeStatusModel(
    val list: List<BadgeBean?>? = null
) {
    data class BadgeBean(
        val badge_id: Int,
        val badge_status: Int,
        val feature: String? = null
    )
}
