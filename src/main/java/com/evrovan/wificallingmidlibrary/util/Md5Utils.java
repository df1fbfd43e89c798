/*
 * Computes lowercase MD5 hex digests of strings.
 */
package com.evrovan.wificallingmidlibrary.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    //返回字符串UTF-8字节的MD5十六进制摘要，失败时返回空串
    public static String md5(String data) {
        String sign = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null data throws NullPointerException here, which the catch below does not cover.
            digest.update(data.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // 0xFF & widens the signed byte to 0–255, so -1 becomes ff rather than ffffffff.
                // Values below 16 give a single digit and get a leading 0, e.g. 0x0A becomes "0a",
                // so the 16 digest bytes always yield 32 characters.
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
                }
            }
            sign = hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return sign;
    }
}
