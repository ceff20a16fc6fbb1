/*
 * Declares an empty final class with no fields or methods.
 */
package app.hook;

public final class PlaceholderHolder {
}
