package app.game

/**
 * Версия пакета для детекта update при сохранении имени
 */
data class InstalledPackageVersion(
    val versionName: String?,
    val versionCode: Long
)
