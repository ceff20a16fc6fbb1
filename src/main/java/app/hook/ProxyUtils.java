package app.hook;

/**
 * Empty class with no fields or methods. Nothing here can be called.
 */
public final class ProxyUtils {}
