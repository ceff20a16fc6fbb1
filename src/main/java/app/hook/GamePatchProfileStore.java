package app.hook;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Holds per-package patch profiles read from a JSON file under the base storage directory; callers
 * share one instance from getInstance.
 */
public final class GamePatchProfileStore {
    public static volatile GamePatchProfileStore instance;

    public final File profileFile;
    public final Object lock = new Object();

    public GamePatchProfileStore(File profileFile) {
        this.profileFile = profileFile;
    }

    /**
     * Double-checked locking: the volatile field lets other threads see an instance only after it
     * is fully built.
     */
    public static GamePatchProfileStore getInstance() {
        GamePatchProfileStore store = instance;
        if (store == null) {
            synchronized (GamePatchProfileStore.class) {
                store = instance;
                if (store == null) {
                    store = new GamePatchProfileStore(new File(new File(PathResolver.baseDir, "system"), "game-patch-profile.conf"));
                    instance = store;
                }
            }
        }
        return store;
    }

    /**
     * Returns entries in file order, keyed by package name. A missing, empty or unparsable file
     * gives an empty map, and a failure partway through keeps the entries already added.
     */
    public final LinkedHashMap<String, HookConfig> loadProfiles() {
        LinkedHashMap<String, HookConfig> profiles = new LinkedHashMap<>();
        if (!profileFile.exists()) {
            return profiles;
        }
        try {
            byte[] data = FileUtils.readBytes(profileFile);
            if (data.length == 0) {
                return profiles;
            }
            JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
            JSONObject items = root.optJSONObject("profiles");
            if (items == null) {
                return profiles;
            }
            Iterator<String> keys = items.keys();
            while (keys.hasNext()) {
                String packageName = keys.next();
                // A key that fails package validation is skipped instead of failing the whole
                // load.
                if (!PackageNames.isValid(packageName)) {
                    continue;
                }
                profiles.put(packageName, HookConfig.fromJson(items.optJSONObject(packageName)));
            }
        } catch (Throwable t) {
            LogUtil.warn("GamePatchProfileStore", "Ignore damaged game patch profile config: " + profileFile, t);
        }
        return profiles;
    }
}
