// Stand-in for the Umeng push agent (not served): keeps the settings it is given; with no push service here,
// registration and alias calls report failure and enable/disable report success.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static final String UNAVAILABLE = "push service is not available";
    private static PushAgent instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private UmengNotificationClickHandler notificationClickHandler;
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final UPushRegisterCallback callback) {
        if (callback != null) handler.post(() -> callback.onFailure("-1", UNAVAILABLE));
    }

    public void onAppStart() {
    }

    public void setNotificationPlaySound(int mode) { this.notificationPlaySound = mode; }

    public int getNotificationPlaySound() { return notificationPlaySound; }

    public void setDisplayNotificationNumber(int number) { this.displayNotificationNumber = number; }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) { this.notificationClickHandler = handler; }

    public UmengNotificationClickHandler getNotificationClickHandler() { return notificationClickHandler; }

    public void setAlias(String alias, String type, final UPushAliasCallback callback) {
        if (callback != null) handler.post(() -> callback.onMessage(false, UNAVAILABLE));
    }

    public void deleteAlias(String alias, String type, final UPushAliasCallback callback) {
        if (callback != null) handler.post(() -> callback.onMessage(false, UNAVAILABLE));
    }

    public void enable(final IUmengCallback callback) {
        enabled = true;
        if (callback != null) handler.post(callback::onSuccess);
    }

    public void disable(final IUmengCallback callback) {
        enabled = false;
        if (callback != null) handler.post(callback::onSuccess);
    }
}
