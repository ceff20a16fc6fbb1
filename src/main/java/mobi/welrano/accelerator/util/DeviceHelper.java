/*
 * Collects device facts for the rest of the app: a per-install ID, network type and Wi‑Fi state,
 * memory, storage, screen size, CPU ABIs and developer-setting flags, and it can open the system
 * developer settings screen. Most methods read a system service from
 * AccelerateApplication.mContext, so that context must be set before any call. The ID is the only
 * state kept: it is computed once, stored in a private preferences file and cached in a static
 * field, so later calls and later launches return the same value. The Network inner class holds no
 * state of its own; each getNetwork call returns a fresh instance that only reads the current
 * connection.
 */
package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;

/**
 * 手机硬件工具
 */
public class DeviceHelper {

    /**
     * Bit flags that getCpuSupportMode ORs together, so a device with both 64-bit and 32-bit ARM
     * ABIs reports 0x0003.
     */
    public static final int CPU_MODE_UNKNOW = 0x0000;
    public static final int CPU_MODE_V8A = 0x0001;
    public static final int CPU_MODE_V7A = 0x0002;

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static DeviceHelper device_helper_;
    /**
     * Process-wide cache of the ID string; once it is set, createUUID skips the preferences read
     * entirely.
     */
    private static String uuid_;
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_FILE = "device_id.xml";

    /**
     * Re-checks under the class lock so a thread that waited on the lock reuses the instance
     * another thread has just created.
     */
    public static DeviceHelper getInstance() {
        if (null == device_helper_) {
            synchronized (DeviceHelper.class) {
                if (null == device_helper_) {
                    device_helper_ = new DeviceHelper();
                }

            }
        }

        return device_helper_;
    }

    /**
     * Always goes through the singleton, so every caller shares one ID cache.
     */
    public String deviceUUID() {
        return getInstance().createUUID();
    }

    /**
     * The ID comes from the first available source: a value already saved in preferences, then a
     * name-based UUID hashed from the Android ID, then one hashed from the telephony device ID,
     * and finally a random UUID. A newly derived value is written back with commit, which writes
     * synchronously, so the next launch reads it from preferences instead of deriving it again. On
     * calls after the first, uuid_ is already set, the block is skipped, uuid stays null and the
     * cached string is returned.
     */
    private String createUUID() {
        UUID uuid = null;
        synchronized (this) {
            if (uuid_ == null) {
                final SharedPreferences prefs = AccelerateApplication.mContext
                        .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null);
                if (id != null) {
                    // Use the ids previously computed and stored in the prefs
                    // file
                    uuid = UUID.fromString(id);
                    ProvinceLogPrinter.writeLog("DeviceHelper createUUID()", "用户已同意隐私,开始初始化----------------getUUID1(id)");
                } else {
                    final String androidId = UIUtils.getAndroid();
                    // Use the Android ID unless it's broken, in which case
                    // fallback on deviceId,
                    // unless it's not available, then fallback on a random
                    // number which we store
                    // to a prefs file
                    try {
                        // Only an Android ID equal to this one excluded value falls through to the
                        // telephony device ID.
                        if (!"9774d56d682e549c".equals(androidId)) {
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            ProvinceLogPrinter.writeLog("DeviceHelper createUUID()", "用户已同意隐私,开始初始化----------------getUUID2(id)");
                        } else {
                            final String deviceId = ((TelephonyManager) AccelerateApplication.mContext
                                    .getSystemService(Context.TELEPHONY_SERVICE))
                                    .getDeviceId();
                            uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                                    .getBytes("utf8")) : UUID.randomUUID();
                            ProvinceLogPrinter.writeLog("DeviceHelper createUUID()", "用户已同意隐私,开始初始化----------------getUUID3(id)");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is always supported by Java, so this path should not be reached in
                        // practice.
                        throw new RuntimeException(e);
                    }
                    // Write the value out to the prefs file
                    prefs.edit()
                            .putString(PREFS_DEVICE_ID, uuid.toString())
                            .commit();
                }
            }
        }
        // uuid is non-null only when this call derived or loaded a value; otherwise the cached
        // string is kept.
        if (uuid != null) {
            uuid_ = uuid.toString();
        } else if (uuid_ == null) {
            uuid_ = "";
        }
        ProvinceLogPrinter.writeLog("DeviceHelper createUUID()", "用户已同意隐私,开始初始化----------------uuid = " + uuid_);
        return uuid_;
    }

    public Network getNetwork() {
        return new Network();
    }

    /**
     * Non-static inner class, so it can only be created through a DeviceHelper instance, as
     * getNetwork does.
     */
    public class Network {
        /**
         * Codes returned by getNetworkState and isMobile; getNetworkStateString turns them into
         * labels.
         */
        public static final int NETWORK_NONE = 0;
        public static final int NETWORK_WIFI = 1;
        public static final int NETWORK_2G = 2;
        public static final int NETWORK_3G = 3;
        public static final int NETWORK_4G = 4;
        public static final int NETWORK_MOBILE = 5;

        public String getOperatorName() throws Exception {
            TelephonyManager telephonyManager = (TelephonyManager) AccelerateApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String result = telephonyManager.getSimOperatorName();
            return result;
        }

        public String getNetworkStateString() {
            return getNetworkStateString(getNetworkState());
        }

        /**
         * Coarser than getNetworkState: it returns only NONE, WIFI or MOBILE, judged by the active
         * network's type. It reads its context from UIUtils rather than from the application
         * context.
         */
        public int isMobile() {
            ConnectivityManager cm = (ConnectivityManager) UIUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (null == networkinfo) {
                return NETWORK_NONE;
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else {
                return NETWORK_MOBILE;
            }
        }

        /**
         * Checks run in a fixed order: no active network or an unavailable one gives NONE; a Wi‑Fi
         * network that is connected or connecting gives WIFI even when another network is active;
         * otherwise the radio type picks the generation. For example, NETWORK_TYPE_HSPA gives
         * NETWORK_3G, and any type not listed gives NETWORK_MOBILE.
         */
        public int getNetworkState() {
            try {
                final ConnectivityManager conman = (ConnectivityManager) AccelerateApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == conman) {
                    return NETWORK_NONE;
                }

                final NetworkInfo networkinfo = conman.getActiveNetworkInfo();
                if (null == networkinfo || !networkinfo.isAvailable()) {
                    return NETWORK_NONE;
                }

                NetworkInfo info = conman
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    NetworkInfo.State state = info.getState();
                    if (state != null
                            && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        return NETWORK_WIFI;
                    }
                }
                TelephonyManager tManager = (TelephonyManager) AccelerateApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
                int netType = tManager.getNetworkType();
                int ret;
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        ret = NETWORK_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        ret = NETWORK_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        ret = NETWORK_4G;
                        break;

                    default:
                        ret = NETWORK_MOBILE;
                        break;
                }

                return ret;
            } catch (final Exception e) {
                // Any failure, such as a missing telephony service, falls through to the WIFI
                // default below.
                e.printStackTrace();
            }

            return NETWORK_WIFI; //在获取不到的情况下，默认当wifi处理
        }

        /**
         * Every code other than WIFI and NONE, including 2G and 3G, is labelled "4G".
         */
        public String getNetworkStateString(final int statecode) {
            return statecode == NETWORK_WIFI ? "WIFI" : (statecode == NETWORK_NONE ? "NONE" : "4G");
        }

        /**
         * Requires both isConnected and the CONNECTED state on the active network; with no
         * connectivity service or on any exception it returns false.
         */
        public boolean isNetConnected() {
            try {
                final ConnectivityManager conman = (ConnectivityManager) AccelerateApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != conman) {
                    final NetworkInfo networkinfo = conman.getActiveNetworkInfo();
                    if (null != networkinfo && networkinfo.isConnected()
                            && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        public synchronized boolean isWifiConnected() {
            try {
                final ConnectivityManager conman = (ConnectivityManager) AccelerateApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != conman) {
                    final NetworkInfo networkinfo = conman.getActiveNetworkInfo();
                    // Accepts the Wi‑Fi type or type 9 as the active network and then reports
                    // whether it is connected.
                    if (null != networkinfo && (networkinfo.getType() == ConnectivityManager.TYPE_WIFI || networkinfo.getType() == 9)) {
                        return networkinfo.isConnected();
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 当前是否在用 wifi
         *
         * @return
         */
        public boolean isWifi() {
            // Reads the supplicant state rather than connectivity, so Wi‑Fi that is still getting
            // an IP address already counts as in use.
            WifiManager wfm;
            try {
                wfm = (WifiManager) AccelerateApplication.mContext.getSystemService(Context.WIFI_SERVICE);
            } catch (final Exception e) {
                e.printStackTrace();
                return false;
            }
            WifiInfo info;
            try {
                info = wfm.getConnectionInfo();
            } catch (final Exception e) {
                return false;
            }
            if (null == info) {
                return false;
            }
            try {
                return WifiInfo.getDetailedStateOf(info.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        || WifiInfo.getDetailedStateOf(info
                        .getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 获取当前 wifi 强度
         *
         * @return
         */
        public int getWifiStrength() {
            // Returns a level from 0 to 99 computed from the RSSI while Wi‑Fi is connected or
            // obtaining an address, and 0 when it is not or the service call fails. An exception
            // during the state check returns 100.
            WifiInfo info;
            try {
                info = ((WifiManager) AccelerateApplication.mContext.getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo();
            } catch (final Exception e) {
                e.printStackTrace();
                return 0;
            }
            try {
                if (null != info
                        && (WifiInfo.getDetailedStateOf(info.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        || WifiInfo.getDetailedStateOf(info
                        .getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)) {
                    return WifiManager.calculateSignalLevel(
                            info.getRssi(), 100);
                }
                return 0;
            } catch (final Exception ignored) {
                return 100;
            }
        }

        /**
         * Reports whether the Wi‑Fi radio is switched on, whether or not it is connected to a
         * network.
         */
        public boolean wifiOpened() {
            WifiManager wfm = (WifiManager) AccelerateApplication.mContext.getSystemService(Context.WIFI_SERVICE);

            try {
                return wfm.isWifiEnabled();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 获取可用内部存储空间大小
     *
     * @return 可用内部存储空间大小
     */
    public long getInternalStorageAvailableSpace() {
        // Free bytes on the data partition, found as block size times free blocks; for example
        // 4096 × 1,000,000 = 4,096,000,000. The product is taken in long.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 获取设备MAC地址
     *
     * @return MAC地址
     */
    public String getMacAddress() {
        // Tries interface eth1 first, then wlan0. Each byte is written as two upper-case hex
        // digits with a colon, and the trailing colon is removed: bytes 0x0A, 0xFF give "0A:FF". A
        // missing interface, a missing hardware address or a SocketException all return the same
        // fixed string.
        StringBuffer strMac = new StringBuffer();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }

            if (nif == null) {
                return "02:00:00:00:00:02";
            } else {
                byte[] buf = nif.getHardwareAddress();
                if (buf == null) {
                    return "02:00:00:00:00:02";
                }
                for (byte anBuf : buf) {
                    strMac.append(String.format("%02X:", anBuf));
                }
                if (strMac.length() > 0) {
                    strMac.deleteCharAt(strMac.length() - 1);
                }
                return strMac.toString();
            }

        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @param mContext
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        // Size in raw pixels from the current display metrics; the value depends on the screen's
        // current orientation.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param mContext
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        return dm.heightPixels;
    }

    /**
     * 获取系统版本
     *
     * @return 系统版本号
     */
    public static String getSystemVersion() {
        String release = Build.VERSION.RELEASE;
        return release;
    }

    /**
     * 获取手机品牌
     *
     * @return 手机品牌
     */
    public static String getDeviceBrand() {
        String brand = Build.BRAND;
        return brand;
    }

    /**
     * 获取系统总内存
     *
     * @return 系统总内存
     */
    public static float getSysteTotalMemorySize() {
        // Reads only the first line of /proc/meminfo, which the kernel writes as the MemTotal line
        // in kB, and takes its second whitespace-separated field. Dividing twice by 1024 gives
        // GiB, so "MemTotal: 3921236 kB" gives about 3.74. An IOException returns 0.
        String dir = "/proc/meminfo";
        float totalSize = 0.0f;
        try {
            FileReader fileReader = new FileReader(dir);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String firstLine = bufferedReader.readLine();
            String[] ret = firstLine.split("\\s+");
            totalSize = Float.valueOf(ret[1]) / 1024.0f / 1024.0f;
            ApiLogUtils.e(firstLine, totalSize + " ----------- \t");
            bufferedReader.close();
        } catch (IOException e) {

        }
        return totalSize;
    }

    /**
     * 获取可用内存
     *
     * @return 可用内存
     */
    public static float getAvailMemory() {// 获取android当前可用内存大小
        // availMem is in bytes; dividing three times by 1024 gives GiB.
        ActivityManager am = (ActivityManager) AccelerateApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        float memorySize = mi.availMem / 1024.0f / 1024.0f / 1024.0f;
        return memorySize;
    }

    /**
     * 获取可用存储空间
     *
     * @return 可用存储空间
     */
    public static float getAvailStorageSpace() {
        float freeSpace = 0.0f;
        // Converts both factors to float before multiplying and then to GiB: 4096 × 2,621,440
        // blocks = 10,737,418,240 bytes, which gives 10.0.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        freeSpace = (float) blockSize * (float) availableBlocks;
        freeSpace = freeSpace / 1024.0f / 1024.0f / 1024.0f;
        return freeSpace;
    }

    /**
     * 获取总的存储空间
     *
     * @return 总的存储空间
     */
    public static float getTotalStorageSpace() {
        float totalSpace = 0.0f;
        // Same computation as getAvailStorageSpace but over all blocks, giving the partition's
        // total size in GiB.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();
        totalSpace = (float) blockSize * (float) blockCountLong;
        totalSpace = totalSpace / 1024.0f / 1024.0f / 1024.0f;
        return totalSpace;
    }

    /**
     * 获取 CPU 支持模式
     *
     * @return 列表
     */
    public static List<String> getCPUSupportModeList() {
        // Returns null if reading the ABI list throws; getCpuSupportMode treats null like an empty
        // list.
        List<String> abis = null;
        try {
            abis = Arrays.asList(Build.SUPPORTED_ABIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abis;
    }

    /**
     * 获取CPU 支持模式
     *
     * @return CPU 支持模式
     */
    public static int getCpuSupportMode() {
        // Each ABI name is matched by substring, and a name can set only one flag. For example,
        // ["arm64-v8a", "armeabi-v7a", "armeabi"] gives 0x0001 | 0x0002 = 0x0003; x86 names set no
        // flag.
        List<String> abis = getCPUSupportModeList();
        if (abis == null || abis.size() == 0) {
            return CPU_MODE_UNKNOW;
        }
        int cpuMode = CPU_MODE_UNKNOW;
        for (int i = 0; i < abis.size(); i++) {
            String element = abis.get(i);
            if (TextUtils.isEmpty(element)) {
                continue;
            }
            if (element.contains("v8a")) {
                cpuMode |= CPU_MODE_V8A;
            } else if (element.contains("v7a")) {
                cpuMode |= CPU_MODE_V7A;
            }
        }
        return cpuMode;
    }

    /**
     * 获取外部存储卡总容量
     *
     * @return 外部存储卡总容量
     */
    private String getSDTotalSize() {
        // Total size of external storage as a human-readable string, using the platform's size
        // formatting for the app's locale.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(AccelerateApplication.mContext, blockSize * totalBlocks);
    }

    /**
     * 是否开启了开发者模式
     *
     * @return true表示开发者选项与adb调试均未开启，否则为false
     */
    public static boolean isDevelopmentMode() {
        // Both settings default to 0 when absent, so a device without them counts as having
        // neither enabled.
        boolean ret_dev = false;
        boolean ret_adb = false;
        ret_dev = Settings.Secure.getInt(AccelerateApplication.mContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
        ret_adb = Settings.Secure.getInt(AccelerateApplication.mContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
        TunnelLog.log("adb调试模式 : " + ret_adb + "\t\t开发者选项 : " + ret_dev);
        return !ret_adb && !ret_dev;
    }

    /**
     * Tries three ways to open developer settings in turn, each only if the previous one threw.
     * The first uses the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is not
     * an Activity. The other two launch from the given activity. If all three fail, only a log
     * line is written.
     */
    public static void startDevelopmentActivity(Activity activity) {
        Intent cIntent;
        try {
            //尝试跳转到开发者选项
            cIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AccelerateApplication.mContext.startActivity(cIntent);
        } catch (Exception e) {
            try {
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.DevelopmentSettings");

                cIntent = new Intent();
                cIntent.setComponent(cn);
                cIntent.setAction("android.intent.action.View");
                cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(cIntent);
            } catch (Exception e1) {
                try {
                    cIntent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(cIntent);
                } catch (Exception e2) {
                    TunnelLog.log("跳转失败 : " + e2.getMessage());
                }
            }
        }
    }
}
