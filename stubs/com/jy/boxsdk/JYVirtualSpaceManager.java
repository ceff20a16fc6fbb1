// Stand-in for the JY box SDK's virtual-space manager (com.jy.boxsdk.JYVirtualSpaceManager), the
// engine that installs guest apps into the space and runs them in the proxy processes :p0..:p49.
// That engine (its native loader and the guest runtime) is not in the tree and cannot be had.
// This stand-in keeps the list of installed guests on disk (APK copies under the space root),
// answers queries from it, and answers launch honestly: a guest that is not installed is refused
// with "not_installed"; an installed one stops at the guest boundary with
// "guest_runtime_unavailable", because no guest can run here. Nothing ever runs, so stop always
// finds nothing to stop. Google sign-in inside the space is answered "unavailable".
package com.jy.boxsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JYVirtualSpaceManager {

    public static final String VERSION_NAME = "stand-in";
    private static final JYVirtualSpaceManager INSTANCE = new JYVirtualSpaceManager();

    private Context context;
    private JYVirtualSpaceConfig config;
    private volatile boolean ready;
    private volatile boolean logCollectionEnabled;
    private final Map<String, JYVirtualApp> apps = new LinkedHashMap<>();
    private final JYXposedManager xposedManager = new JYXposedManager();

    private JYVirtualSpaceManager() {
    }

    public static JYVirtualSpaceManager get() {
        return INSTANCE;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    public synchronized void attach(Context context, JYVirtualSpaceConfig config) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.config = config;
    }

    public synchronized boolean isAttached() {
        return context != null && config != null;
    }

    /** Loads the installed-guest list; ready afterwards. */
    public synchronized JYSpaceResult<Void> initialize() {
        if (!isAttached()) {
            return JYSpaceResult.failure("not_attached", "virtual space not attached");
        }
        File root = config.getRootDirectory();
        if (root == null || (!root.isDirectory() && !root.mkdirs())) {
            return JYSpaceResult.failure("storage_unavailable", "space root cannot be created: " + root);
        }
        apps.clear();
        for (String line : readLines(listFile())) {
            String[] parts = line.split("\t", -1);
            if (parts.length == 4 && new File(parts[3]).isFile()) {
                apps.put(parts[0], new JYVirtualApp(parts[0], parts[1], parts[2], parts[3]));
            }
        }
        ready = true;
        return JYSpaceResult.success(null, "ready");
    }

    public boolean isReady() {
        return ready;
    }

    /** Forgets the state; used when the host process starts over (and by tests). */
    public synchronized void reset() {
        ready = false;
        context = null;
        config = null;
        apps.clear();
    }

    public JYXposedManager xposed() {
        return xposedManager;
    }

    public void setLogCollectionEnabled(boolean enabled) {
        logCollectionEnabled = enabled;
    }

    public boolean isLogCollectionEnabled() {
        return logCollectionEnabled;
    }

    public synchronized JYSpaceResult<List<JYVirtualApp>> getInstalledApps() {
        return JYSpaceResult.success(Collections.unmodifiableList(new ArrayList<>(apps.values())), "ok");
    }

    public synchronized boolean isInstalled(String packageName) {
        return apps.containsKey(packageName);
    }

    public JYSpaceResult<JYInstallReport> installApk(File apk) {
        Context ctx;
        synchronized (this) {
            ctx = context;
        }
        if (ctx == null) {
            return JYSpaceResult.failure("not_attached", "virtual space not attached");
        }
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null || info.packageName == null) {
            return JYSpaceResult.failure("invalid_apk", "not an installable APK: " + apk.getName());
        }
        return installParsed(apk, info);
    }

    public JYSpaceResult<JYInstallReport> installXapk(File xapk) {
        return JYSpaceResult.failure("unsupported_format", "XAPK install needs the box engine: " + xapk.getName());
    }

    public JYSpaceResult<JYInstallReport> installApks(File apks) {
        return JYSpaceResult.failure("unsupported_format", "APKS install needs the box engine: " + apks.getName());
    }

    private synchronized JYSpaceResult<JYInstallReport> installParsed(File apk, PackageInfo info) {
        File dir = packageDir(info.packageName);
        File target = new File(dir, "base.apk");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return JYSpaceResult.failure("storage_unavailable", "cannot create " + dir);
            }
            copy(apk, target);
        } catch (IOException e) {
            return JYSpaceResult.failure("io_error", e.getMessage());
        }
        ApplicationInfo ai = info.applicationInfo;
        String label = ai != null && ai.nonLocalizedLabel != null ? ai.nonLocalizedLabel.toString() : info.packageName;
        apps.put(info.packageName, new JYVirtualApp(info.packageName, label,
                info.versionName == null ? "" : info.versionName, target.getAbsolutePath()));
        saveList();
        return JYSpaceResult.success(new JYInstallReport(info.packageName), "installed");
    }

    public synchronized JYSpaceResult<Void> uninstall(String packageName) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        apps.remove(packageName);
        deleteTree(packageDir(packageName));
        saveList();
        return JYSpaceResult.success(null, "uninstalled");
    }

    public synchronized JYSpaceResult<Boolean> isRunning(String packageName) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(Boolean.FALSE, "not running");
    }

    public synchronized JYSpaceResult<Void> stop(String packageName) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(null, "not running");
    }

    /** The guest boundary: an installed guest would start in a proxy process here. */
    public synchronized JYSpaceResult<Void> launch(String packageName, JYLaunchOptions options) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.failure("guest_runtime_unavailable",
                "the guest runtime is not available in this build: " + packageName);
    }

    public synchronized JYSpaceResult<JYPackagePaths> getPackagePaths(String packageName) {
        JYVirtualApp app = apps.get(packageName);
        if (app == null) {
            return notInstalled(packageName);
        }
        return JYSpaceResult.success(new JYPackagePaths(app.getInstallPath()), "ok");
    }

    public synchronized JYSpaceResult<Long> getAppSize(String packageName, int userId) {
        JYVirtualApp app = apps.get(packageName);
        return app == null ? notInstalled(packageName) : JYSpaceResult.success(new File(app.getInstallPath()).length(), "ok");
    }

    public synchronized JYSpaceResult<Long> getCacheSize(String packageName, int userId) {
        return apps.containsKey(packageName)
                ? JYSpaceResult.success(sizeOf(new File(dataDir(packageName), "cache")), "ok") : notInstalled(packageName);
    }

    public synchronized JYSpaceResult<Long> getAllFileSize(String packageName, int userId) {
        return apps.containsKey(packageName)
                ? JYSpaceResult.success(sizeOf(dataDir(packageName)), "ok") : notInstalled(packageName);
    }

    public synchronized JYSpaceResult<Void> clearCache(String packageName) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        deleteTree(new File(dataDir(packageName), "cache"));
        return JYSpaceResult.success(null, "cleared");
    }

    public synchronized JYSpaceResult<Void> clearData(String packageName) {
        if (!apps.containsKey(packageName)) {
            return notInstalled(packageName);
        }
        deleteTree(dataDir(packageName));
        return JYSpaceResult.success(null, "cleared");
    }

    public JYSpaceResult<JYProxyProcessResetReport> resetProxyProcesses() {
        return JYSpaceResult.success(new JYProxyProcessResetReport(0, 0, 0), "no proxy process running");
    }

    public JYSpaceResult<List<JYGoogleAccount>> getGoogleAccounts() {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    public JYSpaceResult<Void> launchGoogleLoginPage() {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    public JYSpaceResult<Void> logoutGoogleAccount(String accountId) {
        return JYSpaceResult.failure("unavailable", "Google sign-in is not available in the space");
    }

    private static <T> JYSpaceResult<T> notInstalled(String packageName) {
        return JYSpaceResult.failure("not_installed", "not installed in the space: " + packageName);
    }

    private File packageDir(String packageName) {
        return new File(new File(config.getRootDirectory(), "app"), packageName);
    }

    private File dataDir(String packageName) {
        return new File(new File(config.getRootDirectory(), "data/user/0"), packageName);
    }

    private File listFile() {
        return new File(config.getRootDirectory(), "installed-guests.tsv");
    }

    private void saveList() {
        StringBuilder sb = new StringBuilder();
        for (JYVirtualApp app : apps.values()) {
            sb.append(app.getPackageName()).append('\t').append(app.getLabel().replace('\t', ' ')).append('\t')
                    .append(app.getVersionName()).append('\t').append(app.getInstallPath()).append('\n');
        }
        try (OutputStream out = new FileOutputStream(listFile())) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the in-memory list stays right; the next save writes it again
        }
    }

    private static List<String> readLines(File file) {
        if (!file.isFile()) {
            return Collections.emptyList();
        }
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static long sizeOf(File f) {
        if (!f.exists()) {
            return 0L;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0L;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
