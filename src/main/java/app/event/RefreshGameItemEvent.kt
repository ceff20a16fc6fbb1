/*
 * Event asking subscribers to refresh one game item, optionally flagged as a refresh after
 * acceleration. Equality and hashing use both the game and the flag, so two events for the same
 * game with different flags differ.
 */
package app.event

import mobi.welrano.accelerator.model.GameListBean

class RefreshGameItemEvent(
    val game: GameListBean.Game,
    val accRefresh: kotlin.Boolean? = false
) : BaseEvent() {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is RefreshGameItemEvent) return false

        if (game != other.game) return false
        if (accRefresh != other.accRefresh) return false

        return true
    }

    override fun hashCode(): Int {
        var result = game.hashCode()
        // A null flag hashes as 0, so null and false are hashed differently but never compare
        // equal.
        result = 31 * result + (accRefresh?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RefreshGameItemEvent(game=$game, isAccRefresh=$accRefresh)"
    }

}
