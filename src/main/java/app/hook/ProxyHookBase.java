package app.hook;

/**
 * Empty abstract base with no members or behaviour.
 */
public abstract class ProxyHookBase {
}
