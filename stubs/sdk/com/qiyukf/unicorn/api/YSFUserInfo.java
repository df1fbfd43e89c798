// Stand-in for Qiyu's visitor info (com.qiyukf, not served).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
