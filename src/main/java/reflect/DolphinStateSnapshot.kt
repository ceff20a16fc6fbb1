package reflect

/**
 * A property: the common base of [Property0], [Property1] and their mutable forms, each of which
 * declares its own getter.
 */
interface DolphinStateSnapshot<out V> : Callable<V> {
    /**
     * Base of the property getters.
     */
    interface Getter<out V> : FunctionMember<V>
}
