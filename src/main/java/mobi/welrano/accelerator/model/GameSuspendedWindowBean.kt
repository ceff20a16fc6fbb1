/*
 * Models a nested tree of game id, then window entries, then menus, then menu children, with every
 * field nullable except isCollected. Every level implements Serializable, so a whole tree can go
 * through Java serialization, but only if each nested type and value also stays serializable.
 */
package mobi.welrano.accelerator.model

import java.io.Serializable

data class GameSuspendedWindowBean(val window_list: List<Window>?) : Serializable {
    data class Window(val game_id: Int?,
                      val window_data: List<WindowData>?) : Serializable {
        /**
         * menu_data is a var ArrayList so the menu list can be replaced or changed in place after
         * creation.
         */
        data class WindowData(val login_limit: Int?,
                              var menu_data: ArrayList<MenuData>?,
                              val pay_limit: Int?,
                              val redirect_content: String?,
                              val redirect_text: String?,
                              val redirect_way: String?,
                              val window_desc: String?,
                              val window_id: Int?,
                              val window_name: String?,
                              val window_type: String?) : Serializable {
            data class MenuData(var menu_children: ArrayList<MenuChildren>?,
                                val menu_detail_img: String?,
                                val menu_name: String?): Serializable {
                /**
                 * isCollected defaults to false when not given. menu_children is List<Any>, so its
                 * runtime elements must be serializable too.
                 */
                data class MenuChildren(val menu_children: List<Any>?,
                                        val menu_detail_img: String?,
                                        val menu_name: String?,
                                        var isCollected: Boolean = false): Serializable
            }
        }
    }
}
