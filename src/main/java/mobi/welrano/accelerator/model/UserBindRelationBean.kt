/*
 * Holds a nullable list of Result records; a null list is distinct from an empty one.
 */
package mobi.welrano.accelerator.model

data class UserBindRelationBean(
    val result: List<Result>?
) {
    /**
     * Pairs the local uid with foreign_ fields, and add_time and update_time stay unparsed
     * strings.
     */
    data class Result(
        val add_time: String?,
        val foreign_head_img_url: String?,
        val foreign_nick_name: String?,
        val foreign_source: String?,
        val foreign_unique_id: String?,
        val id: Int?,
        val relation_extra: String?,
        val uid: String?,
        val update_time: String?
    )
}
