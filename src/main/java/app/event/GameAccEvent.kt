package app.event

import mobi.welrano.accelerator.model.GameListBean

/**
 * A game the user asked to accelerate before it is installed; posted by the game action button
 * right before the game is saved to the local list.
 */
class GameAccEvent(val game: GameListBean.Game) : BaseEvent()
