/*
 * Links a game_id to a package name and two further package name lists, all nullable.
 */
package mobi.welrano.accelerator.model

data class GamePackage(
    val game_id: Int?,
    val login_package_name_list: List<String>?,
    val package_name: String?,
    val other_package_name_list: List<String>?
)
