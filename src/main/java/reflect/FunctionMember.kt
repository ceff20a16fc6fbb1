package reflect

/**
 * Represents a function.
 *
 * @param R return type of the function.
 */
interface FunctionMember<out R> : Callable<R>, Function<R> {
    val isExternal: Boolean
    val isInfix: Boolean
    val isInline: Boolean
    val isOperator: Boolean
    /**
     * Redeclared from Callable so it is listed with the other function modifiers.
     */
    override val isSuspend: Boolean
}
