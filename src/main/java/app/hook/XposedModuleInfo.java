package app.hook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One Xposed module registered in the space, as kept in system/xposed-module.conf. The module is
 * active when enabled and it declares an API (legacy or modern) and an entry.
 */
public final class XposedModuleInfo {
    public final String packageName;
    public final long versionCode;
    public final String versionName;
    public final String apkPath;
    public final boolean enabled;
    public final boolean legacyApi;
    public final boolean modernApi;
    public final String description;
    public final int minVersion;
    public final List scopes;
    public final String entryClass;
    public final String notePath;
    public final String noteDetail;
    public final long updatedAt;
    /** A module made for this space (not a plain Xposed one): it carries its own init entries. */
    public final boolean rayboxModule;
    public final List<String> initEntries;
    /** What the last load reported (the note), and the error text when it failed. */
    public final String lastLoadState;
    public final String lastError;

    public XposedModuleInfo(String packageName, long versionCode, String versionName, String apkPath,
                            boolean enabled, boolean legacyApi, boolean modernApi, String description,
                            int minVersion, List scopes, String entryClass, String notePath,
                            String noteDetail, long updatedAt) {
        this.packageName = packageName == null ? "" : packageName;
        this.versionCode = versionCode;
        this.versionName = versionName == null ? "" : versionName;
        this.apkPath = apkPath == null ? "" : apkPath;
        this.enabled = enabled;
        this.legacyApi = legacyApi;
        this.modernApi = modernApi;
        this.description = description == null ? "" : description;
        this.minVersion = minVersion;
        this.scopes = scopes == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(scopes));
        this.entryClass = entryClass == null ? "" : entryClass;
        this.notePath = notePath == null ? "" : notePath;
        this.noteDetail = noteDetail == null ? "" : noteDetail;
        this.updatedAt = updatedAt;
        this.rayboxModule = !legacyApi && !modernApi && !this.entryClass.isEmpty();
        this.initEntries = this.entryClass.isEmpty()
                ? Collections.<String>emptyList() : Collections.singletonList(this.entryClass);
        this.lastLoadState = this.notePath;
        this.lastError = this.noteDetail;
    }

    public boolean isActive() {
        return enabled && !apkPath.isEmpty() && (legacyApi || modernApi || rayboxModule);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("packageName", packageName);
        o.put("versionCode", versionCode);
        o.put("versionName", versionName);
        o.put("apkPath", apkPath);
        o.put("enabled", enabled);
        o.put("legacyApi", legacyApi);
        o.put("modernApi", modernApi);
        o.put("description", description);
        o.put("minVersion", minVersion);
        o.put("scopes", new JSONArray(scopes));
        o.put("entryClass", entryClass);
        o.put("notePath", notePath);
        o.put("noteDetail", noteDetail);
        o.put("updatedAt", updatedAt);
        return o;
    }

    /** Null for a missing object or one without a package name. */
    public static XposedModuleInfo fromJson(JSONObject o) {
        if (o == null) {
            return null;
        }
        String packageName = o.optString("packageName", "").trim();
        if (packageName.isEmpty()) {
            return null;
        }
        ArrayList<String> scopes = new ArrayList<>();
        JSONArray array = o.optJSONArray("scopes");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String scope = array.optString(i, "").trim();
                if (!scope.isEmpty()) {
                    scopes.add(scope);
                }
            }
        }
        return new XposedModuleInfo(packageName, o.optLong("versionCode"), o.optString("versionName"),
                o.optString("apkPath"), o.optBoolean("enabled"), o.optBoolean("legacyApi"),
                o.optBoolean("modernApi"), o.optString("description"), o.optInt("minVersion"), scopes,
                o.optString("entryClass"), o.optString("notePath"), o.optString("noteDetail"),
                o.optLong("updatedAt"));
    }
}
