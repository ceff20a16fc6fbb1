/*
 * Enumerates the four states that LoadMoreView.convert receives when binding.
 */
package app.loadmore

enum class LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
