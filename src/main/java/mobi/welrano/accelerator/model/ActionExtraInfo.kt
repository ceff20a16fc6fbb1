/*
 * Pairs a nullable game id with a nullable string payload as an immutable value.
 */
package mobi.welrano.accelerator.model

data class ActionExtraInfo(
    val game_id:Int?,
    val data: String?
)
