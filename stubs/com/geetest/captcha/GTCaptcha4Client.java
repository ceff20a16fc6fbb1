// Stand-in for the GeeTest v4 captcha client (not served): the captcha service is unavailable, so every verification
// ends in the failure listener with a JSON error.
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GTCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        final OnFailureListener target = failureListener;
        if (target != null) {
            handler.post(() -> target.onFailure("{\"code\":\"-1\",\"msg\":\"captcha service is not available\"}"));
        }
        return this;
    }

    public void destroy() {
        successListener = null;
        failureListener = null;
    }
}
