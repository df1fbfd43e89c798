/*
 * Sends the package-related requests. Each method fills a bean with the user number and an
 * authword of md5(password + current seconds). It reports the start through ApiCallback, then
 * sends the bean through NetworkClient.postWithTimestamp along with the same millisecond reading
 * the authword was built from.
 */
package com.evrovan.wificallingmidlibrary.calllog;

import android.content.Context;

import com.evrovan.wificallingmidlibrary.b.ApiCallback;
import com.evrovan.wificallingmidlibrary.b.NetworkClient;
import com.evrovan.wificallingmidlibrary.b.RequestType;
import com.evrovan.wificallingmidlibrary.bean.AllPackageInfo;
import com.evrovan.wificallingmidlibrary.bean.MaritimePackage;
import com.evrovan.wificallingmidlibrary.bean.MaritimePackageInfo;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;

public class PackageRequests {

    /**
     * The user number goes into the bean's bindnumber field, while packageChannel becomes
     * package_channel next to the order id.
     */
    public static void requestMaritimePackage(Context context, String usernumber, String password
    , String orderid, String packageChannel, ApiCallback apiCallback){
        MaritimePackage maritime = new MaritimePackage();
        maritime.setBindnumber(usernumber);
        long currTime = System.currentTimeMillis();
        // Example: password "p" at 1234567890999 ms hashes "p1234567890", and 1234567890999 is the
        // value passed on.
        maritime.setAuthword(Md5Utils.md5(password + currTime / 1000L));
        maritime.setOrderid(orderid);
        maritime.setPackage_channel(packageChannel);
        apiCallback.onRequestStart(RequestType.MARITIME_PACKAGE);
        NetworkClient.postWithTimestamp(context, RequestType.MARITIME_PACKAGE, currTime, maritime, apiCallback);
    }

    /**
     * number and channel are copied unchanged; usernumber is again stored as bindnumber.
     */
    public static void requestAllPackageInfo(Context context, String usernumber, String password, String number, String channel, ApiCallback apiCallback){
        AllPackageInfo allPackageInfo = new AllPackageInfo();
        allPackageInfo.setBindnumber(usernumber);
        long currTime = System.currentTimeMillis();
        allPackageInfo.setAuthword(Md5Utils.md5(password + currTime / 1000L));
        allPackageInfo.setNumber(number);
        allPackageInfo.setChannel(channel);

        apiCallback.onRequestStart(RequestType.ALL_PACKAGE_INFO);

        NetworkClient.postWithTimestamp(context, RequestType.ALL_PACKAGE_INFO, currTime, allPackageInfo, apiCallback);
    }

    /**
     * list_timestamp and sort_timestamp are caller-supplied strings passed through as-is and are
     * separate from the clock reading used for the authword.
     */
    public static void requestMaritimePackageInfo(Context context, String usernumber, String password, String list_timestamp, String sort_timestamp, String number, ApiCallback getMaritimePackageInfoCallBack){
        MaritimePackageInfo maritimePackageInfo = new MaritimePackageInfo();
        maritimePackageInfo.setBindnumber(usernumber);
        long currTime = System.currentTimeMillis();
        maritimePackageInfo.setAuthword(Md5Utils.md5(password + currTime / 1000L));
        maritimePackageInfo.setList_timestamp(list_timestamp);
        maritimePackageInfo.setSort_timestamp(sort_timestamp);
        maritimePackageInfo.setNumber(number);
        // Device type is fixed to "android" here only; the other two package requests do not set
        // it.
        maritimePackageInfo.setDevice_type("android");

        getMaritimePackageInfoCallBack.onRequestStart(RequestType.MARITIME_PACKAGE_INFO);

        NetworkClient.postWithTimestamp(context, RequestType.MARITIME_PACKAGE_INFO, currTime, maritimePackageInfo, getMaritimePackageInfoCallBack);

    }
}
