// Stand-in for vivo push's exception (com.vivo.push, not served).
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
