// Stand-in for the ShanYan one-key login SDK (not served): every call answers that the service is unavailable (code 1023), so callers fall back to SMS login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    /** Answer code of the stand-in: one-key login is not available here. */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String UNAVAILABLE =
            "{\"code\":" + CODE_UNAVAILABLE + ",\"message\":\"one-key login is not available\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        if (listener != null) handler.post(() -> listener.getInitStatus(CODE_UNAVAILABLE, UNAVAILABLE));
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        if (listener != null) handler.post(() -> listener.getPhoneInfoStatus(CODE_UNAVAILABLE, UNAVAILABLE));
    }

    public void loginAuth(final LoginAuthListener listener) {
        if (listener != null) handler.post(() -> listener.getLoginTokenStatus(CODE_UNAVAILABLE, UNAVAILABLE));
    }

}
