// Stand-in for the Sobot customer-service chat SDK, new API (not served): init and settings are accepted; opening a
// chat tells the user that customer-service chat is not available.
package com.sobot.chat;

import android.content.Context;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {
    static String appKey;
    static String partnerId;
    static boolean notificationFlag;

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        ZCSobotApi.appKey = appKey;
        ZCSobotApi.partnerId = partnerId;
    }

    public static void setShowDebug(boolean show) {
    }

    public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
        notificationFlag = flag;
    }

    public static void openZCChat(Context context, Information information) {
        if (context != null) {
            Toast.makeText(context, "Customer-service chat is not available", Toast.LENGTH_SHORT).show();
        }
    }
}
