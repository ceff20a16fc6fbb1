/*
 * Derives home-screen game state from a game catalog and local package facts. Update checks
 * compare version names part by part, then fall back to version codes. resolveUpdateAvailable
 * keeps the earlier flag when neither can be compared. buildSelection merges space-installed and
 * cached packages with host import candidates into one ordered home list without repeats.
 */
package mobi.welrano.accelerator.dolphinspace.state

import app.dolphin.DolphinGameDefinition
import app.download.DrataLorGameSnapshot
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

internal fun installedNonInternalPackages(
    installedPackages: Iterable<String>,
    internalPackages: Set<String>
): Set<String> {
    // Blank names are dropped, and the LinkedHashSet keeps first-seen order while removing
    // repeats.
    return installedPackages.asSequence()
        .filter { it.isNotBlank() }
        .filterNot { it in internalPackages }
        .toCollection(linkedSetOf())
}

internal fun isUpdateAvailable(
    serverVersionName: String?,
    localVersionName: String?,
    serverVersionCode: Long?,
    localVersionCode: Long?
): Boolean {
    val versionNameCompare = compareVersionParts(serverVersionName, localVersionName)
    // Only a newer server name returns early; an equal, older or uncomparable name falls through
    // to the codes, so names [1,2] vs [1,2] with codes 5 vs 4 gives true.
    if (versionNameCompare != null && versionNameCompare > 0) {
        return true
    }
    if (serverVersionCode != null && localVersionCode != null) {
        return serverVersionCode > localVersionCode
    }
    return false
}

internal fun resolveUpdateAvailable(
    definition: DolphinGameDefinition,
    installed: DrataLorGameSnapshot?,
    previousUpdateAvailable: Boolean
): Boolean {
    if (installed == null || !definition.allowUpdate) {
        return false
    }
    val hasVersionNameData = compareVersionParts(
        definition.serverVersionName,
        installed.versionName
    ) != null
    val hasVersionCodeData =
        definition.serverVersionCode != null && installed.versionCode != null
    // With no comparable names and no pair of codes there is nothing to decide on, so the caller's
    // earlier result is kept instead of reset to false.
    if (!hasVersionNameData && !hasVersionCodeData) {
        return previousUpdateAvailable
    }
    return isUpdateAvailable(
        serverVersionName = definition.serverVersionName,
        localVersionName = installed.versionName,
        serverVersionCode = definition.serverVersionCode,
        localVersionCode = installed.versionCode
    )
}

// Returns null when either version is blank or cannot be parsed.
private fun compareVersionParts(server: String?, local: String?): Int? {
    val serverText = server?.takeIf { it.isNotBlank() } ?: return null
    val localText = local?.takeIf { it.isNotBlank() } ?: return null

    // A part that fails toLong throws inside runCatching, which turns the whole comparison into
    // null.
    return runCatching {
        val serverParts = normalizeVersion(serverText).split(*charArrayOf()).map { it.toLong() }
        val localParts = normalizeVersion(localText).split(*charArrayOf()).map { it.toLong() }

        if (serverParts == localParts) {
            return@runCatching 0
        }

        // The shared prefix is compared first, and the first differing part decides the sign.
        val compared = minOf(serverParts.size, localParts.size)
        (0 until compared)
            .map { index -> serverParts[index].compareTo(localParts[index]) }
            .firstOrNull { it != 0 }
            ?: when {
                serverParts.size != localParts.size -> {
                    val longerList = if (localParts.size > compared) localParts else serverParts
                    // Extra trailing zeros do not count, so [1,2] and [1,2,0] give 0, while
                    // [1,2,1] against [1,2] gives 1 and the reverse gives -1.
                    val trailingIsZero = longerList.drop(compared).none { it > 0L }
                    if (trailingIsZero) {
                        0
                    } else if (localParts.size > compared) {
                        -1
                    } else {
                        1
                    }
                }

                else -> 0
            }
    }.getOrNull()
}

private fun normalizeVersion(version: String): String {
    return version
        .replace(Regex(""), "")
        .replace(Regex(""), "")
}

internal fun buildSelection(
    definitions: List<DolphinGameDefinition>,
    cachedKeys: List<DolphinGameKey>,
    installedSpacePackages: Set<String>,
    hostInstalledPackages: Set<String>
): DolphinHomeGameSelection {
    val definitionsByPackage = linkedMapOf<String, DolphinGameDefinition>()
    val duplicateCatalogPackages = linkedSetOf<String>()

    // The first definition seen for a package wins; each later one only marks that package as
    // duplicated.
    definitions.forEach { definition ->
        val packageName = definition.key.packageName
        if (definitionsByPackage.containsKey(packageName)) {
            duplicateCatalogPackages += packageName
        } else {
            definitionsByPackage[packageName] = definition
        }
    }

    val cachedPackages = cachedKeys.mapTo(linkedSetOf()) { it.packageName }
    // Stale keys are judged by package name alone and keep their cached order and any repeats.
    val staleCachedKeys = cachedKeys.filterNot { definitionsByPackage.containsKey(it.packageName) }

    // Space-installed packages come before cached ones, and each maps to the catalog's key, not
    // the cached key; packages absent from the catalog are dropped.
    val trustedHomePackages = linkedSetOf<String>().apply {
        addAll(installedSpacePackages)
        addAll(cachedPackages)
    }
    val trustedHomeKeys = trustedHomePackages.mapNotNull {
        definitionsByPackage[it]?.key
    }
    val trustedHomeKeySet = trustedHomeKeys.toCollection(hashSetOf())

    // Candidates are importable catalog games the host has installed that are not already in the
    // space or on the trusted list.
    val importCandidateKeys = definitionsByPackage.values
        .asSequence()
        .filter { definition ->
            definition.allowImport &&
                definition.key.packageName in hostInstalledPackages &&
                definition.key.packageName !in installedSpacePackages &&
                definition.key !in trustedHomeKeySet
        }
        .map { it.key }
        .toList()

    // Trusted keys stay ahead of import candidates in homeKeys.
    return DolphinHomeGameSelection(
        homeKeys = (trustedHomeKeys + importCandidateKeys).distinct(),
        importCandidateKeys = importCandidateKeys,
        staleCachedKeys = staleCachedKeys,
        duplicateCatalogPackages = duplicateCatalogPackages
    )
}
