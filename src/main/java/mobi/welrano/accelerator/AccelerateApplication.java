package mobi.welrano.accelerator;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.welrano.accelerator.model.MyBroadcastReciver;
import mobi.welrano.accelerator.util.LogUtil;

/**
 * What the old UI read from its own Application class. The application is {@link App}; this is
 * only the static state the old screens share, filled by {@link #attach(Application)} from
 * App.onCreate. It is not registered in the manifest.
 */
public final class AccelerateApplication {
    /** Meta-data key of the distribution channel. */
    public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
    /** Option bits sent with every acceleration start (the MULTI_OPTION file adds its bits). */
    public static int MULTI_OPTION = 0;

    public static Context mContext;
    public static String IMEI = "";
    public static String versionName = "";
    /** Server time (ms) of the last interface reply, and the time-zone offset (s) it came with. */
    public static long mInterfaceTime;
    public static long mTimeZone;
    public static String mClipData = "";
    public static String URL_HEAD;
    public static String NOTICE_URL;
    public static LocalBroadcastManager localBroadcastManager;
    public static MyBroadcastReciver myBroadcastReciver;

    private AccelerateApplication() {
    }

    /** Called by App.onCreate: the old screens use the application context from here. */
    public static void attach(Application app) {
        mContext = app.getApplicationContext();
    }

    /** Writes one line to the acceleration log (logcat and files/log/dq.log, which feedback uploads). */
    public static synchronized void sendToDqLog(String msg) {
        LogUtil.i("DQLog", msg);
        if (mContext == null) {
            return;
        }
        File dir = new File(mContext.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, "dq.log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (Exception ignored) {
        }
    }
}
