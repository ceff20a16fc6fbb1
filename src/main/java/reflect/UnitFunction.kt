package reflect

/**
 * Represents a function which does not return anything.
 */
@Suppress("unused")
interface UnitFunction<out V> : FunctionMember<Unit>
