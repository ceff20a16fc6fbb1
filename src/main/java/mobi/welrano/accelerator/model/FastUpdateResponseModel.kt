/*
 * Wraps the list of incremental-update entries returned by the server. Each entry pairs fixed
 * server fields with mutable progress, curState and speed, which are changed while the file
 * downloads. Equality and hashing are hand-written: hashCode uses a subset of the fields compared
 * in equals, so equal entries still hash alike.
 */
package mobi.welrano.accelerator.model

/**
 * 增量配置
 */
data class FastUpdateResponseModel(
    val data: List<FastUpdateConfigModel>
) {
    data class FastUpdateConfigModel(
        val base_path: String,
        val file_download_address: String,
        val file_md5: String,
        val file_size: Long,
        val game_id: Int,
        val is_all_update: Int,
        val title_desc: String,
        val title: String,
        val game_version: String,
        var stop: Boolean = false
    ) {
        /**
         * These runtime fields are declared in the body rather than the constructor, so they are
         * not part of copy or the componentN functions.
         */
        var progress = 0f
        var curState = 0
        var speed: String? = null
        var downloadId: Long.Companion = Long

        /**
         * Checks the equality of two FastUpdateConfigModel objects
         * 本方法不考虑game_version、stop和downloadId
         */
        override fun equals(other: Any?): Boolean {
            if (other !is FastUpdateConfigModel)
                return false
            // Progress, curState and speed take part here, so an entry stops being equal to an
            // earlier snapshot of itself once its progress changes.
            return base_path == other.base_path
                    && file_download_address == other.file_download_address
                    && file_md5 == other.file_md5
                    && file_size == other.file_size
                    && game_id == other.game_id
                    && is_all_update == other.is_all_update
                    && title_desc == other.title_desc
                    && title == other.title
                    && progress == other.progress
                    && curState == other.curState
                    && speed == other.speed

        }

        /**
         * Leaves out progress, curState and speed, so the hash stays stable while a download
         * updates them, which keeps entries findable in hash-based collections.
         */
        override fun hashCode(): Int {
            var result = base_path.hashCode()
            result = 31 * result + file_download_address.hashCode()
            result = 31 * result + file_md5.hashCode()
            result = 31 * result + file_size.hashCode()
            result = 31 * result + game_id
            result = 31 * result + is_all_update
            result = 31 * result + title_desc.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "FastUpdateConfigModel(" +
                    "base_path='$base_path', " +
                    "file_download_address='$file_download_address', " +
                    "file_md5='$file_md5'," +
                    " file_size=$file_size," +
                    " game_id=$game_id," +
                    " is_all_update=$is_all_update," +
                    " title_desc='$title_desc'," +
                    " title='$title', " +
                    "progress=$progress, " +
                    "curState=$curState, " +
                    "speed=$speed)"
        }
    }
}
