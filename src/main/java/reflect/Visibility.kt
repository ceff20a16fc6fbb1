package reflect

/**
 * A Visibility of a declaration, representing its access in the scope of its parent declaration.
 */
enum class Visibility {PUBLIC, PROTECTED, INTERNAL, PRIVATE}
