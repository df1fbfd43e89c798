// Stand-in for HeyTap (OPPO) push's data message (com.heytap.msp.push, not served).
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DataMessage{content='" + content + "'}";
    }
}
