// Stand-in for the Aliyun number-auth log reporter (not served): accepts the logging switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnabled = enable;
    }
}
