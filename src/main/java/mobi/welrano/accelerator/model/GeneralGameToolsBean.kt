/*
 * Holds per-game tool settings as nested data classes that implement Serializable, so the whole
 * tree can travel as one serializable object. Every field is nullable and no type has logic of its
 * own; flags are strings, not booleans, so readers must compare them as text.
 */
package mobi.welrano.accelerator.model

import java.io.Serializable

/**
 * A null list and an empty list are distinct states, and callers must handle both.
 */
data class GeneralGameToolsBean(
    val list: List<GeneralGameToolModel>? = null
): Serializable {

    /**
     * One entry per game. Only game_id and twitch_drop_card default to null, so the three tool
     * objects must be passed, though null is allowed. Each nested class implements Serializable,
     * which serializing this entry requires of its non-null fields.
     */
    data class GeneralGameToolModel(
        val game_id: Int? = null,
        val assist_aim: AssistAim?,
        val game_assist_lines_tool: GameAssistLinesTool?,
        val game_count_down_timer_tool: GameCountDownTimerTool?,
        val twitch_drop_card: TwitchDropCard? = null
    ): Serializable {

        /**
         *     辅助瞄准
         */
        data class AssistAim(
            val title:String?,
            val desc:String?,
            val tutorial_url:String?,
            val enable:String?,  //是否可以展示  yes:可以,no:不可以
        ):Serializable


        /**
         *     游戏辅助线
         */
        data class GameAssistLinesTool(
            val title:String?,
            val desc:String?,
            val tutorial_url:String?,
            val tutorial_text:String?,
            val enable:String?,   //是否可以展示  yes:可以,no:不可以
            val login_limit: String?, // 是否需要登录  yes:需要,no:不需要
            val pay_limit: String?, //是否需要购买(游戏权限) yes:需要,no:不需要
        ):Serializable


        /**
         *     游戏内倒计时
         */
        data class GameCountDownTimerTool(
            val title:String?,
            val desc:String?,
            val tutorial_url:String?,
            val tutorial_text:String?,
            val enable:String?,   //是否可以展示  yes:可以,no:不可以
            val login_limit: String?, // 是否需要登录  yes:需要,no:不需要
            val pay_limit: String?, //是否需要购买(游戏权限) yes:需要,no:不需要
            val preset_name: String?,
            val preset_time: String?
        ):Serializable


        /**
         *     twitch裸卡
         */
        data class TwitchDropCard(
            val left_down_text: String? = null,
            val left_up_text: String? = null,
            val redirect_content: String? = null,
            val redirect_way: String? = null,
            val right_down_texts: List<String>? = null,
            val right_up_icons: List<String>? = null
        ):Serializable

    }

}
