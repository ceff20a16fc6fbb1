package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import mobi.welrano.accelerator.AccelerateApplication;

/**
 * The old UI's settings store ("dq_settings" preferences) and whole objects stored as JSON under
 * their class name.
 */
public class PreferencesUtil {
    private static final String SETTINGS = "dq_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AccelerateApplication.mContext);
    }

    public static boolean getSettingBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void setSettingBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getSettingInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void setSettingInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getSettingLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void setSettingLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getSettingString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setSettingString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putObject(Context context, Object object) {
        if (object == null) {
            return;
        }
        prefs(context).edit().putString(object.getClass().getName(), new Gson().toJson(object)).apply();
    }

    public static <T> T getObject(Context context, Class<T> type) {
        String json = prefs(context).getString(type.getName(), null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void removeObject(Context context, Class<?> type) {
        prefs(context).edit().remove(type.getName()).apply();
    }
}
