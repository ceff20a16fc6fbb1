// Stand-in for the GeeTest v4 captcha config (not served).
package com.geetest.captcha;

public class GTCaptcha4Config {
    private GTCaptcha4Config() {
    }

    public static class Builder {
        public Builder setDebug(boolean debug) { return this; }
        public Builder setLanguage(String language) { return this; }
        public Builder setTimeOut(int millis) { return this; }
        public Builder setCanceledOnTouchOutside(boolean canceled) { return this; }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
