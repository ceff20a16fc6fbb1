/*
 * Wraps a nullable list of GameListBean.Game items as a search result.
 */
package mobi.welrano.accelerator.model

data class GameSearchBean(val games: List<GameListBean.Game>?){

}
