/*
 * Returns the index of the selected zone in the list, preferring a match on id, name and English
 * name, then the first match on id only. It returns -1 when either input is null or nothing
 * matches.
 */
package mobi.welrano.accelerator.widget

import mobi.welrano.accelerator.model.GameListBean

/**
 * 先按区服 id、名称、英文名完全匹配查找下标，找不到时再只按区服 id 匹配
 */
fun indexOfZone(selectedZone: GameListBean.Game.ZoneInfo?, zones: List<GameListBean.Game.ZoneInfo?>?): Int {
    if (selectedZone == null) return -1
    val list = zones ?: emptyList()
    val exactIndex = list.indexOfFirst {
        it?.zone_id == selectedZone.zone_id && it?.name == selectedZone.name && it?.en_name == selectedZone.en_name
    }
    if (exactIndex >= 0) return exactIndex
    return list.mapIndexedNotNull { index, zone -> index.takeIf { zone?.zone_id == selectedZone.zone_id } }.firstOrNull() ?: -1
}
