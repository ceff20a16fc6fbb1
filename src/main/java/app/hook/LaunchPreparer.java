/*
 * Prepares a virtual package for launch by running a fixed sequence of steps, each driven by a
 * setting read through GamePatchRuntime.findPatch for that package. It deletes configured files in
 * the virtual data directory, creates configured directories under the external private and
 * virtual data roots, stops dependency and exclusive-family packages and kills their leftover
 * Linux processes, and finally deletes host and virtual directories whose names start with
 * configured prefixes. Every configured relative path is checked with isInsidePackageDir against
 * its root before it is touched. Process ids come from findProcessIds, which merges a /proc scan
 * with the pidof command. The snapshot taken at the start decides which running-only and
 * cold-start-only settings apply.
 */
package app.hook;

import android.content.Context;

import base.jy.space.JYBoxCore;
import base.jy.space.core.gamecompat.GamePatchRuntime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Only static members; the abstract modifier stops the class from being instantiated directly.
 */
public abstract class LaunchPreparer {

    /**
     * Each step looks up its own setting with a fresh findPatch call. When no patch is found, or
     * its config is null, that step gets an empty list and does nothing. The order matters: files
     * are cleaned before packages are stopped, and prefix directories are deleted only after the
     * stopped processes have been waited on.
     */
    public static void prepareLaunch(int userId, String packageName) {
        // Snapshot taken before anything is stopped, so targetNotRunning reflects the state at
        // call time. The same pids are reused later when the target belongs to its own exclusive
        // family.
        ArrayList<Integer> initialPids = findProcessIds(packageName);
        boolean targetNotRunning = initialPids.isEmpty();
        PatchLookup patternLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig patternConfig;
        List<String> configuredPatterns;
        // The assignment inside the condition runs only when found is true, so config is never
        // read from a failed lookup.
        if (patternLookup.found && (patternConfig = patternLookup.config) != null) {
            configuredPatterns = GamePatchRuntime.toFilePatterns(GamePatchRuntime.splitValues(
                    (String) patternConfig.values.get("launch_clean_virtual_data_file_patterns")));
        } else {
            configuredPatterns = Collections.emptyList();
        }
        // Copied into a new ArrayList because the source may be the immutable
        // Collections.emptyList(), which would throw on the add below.
        List<String> cleanPatterns = new ArrayList<String>(configuredPatterns);
        // The extra patterns for a running target are merged only when the snapshot found at least
        // one process.
        if (!targetNotRunning) {
            PatchLookup runningLookup = GamePatchRuntime.findPatch(packageName);
            PatchConfig runningConfig;
            List<String> targetRunningPatterns;
            if (runningLookup.found && (runningConfig = runningLookup.config) != null) {
                targetRunningPatterns = GamePatchRuntime.toFilePatterns(GamePatchRuntime.splitValues(
                        (String) runningConfig.values
                                .get("launch_clean_virtual_data_file_patterns_when_target_running")));
            } else {
                targetRunningPatterns = Collections.emptyList();
            }
            if (targetRunningPatterns != null) {
                int index = 0;
                while (index < targetRunningPatterns.size()) {
                    String pattern = targetRunningPatterns.get(index);
                    // Skips empty and already present entries, so a pattern listed under both
                    // settings is cleaned once.
                    if (pattern != null && pattern.length() > 0 && !cleanPatterns.contains(pattern)) {
                        cleanPatterns.add(pattern);
                    }
                    index++;
                }
            }
        }
        if (!cleanPatterns.isEmpty()) {
            // If the package data directory does not exist yet, no file pattern is applied.
            File packageDir = PathResolver.getVirtualDataDir(userId, packageName);
            if (packageDir.isDirectory()) {
                int patternIndex = 0;
                while (patternIndex < cleanPatterns.size()) {
                    String pattern = cleanPatterns.get(patternIndex);
                    patternIndex++;
                    if (pattern == null || pattern.length() == 0) {
                        continue;
                    }
                    // A pattern is a path relative to the package data dir; a '*' in its
                    // last segment matches any run of characters.
                    int slashIndex = pattern.lastIndexOf('/');
                    // Splits at the last slash. For example, "cache/tmp_*.dat" gives relativeDir
                    // "cache" and namePattern "tmp_*.dat", while "state.bin" gives "" and
                    // "state.bin", which searches the package root itself.
                    String relativeDir = slashIndex < 0 ? "" : pattern.substring(0, slashIndex);
                    String namePattern = slashIndex < 0 ? pattern : pattern.substring(slashIndex + 1);
                    File searchDir = relativeDir.length() == 0 ? packageDir
                            : new File(packageDir, relativeDir);
                    // A relative part such as "../other" resolves outside packageDir and is
                    // skipped, as is a directory that does not exist.
                    if (!isInsidePackageDir(packageDir, searchDir) || !searchDir.isDirectory()) {
                        continue;
                    }
                    // Without '*', the single named file is handed over directly.
                    // cleanVirtualDataFile ignores it if it is not an existing regular file.
                    if (namePattern.indexOf('*') < 0) {
                        cleanVirtualDataFile(packageName, packageDir,
                                new File(searchDir, namePattern), pattern);
                        continue;
                    }
                    // listFiles returns null on an I/O error, which is treated like an empty
                    // directory.
                    File[] matches = searchDir.listFiles();
                    if (matches == null || matches.length == 0) {
                        continue;
                    }
                    int match = 0;
                    while (match < matches.length) {
                        File file = matches[match];
                        match++;
                        if (file == null) {
                            continue;
                        }
                        String name = file.getName();
                        boolean nameMatches;
                        if (name != null) {
                            // Only the first '*' splits the pattern, so any later '*' stays a
                            // literal character in the suffix. For example, "a*b*c" gives prefix
                            // "a" and suffix "b*c".
                            int starIndex = namePattern.indexOf('*');
                            if (starIndex < 0) {
                                nameMatches = name.equals(namePattern);
                            } else {
                                String prefix = namePattern.substring(0, starIndex);
                                String suffix = namePattern.substring(starIndex + 1);
                                // The length check stops the prefix and suffix from overlapping.
                                // With pattern "ab*ba", the name "aba" starts with "ab" and ends
                                // with "ba", but its length 3 is below 4, so it does not match.
                                nameMatches = name.startsWith(prefix) && name.endsWith(suffix)
                                        && name.length() >= suffix.length() + prefix.length();
                            }
                        } else {
                            nameMatches = false;
                        }
                        if (!nameMatches) {
                            continue;
                        }
                        // The path is rebuilt relative to packageDir, for example
                        // "cache/tmp_1.dat", and is used only as the label passed along with the
                        // file.
                        String relativePath = relativeDir.length() == 0
                                ? file.getName()
                                : relativeDir + "/" + file.getName();
                        cleanVirtualDataFile(packageName, packageDir, file, relativePath);
                    }
                }
            }
        }
        // Directories to create under the package's external private root, as relative paths
        // normalised by toRelativeDirs.
        PatchLookup externalLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig externalConfig;
        List<String> externalDirs;
        if (externalLookup.found && (externalConfig = externalLookup.config) != null) {
            externalDirs = GamePatchRuntime.toRelativeDirs(GamePatchRuntime.splitValues(
                    (String) externalConfig.values.get("launch_create_external_private_dirs")));
        } else {
            externalDirs = Collections.emptyList();
        }
        if (!externalDirs.isEmpty()) {
            File externalRoot = PathResolver.getExternalPrivateDir(userId, packageName);
            int externalIndex = 0;
            while (externalIndex < externalDirs.size()) {
                String relativeDir = externalDirs.get(externalIndex);
                externalIndex++;
                File target = new File(externalRoot, relativeDir);
                // An entry that resolves outside externalRoot is skipped without creating
                // anything.
                if (!isInsidePackageDir(externalRoot, target)) {
                    new StringBuilder("Skipped launch external private dir outside package boundary package=")
                            .append(packageName).append(", dir=").append(relativeDir);
                    continue;
                }
                // Counts as prepared only when the path is a directory afterwards. If a regular
                // file already sits at the path, mkdirs fails and control falls through to the
                // failure branch.
                if (target.isDirectory() || target.mkdirs()) {
                    if (target.isDirectory()) {
                        new StringBuilder("Prepared launch external private dir package=").append(packageName)
                                .append(", dir=").append(relativeDir);
                        continue;
                    }
                }
                new StringBuilder("Failed to prepare launch external private dir package=").append(packageName)
                        .append(", dir=").append(relativeDir);
            }
        }
        // Same creation step under the virtual data root. Unlike file cleaning, there is no
        // isDirectory check on packageDir first, so mkdirs also creates the package directory when
        // it is missing.
        PatchLookup virtualDirLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig virtualDirConfig;
        List<String> virtualDataDirs;
        if (virtualDirLookup.found && (virtualDirConfig = virtualDirLookup.config) != null) {
            virtualDataDirs = GamePatchRuntime.toRelativeDirs(GamePatchRuntime.splitValues(
                    (String) virtualDirConfig.values.get("launch_create_virtual_data_dirs")));
        } else {
            virtualDataDirs = Collections.emptyList();
        }
        if (!virtualDataDirs.isEmpty()) {
            File packageDir = PathResolver.getVirtualDataDir(userId, packageName);
            int virtualDirIndex = 0;
            while (virtualDirIndex < virtualDataDirs.size()) {
                String relativeDir = virtualDataDirs.get(virtualDirIndex);
                virtualDirIndex++;
                File target = new File(packageDir, relativeDir);
                if (!isInsidePackageDir(packageDir, target)) {
                    new StringBuilder("Skipped launch virtual data dir outside package boundary package=")
                            .append(packageName).append(", dir=").append(relativeDir);
                    continue;
                }
                // An existing directory counts as success without calling mkdirs; a failed mkdirs,
                // or a path that is not a directory afterwards, reaches the failure branch.
                if (target.isDirectory() || target.mkdirs()) {
                    if (target.isDirectory()) {
                        new StringBuilder("Prepared launch virtual data dir package=").append(packageName)
                                .append(", dir=").append(relativeDir);
                        continue;
                    }
                }
                new StringBuilder("Failed to prepare launch virtual data dir package=").append(packageName)
                        .append(", dir=").append(relativeDir);
            }
        }

        List<String> dependencyPackages = GamePatchRuntime
                .getPackageList(packageName, "launch_stop_dependency_packages");
        // Copied into a new ArrayList so cold-start entries can be appended without changing the
        // list returned by getPackageList.
        ArrayList<String> stopPackages = new ArrayList<String>(dependencyPackages);
        List<String> dependencyWhenNotRunning = GamePatchRuntime.getPackageList(packageName,
                "launch_stop_dependency_packages_when_target_not_running");
        // Cold-start dependencies are added only when the initial snapshot found no target
        // process, and duplicates or empty names are dropped.
        if (targetNotRunning) {
            if (dependencyWhenNotRunning != null && !dependencyWhenNotRunning.isEmpty()) {
                int index = 0;
                while (index < dependencyWhenNotRunning.size()) {
                    String dependencyPackage = dependencyWhenNotRunning.get(index);
                    if (dependencyPackage != null && dependencyPackage.length() > 0
                            && !stopPackages.contains(dependencyPackage)) {
                        stopPackages.add(dependencyPackage);
                    }
                    index++;
                }
            }
        } else if (!dependencyWhenNotRunning.isEmpty()) {
            new StringBuilder("Skipped cold-start dependency stop because target is running launching=")
                    .append(packageName);
        }
        // Each package is stopped through ProcessManager, then any Linux processes still carrying
        // its name are killed. After the loop, all packages are waited on together.
        if (!stopPackages.isEmpty()) {
            int stopIndex = 0;
            while (stopIndex < stopPackages.size()) {
                String dependencyPackage = stopPackages.get(stopIndex);
                stopIndex++;
                // A failure in stopPackage is caught per package, so the remaining packages are
                // still stopped and killResidualProcesses still runs for this one.
                try {
                    JYBoxCore core = JYBoxCore.instance;
                    ProcessManager.INSTANCE.stopPackage(userId, dependencyPackage);
                    new StringBuilder().append("Stopped launch dependency package before launching ")
                            .append(packageName).append(": ").append(dependencyPackage);
                } catch (Throwable stopError) {
                    new StringBuilder("stopLaunchDependencyPackages failed launching=").append(packageName)
                            .append(", dependency=").append(dependencyPackage);
                }
                // Runs outside the try, so leftover processes are killed even when stopPackage
                // threw.
                killResidualProcesses(dependencyPackage, packageName);
            }
            waitForExclusiveExit(packageName, stopPackages);
        }

        PatchLookup exclusiveLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig exclusiveConfig;
        List<String> exclusiveLaunchFamily;
        if (exclusiveLookup.found && (exclusiveConfig = exclusiveLookup.config) != null) {
            // The family list is filtered here rather than by a GamePatchRuntime helper. Only
            // names accepted by PackageNames.isValid are kept, and a name appearing twice is kept
            // once.
            String[] familyValues = GamePatchRuntime.splitValues(
                    (String) exclusiveConfig.values.get("launch_exclusive_package_family"));
            if (familyValues.length == 0) {
                exclusiveLaunchFamily = Collections.emptyList();
            } else {
                ArrayList<String> validFamily = new ArrayList<String>();
                for (String familyPackage : familyValues) {
                    if (PackageNames.isValid(familyPackage) && !validFamily.contains(familyPackage)) {
                        validFamily.add(familyPackage);
                    }
                }
                if (validFamily.isEmpty()) {
                    exclusiveLaunchFamily = Collections.emptyList();
                } else {
                    // Wrapped as unmodifiable, so later steps cannot alter the family list.
                    exclusiveLaunchFamily = Collections.unmodifiableList(validFamily);
                }
            }
        } else {
            exclusiveLaunchFamily = Collections.emptyList();
        }
        if (!exclusiveLaunchFamily.isEmpty()) {
            int exclusiveIndex = 0;
            while (exclusiveIndex < exclusiveLaunchFamily.size()) {
                String exclusivePackage = exclusiveLaunchFamily.get(exclusiveIndex);
                exclusiveIndex++;
                try {
                    JYBoxCore core = JYBoxCore.instance;
                    ProcessManager.INSTANCE.stopPackage(userId, exclusivePackage);
                    new StringBuilder().append("Stopped exclusive launch package before launching ")
                            .append(packageName).append(": ").append(exclusivePackage);
                } catch (Throwable stopError) {
                    new StringBuilder("stopExclusiveLaunchPackages failed launching=").append(packageName)
                            .append(", target=").append(exclusivePackage);
                }
                // When the launching package is part of its own family, the pids from the initial
                // snapshot are also killed, so processes seen at call time are targeted even if a
                // fresh scan no longer reports them.
                if (exclusivePackage.equals(packageName)) {
                    killSnapshotLinuxProcesses(exclusivePackage, packageName, initialPids);
                }
                killResidualProcesses(exclusivePackage, packageName);
            }
            // Blocks for up to 2.5 seconds until no family member has a matching process.
            waitForExclusiveExit(packageName, exclusiveLaunchFamily);
        }

        PatchLookup hostPrefixLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig hostPrefixConfig;
        List<String> cleanPrefixes;
        if (hostPrefixLookup.found && (hostPrefixConfig = hostPrefixLookup.config) != null) {
            cleanPrefixes = GamePatchRuntime.toPrefixes(GamePatchRuntime.splitValues(
                    (String) hostPrefixConfig.values.get("launch_clean_host_private_dir_prefixes")));
        } else {
            cleanPrefixes = Collections.emptyList();
        }
        if (!cleanPrefixes.isEmpty()) {
            // Without a host application context, the host prefix cleanup is skipped entirely.
            Context hostContext = ActivityThreadHelper.appContext;
            if (hostContext != null) {
                File hostDataDir = hostContext.getDataDir();
                if (hostDataDir != null) {
                    File[] hostEntries = hostDataDir.listFiles();
                    if (hostEntries != null && hostEntries.length != 0) {
                        int hostIndex = 0;
                        while (hostIndex < hostEntries.length) {
                            File hostEntry = hostEntries[hostIndex];
                            hostIndex++;
                            // Only directories directly under the host data directory are
                            // candidates; top-level files are never deleted by this step.
                            if (hostEntry == null || !hostEntry.isDirectory()) {
                                continue;
                            }
                            String hostEntryName = hostEntry.getName();
                            boolean hostPrefixMatches = false;
                            if (hostEntryName != null && !cleanPrefixes.isEmpty()) {
                                // A name matches if any non-empty prefix starts it. For example,
                                // prefix "cache_" matches "cache_1" but not "mycache_1".
                                for (String prefix : cleanPrefixes) {
                                    if (prefix != null && prefix.length() > 0
                                            && hostEntryName.startsWith(prefix)) {
                                        hostPrefixMatches = true;
                                        break;
                                    }
                                }
                            }
                            if (hostPrefixMatches) {
                                // A failure can leave a partially deleted directory, because
                                // deleteRecursively stops at the first child it cannot remove.
                                if (deleteRecursively(hostEntry)) {
                                    new StringBuilder("Cleaned launch host private dir package=")
                                            .append(packageName).append(", dir=").append(hostEntry.getName());
                                } else {
                                    new StringBuilder("Failed to clean launch host private dir package=")
                                            .append(packageName).append(", dir=").append(hostEntry.getName());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Prefix cleanup inside the virtual data root. The entries are direct children returned by
        // listFiles, so no boundary check is applied; a missing package directory yields null and
        // the step is skipped.
        PatchLookup virtualPrefixLookup = GamePatchRuntime.findPatch(packageName);
        PatchConfig virtualPrefixConfig;
        List<String> virtualDirPrefixes;
        if (virtualPrefixLookup.found && (virtualPrefixConfig = virtualPrefixLookup.config) != null) {
            virtualDirPrefixes = GamePatchRuntime.toPrefixes(GamePatchRuntime.splitValues(
                    (String) virtualPrefixConfig.values.get("launch_clean_virtual_data_dir_prefixes")));
        } else {
            virtualDirPrefixes = Collections.emptyList();
        }
        if (!virtualDirPrefixes.isEmpty()) {
            File targetPackageDir = PathResolver.getVirtualDataDir(userId, packageName);
            File[] targetEntries = targetPackageDir.listFiles();
            if (targetEntries != null && targetEntries.length != 0) {
                int targetIndex = 0;
                while (targetIndex < targetEntries.length) {
                    File targetEntry = targetEntries[targetIndex];
                    targetIndex++;
                    if (targetEntry == null || !targetEntry.isDirectory()) {
                        continue;
                    }
                    String targetEntryName = targetEntry.getName();
                    boolean targetPrefixMatches = false;
                    if (targetEntryName != null && !virtualDirPrefixes.isEmpty()) {
                        for (String prefix : virtualDirPrefixes) {
                            if (prefix != null && prefix.length() > 0
                                    && targetEntryName.startsWith(prefix)) {
                                targetPrefixMatches = true;
                                break;
                            }
                        }
                    }
                    if (targetPrefixMatches) {
                        if (deleteRecursively(targetEntry)) {
                            new StringBuilder("Cleaned launch virtual data dir package=").append(packageName)
                                    .append(", dir=").append(targetEntry.getName());
                        } else {
                            new StringBuilder("Failed to clean launch virtual data dir package=")
                                    .append(packageName).append(", dir=").append(targetEntry.getName());
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true for null or a path that does not exist. Children are removed depth first, and
     * the walk stops at the first child that cannot be deleted, returning false and leaving the
     * rest in place. The final check treats a path that vanished in the meantime as deleted.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                int index = 0;
                while (index < children.length) {
                    if (!deleteRecursively(children[index])) {
                        return false;
                    }
                    index++;
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Acts only on an existing regular file whose canonical path, with '..' and symbolic links
     * resolved, lies inside packageDir. A symbolic link pointing outside the package is therefore
     * left alone. relativePath is used only as a label.
     */
    public static void cleanVirtualDataFile(String packageName, File packageDir, File file,
            String relativePath) {
        if (!file.isFile() || !isInsidePackageDir(packageDir, file)) {
            return;
        }
        if (file.delete() || !file.exists()) {
            new StringBuilder("Cleaned launch virtual data file package=").append(packageName)
                    .append(", file=").append(relativePath);
        } else {
            new StringBuilder("Failed to clean launch virtual data file package=").append(packageName)
                    .append(", file=").append(relativePath);
        }
    }

    /**
     * The root itself counts as inside. The separator is appended so that a root of "/data/pkg"
     * does not accept "/data/pkg2/x". If either canonical path cannot be resolved, the IOException
     * makes the answer false.
     */
    public static boolean isInsidePackageDir(File packageDir, File target) {
        try {
            String root = packageDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(root) || path.startsWith(root + File.separator);
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Polls every 100 ms until 2500 ms have passed, which is about 25 rounds. Each round re-kills
     * residual processes of every package still found running. It returns as soon as a full round
     * finds none, and on timeout it simply returns.
     */
    public static void waitForExclusiveExit(String launchingPackage, List<String> packages) {
        long deadline = System.currentTimeMillis() + 2500L;
        while (System.currentTimeMillis() < deadline) {
            boolean hasRunning = false;
            int index = 0;
            while (index < packages.size()) {
                String packageName = packages.get(index);
                if (!findProcessIds(packageName).isEmpty()) {
                    hasRunning = true;
                    killResidualProcesses(packageName, launchingPackage);
                }
                index++;
            }
            if (!hasRunning) {
                return;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag that Thread.sleep cleared before giving up on the
                // wait, so the caller can still see the interruption.
                Thread.currentThread().interrupt();
                new StringBuilder("Interrupted while waiting exclusive launch processes launching=")
                        .append(launchingPackage);
                return;
            }
        }
        new StringBuilder("Exclusive launch process exit wait timed out launching=").append(launchingPackage)
                .append(", packages=").append(packages);
    }

    /**
     * Kills a pid list captured earlier rather than doing a fresh lookup. exclusivePackage and
     * launchingPackage are used only as labels.
     */
    private static void killSnapshotLinuxProcesses(String exclusivePackage,
            String launchingPackage, ArrayList<Integer> pids) {
        if (pids.isEmpty()) {
            return;
        }
        int pidIndex = 0;
        while (pidIndex < pids.size()) {
            Integer pid = pids.get(pidIndex);
            pidIndex++;
            // Non-positive ids and the current process's own id are skipped, so the caller never
            // kills itself even when its process name matches.
            if (pid == null || pid.intValue() <= 0
                    || pid.intValue() == android.os.Process.myPid()) {
                continue;
            }
            try {
                android.os.Process.killProcess(pid.intValue());
                new StringBuilder().append("Killed launch snapshot process before launching ")
                        .append(launchingPackage).append(": ").append(exclusivePackage)
                        .append(" pid=").append(pid);
            } catch (Throwable ignored) {
                new StringBuilder("killSnapshotLinuxProcesses failed launching=").append(launchingPackage)
                        .append(", process=").append(exclusivePackage).append(", pid=").append(pid);
            }
        }
    }

    /**
     * Does a fresh process lookup by name and kills each match except the current process. Errors
     * from a single kill are caught, so the remaining pids are still tried.
     */
    public static void killResidualProcesses(String packageName, String launchingPackage) {
        ArrayList<Integer> pids = findProcessIds(packageName);
        int index = 0;
        while (index < pids.size()) {
            Integer pid = pids.get(index);
            index++;
            if (pid == null || pid.intValue() <= 0
                    || pid.intValue() == android.os.Process.myPid()) {
                continue;
            }
            try {
                android.os.Process.killProcess(pid.intValue());
                new StringBuilder().append("Killed residual exclusive process before launching ")
                        .append(launchingPackage).append(": ").append(packageName)
                        .append(" pid=").append(pid);
            } catch (Throwable ignored) {
                new StringBuilder("killResidualLinuxProcesses failed launching=").append(launchingPackage)
                        .append(", process=").append(packageName).append(", pid=").append(pid);
            }
        }
    }

    /**
     * Combines both lookup methods, /proc entries first and then pidof, keeping only positive ids
     * and dropping duplicates. If both methods fail or find nothing, the result is an empty list,
     * never null.
     */
    public static ArrayList<Integer> findProcessIds(String processName) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        List<Integer> procScanPids = findLinuxProcessIdsByProcfs(processName);
        if (procScanPids != null && !procScanPids.isEmpty()) {
            int index = 0;
            while (index < procScanPids.size()) {
                Integer pid = procScanPids.get(index);
                if (pid != null && pid.intValue() > 0 && !result.contains(pid)) {
                    result.add(pid);
                }
                index++;
            }
        }
        List<Integer> pidofPids = findLinuxProcessIdsByPidof(processName);
        if (pidofPids != null && !pidofPids.isEmpty()) {
            int pidofIndex = 0;
            while (pidofIndex < pidofPids.size()) {
                Integer pid = pidofPids.get(pidofIndex);
                if (pid != null && pid.intValue() > 0 && !result.contains(pid)) {
                    result.add(pid);
                }
                pidofIndex++;
            }
        }
        return result;
    }

    /**
     * Runs the pidof command on the trimmed name, and a blank name returns an empty list without
     * starting a process. Any exception yields an empty list, and the finally block destroys the
     * child process on every path.
     */
    private static List<Integer> findLinuxProcessIdsByPidof(String processName) {
        String target = processName == null ? "" : processName.trim();
        if (target.length() == 0) {
            return Collections.emptyList();
        }
        Process process = null;
        try {
            process = new ProcessBuilder("pidof", target)
                    .redirectErrorStream(true)
                    .start();
            // A 300 ms cap keeps a hung pidof from blocking the launch. On timeout, no output is
            // read.
            boolean completed = process.waitFor(300L, TimeUnit.MILLISECONDS);
            if (!completed) {
                process.destroy();
                "pidof timed out for exclusive process: ".concat(target);
                return Collections.emptyList();
            }
            ArrayList<Integer> pids = new ArrayList<Integer>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() == 0) {
                        continue;
                    }
                    // Output is a whitespace-separated id list, so "123 456" yields 123 and 456.
                    // Because stderr is merged into stdout, error text also ends up here, but its
                    // words parse to -1 through toPid and are dropped.
                    String[] tokens = line.trim().split("\\s+");
                    int tokenIndex = 0;
                    while (tokenIndex < tokens.length) {
                        int pid = toPid(tokens[tokenIndex]);
                        if (pid > 0 && !pids.contains(pid)) {
                            pids.add(pid);
                        }
                        tokenIndex++;
                    }
                }
            }
            return pids;
        } catch (Throwable ignored) {
            new StringBuilder().append("pidof unavailable for exclusive process: ").append(target);
            return Collections.emptyList();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Scans numeric directories under /proc and compares the first argument of each cmdline with
     * the trimmed name. Unreadable entries are skipped silently, and an unlistable /proc gives an
     * empty list.
     */
    private static List<Integer> findLinuxProcessIdsByProcfs(String processName) {
        String target = processName == null ? "" : processName.trim();
        if (target.length() == 0) {
            return Collections.emptyList();
        }
        File procDir = new File("/proc");
        File[] entries = procDir.listFiles();
        if (entries == null || entries.length == 0) {
            return Collections.emptyList();
        }
        ArrayList<Integer> result = new ArrayList<Integer>();
        int entryIndex = 0;
        while (entryIndex < entries.length) {
            File entry = entries[entryIndex];
            entryIndex++;
            if (entry == null || !entry.isDirectory()) {
                continue;
            }
            String name = entry.getName();
            int pid = toPid(name);
            if (pid <= 0) {
                continue;
            }
            File cmdlineFile = new File(entry, "cmdline");
            if (!cmdlineFile.isFile()) {
                continue;
            }
            try {
                String cmdline = readCmdline(cmdlineFile);
                // The comparison is exact, so a process named "pkg:remote" does not match "pkg".
                if (target.equals(cmdline)) {
                    result.add(Integer.valueOf(pid));
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    /**
     * A single read of at most 256 bytes, cut at the first NUL byte because cmdline separates its
     * arguments with NULs. Only the first argument is returned, trimmed, and an empty read gives
     * "".
     */
    private static String readCmdline(File file) throws IOException {
        byte[] buffer = new byte[256];
        FileInputStream inputStream = new FileInputStream(file);
        try {
            int length = inputStream.read(buffer);
            if (length <= 0) {
                return "";
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric text, so "12a" gives -1. A negative number such as
     * "-5" parses as is, and callers reject it through their pid > 0 checks.
     */
    private static int toPid(String value) {
        if (value == null || value.length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

}
