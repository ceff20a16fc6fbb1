package reflect

import kotlin.reflect.KAnnotatedElement as AnnotatedElement
import kotlin.reflect.KClassifier as Classifier

/**
 * A classifier that can check whether a value is an instance of it.
 */
interface TypeClassifier<T> : Classifier, AnnotatedElement {
    /**
     * cast relies on this check before its unchecked conversion.
     */
    fun isInstance(value: Any?): Boolean
    val typeName: String
    val name: String
}
