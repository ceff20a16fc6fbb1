package mobi.dalbemex.dolphinspace.ui

/**
 * Outcome of deleteGame: Deleted, Rejected before anything changed (the game's state forbids it),
 * or Failed at a stage with a message for the user.
 */
sealed class DolphinGameDeleteResult {
    object Deleted : DolphinGameDeleteResult()

    data class Rejected(val message: String) : DolphinGameDeleteResult()

    data class Failed(val message: String) : DolphinGameDeleteResult()
}
