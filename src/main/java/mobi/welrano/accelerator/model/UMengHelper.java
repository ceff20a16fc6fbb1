package mobi.welrano.accelerator.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import mobi.welrano.accelerator.AccelerateApplication;

/**
 * The old UI's analytics calls: counted events (with optional string properties), download
 * events with the game and where in the UI they started, and page resume/pause.
 */
public class UMengHelper {

    public static void initialize(Context context) {
        UMConfigure.init(context, meta(context, "UM_APP_KEY"), meta(context, AccelerateApplication.UMENG_CHANNEL),
                UMConfigure.DEVICE_TYPE_PHONE, meta(context, "UM_PUSH_SECRET"));
    }

    private static String meta(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null || data.get(key) == null ? "" : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void event(String eventId) {
        event(AccelerateApplication.mContext, eventId);
    }

    public static void event(String eventId, Map<String, String> properties) {
        event(AccelerateApplication.mContext, eventId, properties);
    }

    public static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void event(Context context, String eventId, Map<String, String> properties) {
        if (properties == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, properties);
        }
    }

    /** An event with one property. */
    public static void event(Context context, String eventId, String key, String value) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(key, value);
        event(context, eventId, properties);
    }

    public static void downloadEvent(Context context, String eventId, String gameName, int uiPosition) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("game_name", gameName);
        properties.put("ui_position", String.valueOf(uiPosition));
        event(context, eventId, properties);
    }

    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void pause(Context context) {
        MobclickAgent.onPause(context);
    }
}
