package app.banner

/** Sizes in dp (text in sp) of a game action banner for one [BannerPresentation]. */
data class BannerSpec(
    val presentation: BannerPresentation,
    val minHeight: Float,
    val leftPadding: Float,
    val topPadding: Float,
    val endPadding: Float,
    val verticalPadding: Float,
    val buttonHeight: Float,
    val buttonCorner: Float,
    val indicatorWidth: Float = 16f,
    val chevronAreaWidthDp: Float = 32f,
    val chevronSizeDp: Float = 16f,
    val minWidthDp: Float = 64f,
    val textSizeSp: Float = 13f,
) {
    val cornerRadiusDp: Float get() = buttonCorner
    val paddingStartDp: Float get() = leftPadding
    val spinnerSizeDp: Float get() = indicatorWidth
}
