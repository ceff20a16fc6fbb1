/*
 * Empty abstract base type with no members; subclasses add all behaviour.
 */
package app.hook;

public abstract class BaseCallback {
}
