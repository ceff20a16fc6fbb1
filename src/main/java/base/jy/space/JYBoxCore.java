package base.jy.space;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.File;

/**
 * Core of the virtual-space engine in this process: the host context and its settings, the
 * process role (host UI process, engine server process, guest app process :pN) and the log place.
 * attach() is called once from the host's attachBaseContext.
 */
public final class JYBoxCore {
    public static final JYBoxCore instance = new JYBoxCore();
    public static final JYBoxCore INSTANCE = instance;

    /** The host context (also named hostContext / appContext by callers). */
    public static Context context;
    public static Context hostContext;
    public static Context appContext;
    public static JYBoxSettings config;

    public Context host;
    public Context hostInfo;
    public Context hostApp;
    public JYBoxSettings settings;
    public JYBoxSettings hostConfig;
    public JYBoxSettings hostEnv;
    public JYBoxSettings environment;
    public JYBoxSettings deviceInfo;
    public String hostPackageName;
    public int hostUid;
    public int appUid;
    public int hostUserId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler = mainHandler;
    private String processName;
    private File logDirectory;
    private long maxLogFileSize = 5L * 1024L * 1024L;

    private JYBoxCore() {
    }

    public synchronized void attach(Context base, String processName, File logDirectory, long maxLogFileSize) {
        Context app = base.getApplicationContext() == null ? base : base.getApplicationContext();
        context = app;
        hostContext = app;
        appContext = app;
        host = app;
        hostInfo = app;
        hostApp = app;
        JYBoxSettings s = new JYBoxSettings(app, 0);
        config = s;
        settings = s;
        hostConfig = s;
        hostEnv = s;
        environment = s;
        deviceInfo = s;
        hostPackageName = app.getPackageName();
        hostUid = Process.myUid();
        appUid = hostUid;
        hostUserId = hostUid / 100000;
        this.processName = processName == null ? hostPackageName : processName;
        this.logDirectory = logDirectory;
        if (maxLogFileSize > 0) {
            this.maxLogFileSize = maxLogFileSize;
        }
    }

    public boolean isAttached() {
        return host != null;
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static boolean is64Bit() {
        return android.os.Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /** The host's own UI process (process name = package name). */
    public boolean isHostProcess() {
        return processName != null && processName.equals(hostPackageName);
    }

    /** The engine's server process (":black" style suffix ":server"). */
    public boolean isServerProcess() {
        return processName != null && processName.endsWith(":server");
    }

    /** A guest process: one of the proxy slots ":p0".. ":p49". */
    public boolean isAppProcess() {
        if (processName == null) {
            return false;
        }
        int i = processName.lastIndexOf(":p");
        if (i < 0) {
            return false;
        }
        String slot = processName.substring(i + 2);
        return !slot.isEmpty() && slot.chars().allMatch(Character::isDigit);
    }

    public String getProcessName() {
        return processName;
    }

    public File getLogDirectory() {
        return logDirectory;
    }

    public long getMaxLogFileSize() {
        return maxLogFileSize;
    }
}
