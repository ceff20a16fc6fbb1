package app.lanvalio

/**
 * Why a lanvalio preparation runs; logValue goes into the stage reports.
 */
internal enum class LanvalioTrigger(val logValue: String) {
    HOME_PRELOAD("home_preload"),
    HOME_REFRESH("home_refresh"),
    GAME_LAUNCH_REFRESH("game_launch_refresh"),
}
