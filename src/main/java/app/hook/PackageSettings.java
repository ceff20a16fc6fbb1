package app.hook;

import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/** One guest package of the space's registry: what it is, its app id and its per-user states. */
public final class PackageSettings {
    public final PackageInfo packageInfo;
    public final int appId;
    private final Map<Integer, BoolFlags> userStates = new HashMap<>();

    public PackageSettings(PackageInfo packageInfo, int appId) {
        this.packageInfo = packageInfo;
        this.appId = appId;
    }

    /** The package's state for a space user; enabled means installed for that user (a new one is not). */
    public synchronized BoolFlags getUserState(int userId) {
        BoolFlags state = userStates.get(userId);
        if (state == null) {
            state = new BoolFlags();
            userStates.put(userId, state);
        }
        return state;
    }

    public synchronized boolean isInstalledFor(int userId) {
        BoolFlags state = userStates.get(userId);
        return state != null && state.enabled;
    }
}
