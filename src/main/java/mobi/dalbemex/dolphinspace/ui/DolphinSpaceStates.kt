/*
 * Pure page-state transitions around channel config. Once any result sets channelConfigResolved,
 * config reloads happen only on user refreshes, and a failed first load hides the Google account
 * entry.
 */
@file:JvmName("DolphinSpaceStates")

package mobi.dalbemex.dolphinspace.ui

import app.space.DolphinResult

fun googleAccountVisible(
    current: DolphinSpacePageState,
    visible: Boolean
): DolphinSpacePageState {
    return current.copy(
        channelConfigResolved = true,
        googleAccountVisible = visible
    )
}

fun withoutLoadingSnapshot(current: DolphinSpacePageState): DolphinSpacePageState {
    return if (current.channelConfigResolved) {
        current
    } else {
        googleAccountVisible(current = current, visible = false)
    }
}

fun shouldRefresh(
    current: DolphinSpacePageState,
    userInitiated: Boolean
): Boolean {
    return userInitiated || !current.channelConfigResolved
}

fun failureMessage(failure: DolphinResult.Failure): String {
    // The failure details are ignored; every failure shows the same retry text.
    return "空间游戏加载失败，请重试"
}
