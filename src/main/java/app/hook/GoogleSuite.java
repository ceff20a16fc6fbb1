package app.hook;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import base.jy.space.JYBoxCore;

import java.io.File;
import java.io.IOException;

public abstract class GoogleSuite {
    /**
     * These are the packages that refreshEnvironment warms and stops, in this order.
     */
    public static final String[] GOOGLE_SUITE_PACKAGES = new String[]{
            "com.google.android.gsf",
            "com.google.android.gms",
            "com.android.vending",
            "com.google.android.play.games",
            "com.google.android.play.games.services",
            "com.google.android.gsf.login",
            "com.google.android.gsf.login.ui",
            "com.google.android.backuptransport",
            "com.google.android.backup",
            "com.google.android.configupdater",
            "com.google.android.syncadapters.contacts",
            "com.google.android.feedback",
            "com.google.android.onetimeinitializer",
            "com.google.android.partnersetup",
            "com.google.android.setupwizard",
            "com.google.android.syncadapters.calendar",
            "com.google.android.tts",
            "com.google.android.ext.shared",
            "com.google.android.wearable.app",
            "com.google.android.wearable.app.cn"
    };

    /**
     * Works only for user 0. It returns early if the services module is already installed or the
     * base games package is missing. Otherwise it extracts modules from the base APK into
     * cache/play-games-chimera and installs each one whose package is the services module.
     */
    public static void installPlayGamesChimera() {
        int userId = 0;

        if (VirtualPackageManager.instance.isInstalled("com.google.android.play.games.services", userId)) {
            Log.d("DrataLorGoogleSuite", "Play Games Chimera module is ready for userId: " + userId);
            return;
        }

        if (!VirtualPackageManager.instance.isInstalled("com.google.android.play.games", userId)) {
            Log.w("DrataLorGoogleSuite",
                    "Play Games Chimera module is not ready; Games API may request remote module fallback.");
            return;
        }

        File baseApk;
        try {
            PackageInfo pi = VirtualPackageManager.instance
                    .getPackageInfo("com.google.android.play.games", 0, userId);
            ApplicationInfo ai = pi == null ? null : pi.applicationInfo;
            String baseApkPath = (ai != null && ai.sourceDir != null) ? ai.sourceDir : null;
            // Prefers sourceDir from the virtual package info. It falls back to PathResolver when
            // that is absent or the lookup throws.
            baseApk = (baseApkPath != null) ? new File(baseApkPath) : PathResolver.resolveApk("com.google.android.play.games");
        } catch (Throwable th) {
            baseApk = PathResolver.resolveApk("com.google.android.play.games");
        }
        if (!baseApk.isFile()) {
            Log.w("PlayGamesChimeraModuleInstaller",
                    "Play Games base APK is unavailable for Chimera module extraction.");
            Log.w("DrataLorGoogleSuite",
                    "Play Games Chimera module is not ready; Games API may request remote module fallback.");
            return;
        }

        java.util.List<File> modules;
        try {
            File moduleDir = new File(new File(PathResolver.root, "cache"), "play-games-chimera");
            if (!moduleDir.exists()) {
                moduleDir.mkdirs();
            }
            modules = ModuleExtractor.extract(baseApk, moduleDir);
        } catch (IOException e) {
            Log.w("PlayGamesChimeraModuleInstaller",
                    "Failed to extract Play Games Chimera modules: " + e.getMessage());
            Log.w("DrataLorGoogleSuite",
                    "Play Games Chimera module is not ready; Games API may request remote module fallback.");
            return;
        }

        boolean installed = false;
        for (File module : modules) {
            try {
                PackageInfo pi = JYBoxCore.getPackageManager()
                        .getPackageArchiveInfo(module.getAbsolutePath(), 0);
                // Skips archives that fail to parse or that belong to another package.
                if (pi == null) continue;
                if (!"com.google.android.play.games.services".equals(pi.packageName)) continue;
            } catch (Throwable th) {
                LogUtil.logException(th,
                        new StringBuilder("Failed to parse Play Games Chimera module: ")
                                .append(module.getAbsolutePath()).append(", "),
                        5, "PlayGamesChimeraModuleInstaller");
                continue;
            }

            InstallResult result = PackageInstallUtils.installApkFile(module, userId);
            if (result.success) {
                installed = true;
                Log.d("PlayGamesChimeraModuleInstaller", "Installed Play Games Chimera module: " + module.getName());
            } else {
                String desc = result.message;
                // A null install message is logged as an empty string.
                if (desc == null) desc = "";
                Log.w("PlayGamesChimeraModuleInstaller",
                        "Failed to install Play Games Chimera module: " + module.getName() + ", " + desc);
            }
        }

        if (installed) {
            Log.d("DrataLorGoogleSuite", "Play Games Chimera module is ready for userId: " + userId);
            return;
        }

        // No install succeeded in this pass, but the module may already be registered.
        if (VirtualPackageManager.instance.isInstalled("com.google.android.play.games.services", userId)) {
            Log.d("DrataLorGoogleSuite", "Play Games Chimera module is ready for userId: " + userId);
            return;
        }

        Log.w("DrataLorGoogleSuite",
                "Play Games Chimera module is not ready; Games API may request remote module fallback.");
    }

    /**
     * The steps run in order: install the Chimera module, refresh, warm metadata, stop the suite
     * packages, then warm checkin. A failure for one package does not end its loop. Any other
     * throwable is logged and never propagated.
     */
    public static void refreshEnvironment() {
        int userId = 0;
        try {
            Log.d("DrataLorGoogleSuite", "Refreshing Google suite environment for userId: " + userId);
            installPlayGamesChimera();
            VirtualPackageManager.instance.refresh();

            String[] arr = GOOGLE_SUITE_PACKAGES;
            for (int i = 0; i < arr.length; i++) {
                String pkg = arr[i];
                if (VirtualPackageManager.instance.isInstalled(pkg, userId)) {
                    try {
                        VirtualPackageManager.instance.getPackageInfo(pkg, 0, userId);
                    } catch (Throwable th) {
                        LogUtil.logException(th, StringBuilders.of("Failed to warm Google package metadata: ", pkg, ", "), 5, "DrataLorGoogleSuite");
                    }
                }
            }
            // This is a separate pass so that every package's metadata is read before any of them
            // is stopped.
            for (int i = 0; i < arr.length; i++) {
                String pkg = arr[i];
                if (VirtualPackageManager.instance.isInstalled(pkg, userId)) {
                    try {
                        ProcessManager.INSTANCE.stopPackage(userId, pkg);
                    } catch (Throwable th) {
                        Log.w("DrataLorGoogleSuite", "Failed to stop Google suite package during refresh: " + pkg + ", " + th.getMessage());
                    }
                }
            }

            warmupCheckin();
        } catch (Throwable th) {
            LogUtil.logException(th, new StringBuilder("Google suite environment refresh failed: "), 5, "DrataLorGoogleSuite");
        }
    }

    /**
     * Checks up to 4 times, 500 ms apart (about 2 s), then makes one final check. The file must
     * exist and be non-empty. If interrupted, it restores the interrupt flag and returns false.
     */
    public static boolean waitForCheckinToken() {
        File checkinFile = new File(new File(new File(new File(PathResolver.root, "data/user/0"),
                "com.google.android.gms"), "files"), "checkin_id_token");
        for (int i = 0; i < 4; i++) {
            if (checkinFile.isFile() && checkinFile.length() > 0L) {
                Log.d("DrataLorGoogleSuite", "Google checkin token is ready: " + checkinFile.getAbsolutePath());
                return true;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return checkinFile.isFile() && checkinFile.length() > 0L;
    }

    /**
     * Skipped unless gms is installed for user 0. It makes up to 5 start requests, each followed
     * by a wait of up to about 2 s, so it can block for roughly 10 s.
     */
    public static void warmupCheckin() {
        if (!VirtualPackageManager.instance.isInstalled("com.google.android.gms", 0)) {
            return;
        }
        try {
            boolean ready = false;
            int attempt = 1;
            while (attempt <= 5) {
                Intent warmup = CheckinIntentFactory.createCheckinIntent();
                Log.d("DrataLorGoogleSuite", "Requested Google checkin warmup service attempt " + attempt + "/5: "
                        + VirtualServiceManager.instance.startService(warmup, null, false, 0));
                if (waitForCheckinToken()) {
                    ready = true;
                    break;
                }
                attempt++;
            }
            if (!ready) {
                Log.w("DrataLorGoogleSuite", "Google checkin warmup finished without token file; login flow may retry checkin.");
            }
        } catch (Throwable th) {
            LogUtil.logException(th, new StringBuilder("Google checkin warmup failed: "), 5, "DrataLorGoogleSuite");
        }
    }
}
