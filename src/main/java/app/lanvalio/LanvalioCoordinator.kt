package app.lanvalio

import android.content.Context
import app.download3.ConfigStore
import dolphin.runtime.PackageArchiveInspector
import dolphin.runtime.RemotePluginService
import java.io.File
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient

/**
 * Holds the one LanvalioManager of the process: plugin list from the space API, downloads through
 * the space's download store, installs through the virtual space.
 */
internal object LanvalioCoordinator {
    @Volatile
    private var instance: LanvalioRunner? = null

    fun getInstance(): LanvalioRunner = instance ?: synchronized(this) {
        instance ?: create(App.appContext).also { instance = it }
    }

    private fun create(context: Context): LanvalioRunner = LanvalioManager(
        requester = LanvalioListSource { callback -> DolphinSpaceClient().requestLanvalioList(callback) },
        downloadGateway = DownloadFacade(ConfigStore.getInstance()),
        gameGateway = RemotePluginService,
        apkInspector = PackageArchiveInspector(context),
        cacheRoot = File(context.externalCacheDir ?: context.cacheDir, "dolphin_space/lanvalio"),
    )
}
