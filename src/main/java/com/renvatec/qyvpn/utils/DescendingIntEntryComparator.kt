/*
 * Orders map entries by their Int value from largest to smallest, ignoring the keys, for use as a
 * sorting function.
 */
package com.renvatec.qyvpn.utils

internal object DescendingIntEntryComparator : (MutableMap.MutableEntry<String, Int>, MutableMap.MutableEntry<String, Int>) -> Int {
    override fun invoke(
        entry1: MutableMap.MutableEntry<String, Int>,
        entry2: MutableMap.MutableEntry<String, Int>
    ): Int {
        // 按值从大到小排序
        return entry2.value.compareTo(entry1.value)
    }
}
