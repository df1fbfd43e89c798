// Stand-in for Aliyun number auth's log reporter (com.mobile.auth.gatewayauth, not served).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
