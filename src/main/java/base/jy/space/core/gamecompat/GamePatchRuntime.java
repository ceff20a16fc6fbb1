package base.jy.space.core.gamecompat;

import android.util.Log;

import app.hook.GamePatchProfileStore;
import app.hook.HookConfig;
import app.hook.PackageNames;
import app.hook.PatchConfig;
import app.hook.PatchLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-compatibility state of this process: which guest package's patch profile applies here.
 * ProcessInitProvider sets it while it binds the process to a guest; a later bind of the same
 * package applies it again. It also answers a guest's patch settings (GamePatchProfileStore) as the
 * launch preparation reads them: value lists separated by commas, semicolons or line breaks.
 */
public final class GamePatchRuntime {
    private static volatile String processPackage;

    private GamePatchRuntime() {
    }

    /** Makes packageName's profile the one this process runs with. */
    public static void applyProcessProfile(String packageName) {
        processPackage = packageName;
        Log.d("GamePatchRuntime", "process profile applied: " + packageName);
    }

    /** The patch profile of packageName (found false when the profile file names none). */
    public static PatchLookup findPatch(String packageName) {
        HookConfig profile = GamePatchProfileStore.getInstance().loadProfiles().get(packageName);
        return profile == null ? new PatchLookup(false, null) : new PatchLookup(true, new PatchConfig(profile.properties));
    }

    /** The entries of a value list, trimmed, empty ones dropped; none for null. */
    public static String[] splitValues(String value) {
        if (value == null) {
            return new String[0];
        }
        List<String> out = new ArrayList<>();
        for (String part : value.split("[,;\\r\\n]")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                out.add(trimmed);
            }
        }
        return out.toArray(new String[0]);
    }

    /** File patterns relative to the package's data dir (a leading '/' is dropped), without repeats. */
    public static List<String> toFilePatterns(String[] values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            addOnce(out, stripLeadingSlashes(value));
        }
        return out;
    }

    /** Directories relative to a package dir (leading and trailing '/' dropped), without repeats. */
    public static List<String> toRelativeDirs(String[] values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            String dir = stripLeadingSlashes(value);
            while (dir.endsWith("/")) {
                dir = dir.substring(0, dir.length() - 1);
            }
            addOnce(out, dir);
        }
        return out;
    }

    /** Directory-name prefixes, without repeats. */
    public static List<String> toPrefixes(String[] values) {
        List<String> out = new ArrayList<>();
        for (String value : values) {
            addOnce(out, value);
        }
        return out;
    }

    /** The valid package names listed under key in packageName's profile, in order, without repeats. */
    public static List<String> getPackageList(String packageName, String key) {
        List<String> out = new ArrayList<>();
        PatchLookup lookup = findPatch(packageName);
        if (lookup.found && lookup.config != null) {
            for (String value : splitValues((String) lookup.config.values.get(key))) {
                if (PackageNames.isValid(value)) {
                    addOnce(out, value);
                }
            }
        }
        return out;
    }

    private static String stripLeadingSlashes(String value) {
        while (value.startsWith("/")) {
            value = value.substring(1);
        }
        return value;
    }

    private static void addOnce(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }
}
