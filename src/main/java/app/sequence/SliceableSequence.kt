package app.sequence

/**
 * A sequence that can drop or take elements by returning a new sequence, without iterating it.
 */
internal interface SliceableSequence<T> : Sequence<T> {
    fun drop(n: Int): Sequence<T>
    fun take(n: Int): Sequence<T>
}
