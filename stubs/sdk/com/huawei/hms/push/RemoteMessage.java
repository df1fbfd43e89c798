// Stand-in for Huawei HMS push's message (com.huawei.hms, not served).
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data='" + data + "'}";
    }
}
