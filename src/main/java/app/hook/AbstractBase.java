/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package app.hook;

public abstract class AbstractBase {
}
