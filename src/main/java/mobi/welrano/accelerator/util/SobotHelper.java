/*
 * Wraps the SobotApi chat SDK with static helpers. init stores a context and initializes the SDK
 * with AccelerateApplication.IMEI as the user id. startaApi opens a chat for that id with an
 * optional display name. registerReceive attaches one shared receiver for two SDK broadcasts, and
 * on a notification click that receiver reopens the chat using the logged-in user's name or a
 * fixed fallback name. init must run first, because every other call uses the stored context.
 */
package mobi.welrano.accelerator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;

public class SobotHelper {
    private static Context mContext;
    private static SobotReceive receive = new SobotReceive();

    public static void init(Context con) {
        mContext = con;
        SobotApi.initSobotSDK(mContext, "YOUR_SOBOT_APP_KEY", AccelerateApplication.IMEI);
    }

    /**
     * An empty or null name leaves the display name unset, and the chat opens with the uid alone.
     */
    public static void startaApi(String str) {
        Information information = new Information();
        information.setAppkey("YOUR_SOBOT_APP_KEY");
        information.setUid(AccelerateApplication.IMEI);
        information.setArtificialIntelligenceNum(3);
        if (!TextUtils.isEmpty(str)) {
            information.setUname(str);
        }
        SobotApi.startSobotChat(mContext, information);
    }

    public static void setNotificationFlag(boolean flag, int flags, int flag1) {
        SobotApi.setNotificationFlag(mContext, flag, flags, flag1);
    }
    public static void registerReceive() {
        IntentFilter filter = new IntentFilter();
        // 未读消息更新广播
        filter.addAction("sobot_unreadCountBrocast");
        // 通知点击广播
        filter.addAction("sobot_notification_click");
        // Without a prior init this returns without registering anything and without reporting it.
        if (mContext != null) {
            mContext.registerReceiver(receive , filter);
        }
    }
    public static class SobotReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "sobot_unreadCountBrocast":
                    int count = intent.getIntExtra("noReadCount", 0);
                    String lastMsg = intent.getStringExtra("content");
                    break;
                case "sobot_notification_click":
                    // A null login, a null user_info or an empty name all lead to the fixed
                    // fallback name.
                    LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
                    if (loginInfo != null && loginInfo.getUser_info() != null &&
                            !TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name())) {
                        SobotHelper.startaApi("" + loginInfo.getUser_info().getHt_user_name());
                    } else {
                       SobotHelper.startaApi("未登录用户");
                    }
                    break;
            }
        }
    }
}
