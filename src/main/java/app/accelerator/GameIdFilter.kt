/*
 * Keeps a game id only when positive under space acceleration; otherwise null.
 */
package app.accelerator

object GameIdFilter {
    fun gameIdIfAccelerated(gameId: Int?, isSpaceAcceleration: Boolean): Int? =
        gameId?.takeIf {
            it > 0 && isSpaceAcceleration
        }
}
