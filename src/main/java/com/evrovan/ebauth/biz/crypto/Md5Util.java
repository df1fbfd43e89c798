/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or an empty string if MD5 or UTF-8 is unavailable.
 */
package com.evrovan.ebauth.biz.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Util {
    /**
     * 计算字符串的MD5校验码
     *
     * @param text 要计算校验码的字符串
     * @return 返回字符串的校验码
     */
    public static String md5(String text) {
        MessageDigest digest;
        String dataMd5;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] data = text.getBytes("UTF-8");
            digest.update(data);
            byte[] src = digest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < src.length; i++) {
                // Integer.toHexString drops the leading zero, so a byte such as 0x0a gives "a" and
                // gets a "0" prefix to keep exactly two characters per byte.
                if (Integer.toHexString(0xff & src[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xff & src[i]));
                } else {
                    sb.append(Integer.toHexString(0xff & src[i]));
                }
            }
            dataMd5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            dataMd5 = "";
        } catch (UnsupportedEncodingException e) {
            dataMd5 = "";
        }
        // A null text throws NullPointerException from getBytes, since only the two checked
        // exceptions are caught.
        return dataMd5;
    }
}
