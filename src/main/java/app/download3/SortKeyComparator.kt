package app.download3

/**
 * Orders download snapshots by their businessKey using compareValues.
 */
class SortKeyComparator<T : DownloadSnapshot> : Comparator<T> {
    override fun compare(item1: T, item2: T) =
        compareValues(item1.businessKey, item2.businessKey)
}
