package mobi.welrano.accelerator.apiplus.utils;

import android.os.Environment;

/** Fixed settings of the old UI. */
public class BaseConfig {
    /** Whether ApiLogUtils writes its i/v/d lines. */
    public static boolean isDebug_Log = false;
    /** Where screen adverts are saved. */
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/mobi.welrano.accelerator/files/ad";
    /** Whether an update download goes through the proxy when the server does not say. */
    public static final boolean DOWNLOAD_REQUESTCOUNT_ISPROXY_DEFAULT = false;

    public static final String SPLASH_AD_POS_ID = "";
    public static final String SPLASH_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final boolean SPLASH_AD_CUSTOM_SKIP_VIEW = true;

    public static final String NATIVE_AD_POS_ID = "";
    public static final String NATIVE_AD_SCENE_ID = "";
    public static final String NATIVE_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final boolean NATIVE_AD_PLAY_WITH_MUTE = true;
    public static final int NATIVE_AD_COUNT = 1;
}
