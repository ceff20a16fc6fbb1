package app.download3

import app.result.Result
import app.download.DrataLorGameSnapshot

interface InstalledAppsProvider {
    /**
     * Reports failure through the DrataLor Result instead of throwing.
     */
    fun loadInstalledApps(): Result<List<DrataLorGameSnapshot>>
}
