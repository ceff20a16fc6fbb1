package reflect

/**
 * @property getter the getter of this property reference.
 */
interface Property1<T, out V> : DolphinStateSnapshot<V>, (T) -> V {
    val getter: Getter<T, V>

    /**
     * Unlike Property0.delegate, this needs a receiver to look up the delegate.
     */
    fun getDelegate(receiver: T): Any?

    fun get(receiver: T): V

    /**
     * Represents a getter of a property, which can be called to obtain the value of the property with a receiver.
     */
    interface Getter<T, out V> : DolphinStateSnapshot.Getter<V>, (T) -> V
}
