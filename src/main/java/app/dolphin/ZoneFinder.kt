package app.dolphin

import mobi.welrano.accelerator.model.GameListBean

fun List<GameListBean.Game.ZoneInfo>.findZoneInfo(
    candidate: GameListBean.Game.ZoneInfo?
): GameListBean.Game.ZoneInfo? {
    candidate ?: return null

    // Duplicates are removed first so that repeated copies of one zone do not make singleOrNull
    // return null.
    val zones = distinct()
    // Exact match first, otherwise the single zone sharing the candidate's zone id
    return zones.firstOrNull {
        it.zone_id == candidate.zone_id &&
            it.name == candidate.name &&
            it.en_name == candidate.en_name
    } ?: zones.filter { it.zone_id == candidate.zone_id }.singleOrNull()
}
