package mobi.welrano.accelerator.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;

/** Application-context shortcuts of the old UI. */
public class UIUtils {
    public static Context getContext() {
        return AccelerateApplication.mContext;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public static List<PackageInfo> getInstalledPackages() {
        return getPackageManager().getInstalledPackages(0);
    }

    /** The launcher activities of every installed app. */
    public static List<ResolveInfo> queryIntentActivities() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroid() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Whether the game message panel is shown expanded (the user's last choice; collapsed by default). */
    public static boolean isshow_game_message() {
        return PreferencesUtil.getSettingBoolean("show_game_message", false);
    }
}
