package mobi.welrano.accelerator.dolphinspace.state

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal object DolphinKeyListEditor {
    // Prepends the key unless it is already present; the flag tells whether it was added.
    fun toggleKey(current: List<DolphinGameKey>, key: DolphinGameKey): Pair<List<DolphinGameKey>, Boolean> {
        val distinctKeys = current.distinct()
        return if (distinctKeys.contains(key)) {
            distinctKeys to false
        } else {
            listOf(key) + distinctKeys to true
        }
    }

    fun toIndexMap(orderedKeys: List<DolphinGameKey>): Map<DolphinGameKey, Int> {
        return orderedKeys.distinct().mapIndexed { index, key -> key to index + 1 }.toMap()
    }

    // Moves the key to the front of the list.
    fun removeKey(current: List<DolphinGameKey>, key: DolphinGameKey): List<DolphinGameKey> {
        return listOf(key) + current.filterNot { it == key }.distinct()
    }
}
