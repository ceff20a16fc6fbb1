/*
 * Steps a game cleanup needs: query download, install, running and cache state by package name,
 * then stop, uninstall, remove download records and clear cache records by game key.
 */
package app.download3

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal interface GameCleaner {

    fun queryDownloadRecords(packageName: String): Any?

    fun queryInstallState(packageName: String): Any?

    fun queryRunningState(packageName: String): Any?

    fun stop(key: DolphinGameKey)

    fun uninstall(key: DolphinGameKey)

    fun queryCacheRecords(packageName: String): Any?

    fun removeDownloadRecords(key: DolphinGameKey)

    fun clearCacheRecords(key: DolphinGameKey): Boolean
}
