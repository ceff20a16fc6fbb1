package mobi.welrano.accelerator.util;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.welrano.accelerator.AccelerateApplication;

/** Key-value store of the old route and launch choices ("sp_utils" preferences). */
public class SPUtils {
    private static SharedPreferences prefs() {
        return AccelerateApplication.mContext.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
