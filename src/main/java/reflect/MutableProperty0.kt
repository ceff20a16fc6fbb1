package reflect

/**
 * Represents a mutable property without a receiver. For more information on Kotlin properties, see [DolphinStateSnapshot].
 *
 * @property setter the setter of this mutable property reference.
 */
@Suppress("unused")
interface MutableProperty0<V> : DolphinStateSnapshot<V>, Property0<V> {
    /**
     * The setter takes just the new value, because there is no receiver, and returns Unit.
     */
    val setter: MutableProperty0Setter<V>

    /**
     * Represents a setter of a mutable property, which can be called to set the value of the property.
     */
    interface MutableProperty0Setter<V> : UnitFunction<V>, (V) -> Unit
}
