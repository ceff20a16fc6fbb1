package app.hook;

import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

/** One guest package of the space's registry: what it is, its app id and its per-user states. */
public final class PackageSettings {
    public final PackageInfo packageInfo;
    public final int appId;
    private final Map<Integer, UserState> userStates = new HashMap<>();

    public PackageSettings(PackageInfo packageInfo, int appId) {
        this.packageInfo = packageInfo;
        this.appId = appId;
    }

    public synchronized UserState getUserState(int userId) {
        UserState state = userStates.get(userId);
        if (state == null) {
            state = new UserState();
            state.userId = userId;
            state.installed = false;
            userStates.put(userId, state);
        }
        return state;
    }

    public synchronized boolean isInstalledFor(int userId) {
        UserState state = userStates.get(userId);
        return state != null && state.installed;
    }
}
