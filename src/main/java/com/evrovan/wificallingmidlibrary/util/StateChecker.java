/*
 * Reports whether the device currently has a network connection, via NetworkUtils.isConnected.
 */
package com.evrovan.wificallingmidlibrary.util;

public class StateChecker {

    public static boolean isAvailable(){
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

}
