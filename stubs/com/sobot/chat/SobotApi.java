// Stand-in for the Sobot customer-service chat SDK, old API (not served): hands on to the new-API stand-in.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        ZCSobotApi.initSobotSDK(context, appKey, partnerId);
    }

    public static void startSobotChat(Context context, Information information) {
        ZCSobotApi.openZCChat(context, information);
    }

    public static void setNotificationFlag(Context context, boolean flag, int smallIcon, int largeIcon) {
        ZCSobotApi.setNotificationFlag(context, flag, smallIcon, largeIcon);
    }
}
