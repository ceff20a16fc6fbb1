package dolphin.runtime

/**
 * The runtime (Google suite) packages to install in the space, in server order. groupKey names
 * their download group; it follows PluginUtils.fingerprint, so a changed package list gets a new
 * group.
 */
data class RuntimeConfig(val packages: List<DolphinRuntimePackage>) {
    val groupKey: String
        get() = "runtime:" + PluginUtils.fingerprint(packages)
}
