/*
 * Picks the screen state by fixed priority: retained content first, then loading, then error, then
 * empty, and content otherwise. For example, loading with retained content still gives CONTENT.
 */
package mobi.dalbemex.dolphinspace.ui

internal fun resolve(
    loading: Boolean,
    hasError: Boolean,
    empty: Boolean,
    hasRetainedContent: Boolean = false
): DolphinGameViewState = when {
    hasRetainedContent -> DolphinGameViewState.CONTENT
    loading -> DolphinGameViewState.LOADING
    hasError -> DolphinGameViewState.ERROR
    empty -> DolphinGameViewState.EMPTY
    else -> DolphinGameViewState.CONTENT
}
