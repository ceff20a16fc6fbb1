/*
 * Abstracts the plugin host: listing its installed apps, submitting an APK with the package name
 * it must carry, and acting on a package by name; RemotePluginService backs these with install and
 * uninstall calls.
 */
package dolphin.runtime

import app.result.Result
import app.download.DrataLorGameSnapshot

interface PluginService {
    fun listPlugins(): Result<List<DrataLorGameSnapshot>>

    fun inspectApk(path: String, expectedPackageName: String): Result<DrataLorGameSnapshot>

    fun findPackage(packageName: String): Result<Unit>
}
