/*
 * Game, zone and node settings for pure acceleration; parsePureAccConfig fills it from JSON with
 * every string trimmed.
 */
package mobi.welrano.accelerator.dolphinspace.account

data class DolphinPureAccConfig(
    val gameId: Int,
    val gameCnName: String,
    val gameEnName: String,
    val zoneId: Int,
    val zoneCnName: String,
    val zoneEnName: String,
    val isUseExclusiveNode: String,
    val debugTestAccIpStr: String,
)
