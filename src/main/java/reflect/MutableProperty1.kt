package reflect

/**
 * Represents a mutable property with a receiver. For more information on Kotlin properties, see [DolphinStateSnapshot].
 *
 * @property setter the setter of this mutable property reference.
 */
interface MutableProperty1<T, V> : DolphinStateSnapshot<V>, Property1<T, V> {
    /**
     * The setter takes the receiver first and then the new value, matching its (T, V) -> Unit
     * shape.
     */
    val setter: MutableProperty1Setter<T, V>

    /**
     * Represents a setter of a mutable property, which can be called on the given receiver to change the value of the property.
     */
    interface MutableProperty1Setter<T, V> : UnitFunction<V>, (T, V) -> Unit
}
