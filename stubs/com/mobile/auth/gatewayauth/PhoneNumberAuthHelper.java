// Stand-in for the Aliyun number-auth (one-key login) SDK (not served): the environment check and token requests answer
// onTokenFailed with code 600008 (service unavailable), so callers fall back to SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** Code the stand-in fails with: one-key login is not available on this device. */
    public static final String CODE_UNAVAILABLE = "600008";
    private static PhoneNumberAuthHelper instance;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private AuthRegisterXmlConfig xmlConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        this.xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        this.xmlConfig = null;
    }

    public void checkEnvAvailable(int type) {
        answerUnavailable();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        answerUnavailable();
    }

    public void quitLoginPage() {
    }

    private void answerUnavailable() {
        final TokenResultListener target = listener;
        if (target != null) {
            handler.post(() -> target.onTokenFailed(
                    "{\"code\":\"" + CODE_UNAVAILABLE + "\",\"msg\":\"one-key login is not available\"}"));
        }
    }
}
