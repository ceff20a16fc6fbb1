package app.banner

/**
 * What a game action banner shows: its text, colours and style, the progress percentage, and
 * whether it carries the end arrow, the zone chevron or the acceleration spinner. Only a banner
 * that is not DISABLED takes taps unless [clickable] says otherwise.
 */
data class ActionButtonState(
    val text: String,
    val tone: BannerTone,
    val style: BannerStyle,
    val progress: Int = 0,
    val indeterminate: Boolean = false,
    val showChevron: Boolean = false,
    val showZoneSelector: Boolean = false,
    val showAccelerationIndicator: Boolean = false,
    val clickable: Boolean = style != BannerStyle.DISABLED,
)
