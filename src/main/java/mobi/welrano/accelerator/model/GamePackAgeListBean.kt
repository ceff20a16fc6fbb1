/*
 * Holds a nullable list of GamePackage entries in game_package_list.
 */
package mobi.welrano.accelerator.model

data class GamePackAgeListBean(
    val game_package_list: List<GamePackage>?
)
