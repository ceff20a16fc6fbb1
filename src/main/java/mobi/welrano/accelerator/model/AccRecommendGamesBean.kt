/*
 * Nullable holder for recommended games and a timestamp; each game's blacklist time is mutable and
 * defaults to 0.
 */
package mobi.welrano.accelerator.model

data class AccRecommendGamesBean(
    val games: List<Game?>?,
    val timestamp: Int?
) {
    data class Game(
        val game_id: Int?,
        val game_location: String?,
        var game_added_blacklist_time: Long? = 0,
    )
}
