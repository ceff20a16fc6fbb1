/*
 * A checked cast: it throws ClassCastException naming the classifier unless isInstance accepts the
 * value.
 */
package reflect

fun <T> TypeClassifier<T>.cast(value: Any?): T {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to $name")
    }
    @Suppress("UNCHECKED_CAST")
    return value as T
}
