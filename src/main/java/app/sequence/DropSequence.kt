package app.sequence

/**
 * The elements of [source] from index [startIndex] (inclusive) to [endIndex] (exclusive): what
 * [TakeSequence.drop] leaves of its first endIndex elements.
 */
internal class DropSequence<T>(
    private val source: Sequence<T>,
    private val startIndex: Int,
    private val endIndex: Int,
) : Sequence<T> {
    init {
        require(startIndex >= 0) { "startIndex should be non-negative, but is $startIndex" }
        require(endIndex >= startIndex) { "endIndex should be not less than startIndex, but was $endIndex < $startIndex" }
    }

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private val sourceIterator = source.iterator()
            private var position = 0

            private fun skipToStart() {
                while (position < startIndex && sourceIterator.hasNext()) {
                    sourceIterator.next()
                    position++
                }
            }

            override fun hasNext(): Boolean {
                skipToStart()
                return position < endIndex && sourceIterator.hasNext()
            }

            override fun next(): T {
                skipToStart()
                if (position >= endIndex) {
                    throw NoSuchElementException()
                }
                position++
                return sourceIterator.next()
            }
        }
    }
}
