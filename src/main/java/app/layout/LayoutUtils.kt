package app.layout

object LayoutUtils {
    /** The banner's size: its default, or the room the indicator row needs when that is larger. */
    fun resolveHeight(defaultHeight: Float, indicatorWidth: Float): Float =
        maxOf(defaultHeight, indicatorWidth)
}
