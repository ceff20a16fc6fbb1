package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.model.core.ConfigsManager;

/**
 * Small helpers of the old UI: the web switches for downloads and updates, the app's storage
 * directory, digests (MD5, SHA1), file reading, address rewriting for the CDN, random numbers.
 */
public class ConfigUtil {
    private static final Random RANDOM = new Random();
    private static volatile ConfigUtil instance;
    private static boolean downloadEnableByWeb;
    private static boolean updateEnableByWeb;

    public static ConfigUtil getInstance() {
        if (instance == null) {
            synchronized (ConfigUtil.class) {
                if (instance == null) {
                    instance = new ConfigUtil();
                }
            }
        }
        return instance;
    }

    public static boolean isDownloadEnableByWeb() {
        return downloadEnableByWeb;
    }

    public static void setDownloadEnableByWeb(boolean enable) {
        downloadEnableByWeb = enable;
    }

    public static boolean isUpdateEnableByWeb() {
        return updateEnableByWeb;
    }

    public static void setUpdateEnableByWeb(boolean enable) {
        updateEnableByWeb = enable;
    }

    /** The app's external files directory (internal when there is none) plus sub, ending in '/'. */
    public static String getDir(String sub) {
        Context context = AccelerateApplication.mContext;
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = TextUtils.isEmpty(sub) ? root : new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getIconDownloadUrl() {
        return ConfigsManager.getInstance().getGameIconDownloadUrl();
    }

    /** Device and client facts the web pages read, as JSON. */
    public static String getStrAboutPC() {
        JSONObject object = new JSONObject();
        try {
            object.put("key", AccelerateApplication.IMEI);
            object.put("os", "Android");
            object.put("version", AccelerateApplication.versionName);
            object.put("model", Build.MODEL);
            object.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception ignored) {
        }
        return object.toString();
    }

    public static String stringMD5(String text) {
        return encode("MD5", text);
    }

    public static String getMD5(String text) {
        return encode("MD5", text);
    }

    /** Lower-case hex digest of text with the named algorithm ("MD5", "SHA1"), "" on failure. */
    public static String encode(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5forFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Every character outside ASCII as a \\uXXXX escape. */
    public static String cnToUnicode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /** url with its scheme and host replaced by those of cdn (cdn empty: url unchanged). */
    public static String replaceHost(String url, String cdn) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cdn)) {
            return url;
        }
        try {
            URI source = URI.create(url);
            URI target = URI.create(cdn.contains("://") ? cdn : "http://" + cdn);
            StringBuilder sb = new StringBuilder(new URI(target.getScheme(), source.getUserInfo(),
                    target.getHost(), target.getPort(), null, null, null).toString());
            if (source.getRawPath() != null) {
                sb.append(source.getRawPath());
            }
            if (source.getRawQuery() != null) {
                sb.append('?').append(source.getRawQuery());
            }
            if (source.getRawFragment() != null) {
                sb.append('#').append(source.getRawFragment());
            }
            return sb.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** A random number from min (included) to max (excluded); min when the range is empty. */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    /** A random number within the configured [from, to] pair of a game's booking count; 0 without one. */
    public static int getVirtualNumRandom(JSONArray range) {
        if (range == null || range.length() < 2) {
            return 0;
        }
        return getRandom(range.optInt(0), range.optInt(1) + 1);
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes getDir(dir) + name. */
    public static void deleteFile(String dir, String name) {
        File file = new File(getDir(dir), name);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Deletes the native core's rolling logs (*.zlog) in the storage directory. */
    public static void deleteZlog() {
        File[] files = new File(getDir("")).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".zlog")) {
                file.delete();
            }
        }
    }

    /** Android 9 warns with a dialog about hidden API use; this turns that warning off. */
    public static void closeAndroidPDialog() {
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {
        }
    }

    /** Whether the first-start hint to lock the app in the task list is still to be shown. */
    public boolean checkNeedLock() {
        return PreferencesUtil.getSettingBoolean("need_lock_notice", true);
    }

    /** Opens this app's system settings page, where the user can keep it from being killed. */
    public void jumpToLockDetail(Activity activity) {
        PreferencesUtil.setSettingBoolean("need_lock_notice", false);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
