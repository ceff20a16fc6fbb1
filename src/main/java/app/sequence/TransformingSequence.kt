/*
 * Lazily maps each source element through transformer only when next pulls it, so nothing runs
 * until iteration.
 */
package app.sequence

internal class TransformingSequence<T, R>(private val source: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            private val sourceIterator = source.iterator()

            override fun hasNext(): Boolean {
                return sourceIterator.hasNext()
            }

            override fun next(): R {
                // Exhaustion and any exception come straight from the source iterator.
                return transformer(sourceIterator.next())
            }
        }
    }
}
