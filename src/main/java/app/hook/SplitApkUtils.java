package app.hook;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import splitcompat.ApplicationSplitHelper;

public abstract class SplitApkUtils {
    public static final Map splitDependencyCache = Collections.synchronizedMap(new WeakHashMap<ApplicationInfo, int[][]>());

    /**
     * Takes the last segment after '/' (47) or '\' (92), then strips ".apk" and a "split_" prefix.
     * Example: "/a/split_config.en.apk" gives "config.en". A path ending in a separator is kept
     * whole, and null or empty gives "".
     */
    public static String splitNameFromPath(String path) {
        if (path != null && path.length() != 0) {
            int separator = Math.max(path.lastIndexOf(47), path.lastIndexOf(92));
            String name = path;
            if (separator >= 0) {
                name = path;
                if (separator + 1 < path.length()) {
                    name = path.substring(separator + 1);
                }
            }

            path = name;
            if (name.endsWith(".apk")) {
                path = name.substring(0, name.length() - 4);
            }

            if (path.startsWith("split_")) {
                path = path.substring(6);
            }

            return path;
        } else {
            return "";
        }
    }

    public static void applySplitDependencies(ApplicationInfo applicationInfo) {
        if (applicationInfo == null) {
            return;
        }
        String[] splitNames = normalizeSplitNames(applicationInfo.splitNames);
        ApplicationSplitHelper.applySplitNames(applicationInfo, splitNames);
        String[] splitPublicSourceDirs = applicationInfo.splitSourceDirs;
        // A null array is replaced with an empty one. The public source dirs then share that same
        // array.
        if (splitPublicSourceDirs == null) {
            applicationInfo.splitSourceDirs = new String[0];
        }
        splitPublicSourceDirs = applicationInfo.splitSourceDirs;
        applicationInfo.splitPublicSourceDirs = splitPublicSourceDirs;
        // The split count is the larger of the source-dir count and the name count.
        int n = Math.max(splitPublicSourceDirs != null ? splitPublicSourceDirs.length : 0, splitNames.length);
        
        if (n <= 0) {
            splitDependencyCache.remove(applicationInfo);
        } else {
            // Entry 0 is the base with no dependencies, and every split depends only on 0. Example
            // for n=2: {0:[], 1:[0], 2:[0]}.
            SparseArray splitDependencies = new SparseArray();
            splitDependencies.put(0, new int[0]);
            for (int i = 1; i <= n; i++) {
                splitDependencies.put(i, new int[]{0});
            }
            int[][] cacheArray = new int[n + 1][];
            cacheArray[0] = new int[0];
            for (int i = 1; i <= n; i++) {
                cacheArray[i] = new int[]{0};
            }
            // The cache is filled even if the reflective set below fails. Entries are weakly keyed
            // and disappear with their ApplicationInfo.
            splitDependencyCache.put(applicationInfo, cacheArray);
            try {
                Field declaredField = ApplicationInfo.class.getDeclaredField("splitDependencies");
                declaredField.setAccessible(true);
                declaredField.set(applicationInfo, splitDependencies);
            } catch (Throwable error) {
                // A failure is logged at priority 5 and does not stop the caller.
                LogUtil.logException(error,
                        new StringBuilder("Unable to set splitDependencies for ")
                                .append(applicationInfo.packageName).append(": "),
                        5, "SplitPackageCompat");
            }
        }
    }

    public static String[] normalizeSplitNames(String[] names) {
        if (names != null && names.length != 0) {
            String[] normalized = new String[names.length];

            for(int i = 0; i < names.length; ++i) {
                normalized[i] = splitNameFromPath(names[i]);
            }

            return normalized;
        } else {
            return new String[0];
        }
    }

    public static String describeSplits(ApplicationInfo applicationInfo) {
        int sourceDirCount = applicationInfo.splitSourceDirs == null ? 0 : applicationInfo.splitSourceDirs.length;
        boolean found = false;
        int splitCount;
        if (applicationInfo.splitNames == null) {
            splitCount = 0;
        } else {
            splitCount = applicationInfo.splitNames.length;
        }

        splitCount = Math.max(sourceDirCount, splitCount);
        boolean hasDependencies;
        if (splitCount > 0) {
            int[][] cached = (int[][]) splitDependencyCache.get(applicationInfo);
            // A cache entry counts only if its length still matches the current split count plus
            // one.
            if (cached != null && cached.length == splitCount + 1) {
                hasDependencies = true;
            } else {
                try {
                    Field field = ApplicationInfo.class.getDeclaredField("splitDependencies");
                    field.setAccessible(true);
                    hasDependencies = found;
                    if (field.get(applicationInfo) instanceof SparseArray) {
                        hasDependencies = true;
                    }
                } catch (Throwable error) {
                    hasDependencies = found;
                }

            }
        } else {
            // With no splits, dependencies are reported as present.
            hasDependencies = true;
        }

        return "package=" + applicationInfo.packageName + ", sourceDir=" + applicationInfo.sourceDir + ", splitNames=" + Arrays.toString(applicationInfo.splitNames) + ", splitSourceDirs=" + Arrays.toString(applicationInfo.splitSourceDirs) + ", hasSplitDependencies=" + hasDependencies;
    }
}
