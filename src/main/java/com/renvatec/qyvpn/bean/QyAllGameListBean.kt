/*
 * Models a game package list: each entry pairs a game id with a package name and two package-name
 * lists.
 */
package com.renvatec.qyvpn.bean

data class QyAllGameListBean(
    val game_package_list: List<GamePackage>?
) {
    data class GamePackage(
        val game_id: Int?,
        val package_name: String?,
        val login_package_name_list: List<String>?,
        val other_package_name_list: List<String>?
    )
}
