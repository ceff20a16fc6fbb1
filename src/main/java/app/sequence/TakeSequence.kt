/*
 * Lazily limits a source sequence to its first count elements. Slicing calls answer without
 * stacking wrappers: take builds directly over the original source.
 */
package app.sequence

internal class TakeSequence<T>(
    private val source: Sequence<T>,
    private val count: Int,
) : Sequence<T>, SliceableSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // Dropping at least count leaves nothing, e.g. count 3 with drop(5) gives an empty
        // sequence.
        return if (n >= count) {
            emptySequence()
        } else {
            DropSequence(source, n, count)
        }
    }

    override fun take(n: Int): Sequence<T> {
        // A limit of at least count changes nothing, so this is reused; take(2) on count 5
        // rebuilds over source, and a negative n fails the require.
        return if (n >= count) {
            this
        } else {
            TakeSequence(source, n)
        }
    }

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private var remaining = count
            /**
             * Each iterator() call gets its own counter and source iterator, so iterations never
             * share progress.
             */
            private val sourceIterator = source.iterator()

            override fun hasNext(): Boolean {
                // Checking remaining first stops querying the source once the limit is hit.
                return remaining > 0 && sourceIterator.hasNext()
            }

            override fun next(): T {
                if (remaining == 0) {
                    throw NoSuchElementException()
                }
                remaining--
                return sourceIterator.next()
            }
        }
    }
}
