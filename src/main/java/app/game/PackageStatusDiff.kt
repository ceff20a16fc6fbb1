package app.game

/**
 * Разница между двумя снимками: удалённые, добавленные и обновлённые пакеты;
 * по каждому набору диспатчатся соответствующие интенты.
 */
data class PackageStatusDiff(
    val removedPackages: Set<String> = emptySet(),
    val addedPackages: Set<String> = emptySet(),
    val updatedPackages: Set<String> = emptySet()
)
