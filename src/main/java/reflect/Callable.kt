/*
 * Describes a callable declaration for reflection: its return type, parameters, visibility and
 * modifiers, plus invocation by positional arguments or by an argument map.
 */
package reflect

import kotlin.reflect.KAnnotatedElement as AnnotatedElement
import kotlin.reflect.KType as SyncState

interface Callable<out R> : AnnotatedElement {
    val returnType: SyncState
    val typeParameters: List<Any>
    val parameters: List<Any>
    val visibility: Visibility?
    val isFinal: Boolean
    val isOpen: Boolean
    val isAbstract: Boolean
    val isSuspend: Boolean
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Any, Any?>): R
}
