package app.game

/**
 * Дифф снимков по ключам — нужны только package names, пары переходов не требуются
 */
fun diff(
    before: Map<String, InstalledPackageVersion>,
    after: Map<String, InstalledPackageVersion>
): PackageStatusDiff {

    val beforeKeys = before.keys
    val afterKeys = after.keys

    // Sorted sets make packages dispatch in alphabetical order within each group.
    val removed = (beforeKeys - afterKeys).toSortedSet()
    val added = (afterKeys - beforeKeys).toSortedSet()

    val updated = sortedSetOf<String>()
    val intersection = beforeKeys intersect afterKeys
    for (pkg in intersection) {
        // Data class equality: a change in versionName or versionCode alone marks the package
        // updated.
        if (before[pkg] != after[pkg]) updated.add(pkg)
    }

    return PackageStatusDiff(removed, added, updated)
}
