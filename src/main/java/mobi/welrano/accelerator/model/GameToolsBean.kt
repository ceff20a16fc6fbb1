/*
 * Nested data classes hold per-game tool settings as a list of entries, each pairing a game id
 * with a Tools group of four optional tool configurations. Every field is nullable and every flag
 * or limit is kept as a raw string, so callers must null-check and interpret values themselves.
 * Each nested class implements Serializable because Java serialization of the outer object fails
 * if any referenced object is not serializable.
 */
package mobi.welrano.accelerator.model

data class GameToolsBean(val data: List<Data>?) : java.io.Serializable {
    /**
     * Both fields may be null, so an entry can lack an id or its tools.
     */
    data class Data(val game_id: Int?, val tools: Tools?) : java.io.Serializable {
        data class Tools(
            val assist_aim: AssistAim?,
            val game_assist_lines_tool: GameAssistLinesTool?,
            val game_count_down_timer_tool: GameCountDownTimerTool?,
            val twitch_drop_card: TwitchDropCard?
        ) : java.io.Serializable {
            data class GameCountDownTimerTool(
                val title: String?,
                val desc: String?,
                val tutorial_url: String?,
                val tutorial_text: String?,
                val enable: String?,
                val login_limit: String?,
                val pay_limit: String?,
                val preset_name: String?,
                val preset_time: String?
            ) : java.io.Serializable

            data class GameAssistLinesTool(
                val title: String?,
                val desc: String?,
                val tutorial_url: String?,
                val tutorial_text: String?,
                val enable: String?,
                val login_limit: String?,
                val pay_limit: String?,
            ) : java.io.Serializable

            data class AssistAim(
                val title: String?,
                val desc: String?,
                val tutorial_url: String?,
                val enable: String?,
            ) : java.io.Serializable

            /**
             * Unlike the other tools, every field defaults to null, so this class can be built
             * with no arguments. The data-class copy() shares the same mutable lists, so changes
             * through one instance show in the other.
             */
            data class TwitchDropCard(
                val left_down_text: String? = null,
                val left_up_text: String? = null,
                val redirect_content: String? = null,
                val redirect_way: String? = null,
                val right_down_texts: MutableList<String>? = null,
                val right_up_icons: MutableList<String>? = null,
            ) : java.io.Serializable
        }
    }
}
