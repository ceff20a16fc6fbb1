/*
 * Delegates set membership and removal of entries to the abstract containsEntry and removeEntry,
 * which subclasses implement for their backing map.
 */
package app.entryset

// 元素为Map条目的集合,包含与删除交给针对条目的判断
abstract class MapEntryCollection<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    final override operator fun contains(element: E): Boolean = containsEntry(element)

    final override fun remove(element: E): Boolean = removeEntry(element)

    abstract fun containsEntry(entry: Map.Entry<K, V>): Boolean
    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
