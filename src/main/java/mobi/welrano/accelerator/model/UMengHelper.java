package mobi.welrano.accelerator.model;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.AppConfig;

/**
 * The old UI's analytics calls: counted events (with optional string properties), download
 * events with the game and where in the UI they started, and page resume/pause.
 */
public class UMengHelper {

    public static void initialize(Context context) {
        UMConfigure.init(context, AppConfig.INSTANCE.getUmAppKey(), AppConfig.INSTANCE.getCurrentBrandName(),
                UMConfigure.DEVICE_TYPE_PHONE, AppConfig.INSTANCE.getUmPushSecret());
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
