// Stand-in for Xiaomi MiPush's command result (com.xiaomi.mipush.sdk, not served).
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    public String command;
    public long resultCode;

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + "}";
    }
}
