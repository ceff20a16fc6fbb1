package splitcompat;

import android.content.pm.ApplicationInfo;

/** Split-APK fields of an ApplicationInfo that the space fills for its guests (SplitApkUtils). */
public final class ApplicationSplitHelper {
    private ApplicationSplitHelper() {
    }

    /** Gives the application the names of its splits (one per split source dir). */
    public static void applySplitNames(ApplicationInfo info, String[] splitNames) {
        info.splitNames = splitNames;
    }
}
