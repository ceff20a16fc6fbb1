package reflect

/**
 * Represents a property without a receiver. For more information about Kotlin properties, see [DolphinStateSnapshot].
 *
 * @property getter the getter of this property reference.
 */
@Suppress("unused")
interface Property0<out V> : DolphinStateSnapshot<V>, () -> V {
    /**
     * The getter has the same no-argument () -> V shape as the property itself.
     */
    val getter: Getter<V>
    val delegate: Any?

    fun get(): V

    /**
     * Represents a getter of a property, which can be called to obtain the value of the property.
     */
    interface Getter<out V> : DolphinStateSnapshot.Getter<V>, () -> V
}
