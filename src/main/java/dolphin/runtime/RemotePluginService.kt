/*
 * Implements PluginService by handing each call to the game service of the DrataLorManager
 * singleton and returning its Result unchanged, with no state of its own. inspectApk submits an
 * APK-format install request that carries the expected package name, and findPackage asks the same
 * service to uninstall the named package.
 */
package dolphin.runtime

import app.hook.DrataLorManager
import app.result.Result
import app.download.DrataLorGameSnapshot
import app.download.DrataLorInstallRequest
import app.download.PackageFormat

object RemotePluginService : PluginService {
    override fun listPlugins(): Result<List<DrataLorGameSnapshot>> =
        DrataLorManager.getInstance().gameService.listInstalledApps()

    override fun inspectApk(
        path: String,
        expectedPackageName: String,
    ): Result<DrataLorGameSnapshot> =
        DrataLorManager.getInstance().gameService.installApp(
            DrataLorInstallRequest(
                sourcePath = path,
                format = PackageFormat.APK,
                expectedPackageName = expectedPackageName,
            ),
        )

    override fun findPackage(packageName: String): Result<Unit> =
        DrataLorManager.getInstance().gameService.uninstallApp(packageName)
}
