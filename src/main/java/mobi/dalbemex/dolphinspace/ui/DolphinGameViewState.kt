package mobi.dalbemex.dolphinspace.ui

/**
 * The four states that resolve chooses from for the game screen.
 */
internal enum class DolphinGameViewState {
    LOADING,
    ERROR,
    EMPTY,
    CONTENT
}
