/*
 * Orders map entries by their Float value from smallest to largest, ignoring the keys, for use as
 * a sorting function.
 */
package com.renvatec.qyvpn.utils

internal object AscendingFloatEntryComparator : (MutableMap.MutableEntry<String, Float>, MutableMap.MutableEntry<String, Float>) -> Int {
    override fun invoke(
        entry1: MutableMap.MutableEntry<String, Float>,
        entry2: MutableMap.MutableEntry<String, Float>
    ): Int {
        return entry1.value.compareTo(entry2.value)
    }
}
