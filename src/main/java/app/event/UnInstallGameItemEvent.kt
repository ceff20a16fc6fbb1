package app.event

import mobi.welrano.accelerator.model.GameListBean

/**
 * A game was uninstalled from the device; the accelerate screen of that game stops and closes.
 */
class UnInstallGameItemEvent(val item: GameListBean.Game?) : BaseEvent()
