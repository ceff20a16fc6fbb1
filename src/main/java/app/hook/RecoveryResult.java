package app.hook;

/** What a plugin reports about a package (Plugin.getPluginInfo); its callers read no member of it. */
public final class RecoveryResult {
}
