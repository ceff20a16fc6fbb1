package app.hook;

/**
 * The callback ReturnProxyHook hands to PackageInstallerHook with the real installer; the hook
 * calls nothing on it.
 */
public final class Placeholder {
}
