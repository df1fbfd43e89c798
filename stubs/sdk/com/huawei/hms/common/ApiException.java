// Stand-in for Huawei HMS's API exception (com.huawei.hms, not served).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
