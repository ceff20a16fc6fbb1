/*
 * Immutable settings holder. A null label becomes the empty string, and non-null module info is
 * wrapped in a new ServiceHolder while null stays null.
 */
package app.hook;

public final class ProxyConfig {
    public final boolean enabled;
    public final boolean debug;
    public final ServiceHolder config;
    public final String label;

    public ProxyConfig(boolean enabled, boolean debug, String label, XposedModuleInfo config) {
        this.enabled = enabled;
        this.debug = debug;
        this.label = label == null ? "" : label;
        this.config = config == null ? null : new ServiceHolder(config);
    }
}
