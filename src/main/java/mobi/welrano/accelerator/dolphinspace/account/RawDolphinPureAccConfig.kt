/*
 * Holds Pure Acc game, zone and node settings as nullable fields that all default to null, so any
 * subset may be absent; isUseExclusiveNode is kept as a string.
 */
package mobi.welrano.accelerator.dolphinspace.account

internal data class RawDolphinPureAccConfig(
    val gameId: Int? = null,
    val gameCnName: String? = null,
    val gameEnName: String? = null,
    val zoneId: Int? = null,
    val zoneCnName: String? = null,
    val zoneEnName: String? = null,
    val isUseExclusiveNode: String? = null,
    val debugTestAccIpStr: String? = null
)
