/*
 * Builds alternative spellings of Chinese phone numbers and uses them to find a contact's display
 * name in the Android contacts provider. getContactNameByPhone first queries the exact number.
 * Only when that finds no row does it walk the spaced, dashed and country-code forms from
 * getPhoneNumberVariants until one matches. The normalize methods strip country prefixes and
 * separators to give a compact form. encrypt and decrypt wrap an AES/CBC helper with a class-level
 * key and IV.
 */
package com.evrovan.wificallingmidlibrary.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evrovan.jlog.JLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 功能：用于处理电话号码，根据电话号码获取联系人姓名
 */
public class PhoneNumberUtils {

    private static String TAG = "com.evrovan.wificallingmidlibrary.d.t";
    public static String contactNumber;
    public static String normalizedNumber;
    public static String formattedNumber;
    public static String contactName;

    /**
     * 对可能的号码做匹配
     *
     * @param phoneNumber 电话号码
     * @return 包含可能号码的ArrayList
     */
    public static ArrayList<String> getPhoneNumberVariants(String phoneNumber) {
        // The input itself is never added, because getContactNameByPhone has already queried it;
        // the list holds alternative spellings only. A +86 input is the exception: its stripped
        // digits are added. Null gives an empty list. A length with no matching branch gives just
        // the stripped number for +86 input, or nothing otherwise.
        JLog.d(TAG, "PhoneNumberChange--》PhoneNumber:" + phoneNumber);
        ArrayList<String> list = new ArrayList<String>();
        if (phoneNumber == null) {
            return list;
        }
        // Example: "+8613912345678" strips to "13912345678". That yields the stripped number, "139
        // 1234 5678" and "139-1234-5678", then the same two grouped forms prefixed with "+86" and
        // with "86" (such as "+86139 1234 5678"), seven entries in all.
        if (phoneNumber.startsWith("+86")) {
            list.add(phoneNumber.replace("+86", ""));                  //将+86去掉
            String temp = phoneNumber.replace("+86", "");
            if (temp.length() == 11 && temp.startsWith("1")) {
                list.add(temp.substring(0, 3) + " " + temp.substring(3, 7) + " " + temp.substring(7, temp.length()));
                list.add(temp.substring(0, 3) + "-" + temp.substring(3, 7) + "-" + temp.substring(7, temp.length()));

                list.add("+86" + temp.substring(0, 3) + " " + temp.substring(3, 7) + " " + temp.substring(7, temp.length()));
                list.add("+86" + temp.substring(0, 3) + "-" + temp.substring(3, 7) + "-" + temp.substring(7, temp.length()));

                list.add("86" + temp.substring(0, 3) + " " + temp.substring(3, 7) + " " + temp.substring(7, temp.length()));
                list.add("86" + temp.substring(0, 3) + "-" + temp.substring(3, 7) + "-" + temp.substring(7, temp.length()));

            } else if (temp.length() == 11) {
                list.add(temp.substring(0, 3) + " " + temp.substring(3, 7) + " " + temp.substring(7, temp.length()));
                list.add(temp.substring(0, 3) + "-" + temp.substring(3, 7) + "-" + temp.substring(7, temp.length()));

            } else if (temp.length() == 8) {
                list.add(temp.substring(0, 4) + " " + temp.substring(4, temp.length()));
                list.add(temp.substring(0, 4) + "-" + temp.substring(4, temp.length()));
            } else if (temp.length() == 10) {
                list.add(temp.substring(0, 3) + " " + temp.substring(3, 6) + " " + temp.substring(6, temp.length()));
                list.add(temp.substring(0, 3) + "-" + temp.substring(3, 6) + "-" + temp.substring(6, temp.length()));
            } else if (temp.length() == 7) {
                list.add(temp.substring(0, 3) + " " + temp.substring(3, temp.length()));
                list.add(temp.substring(0, 3) + "-" + temp.substring(3, temp.length()));
            } else if (temp.length() == 5) {
                list.add(temp.substring(0, 3) + " " + temp.substring(3, temp.length()));
                list.add(temp.substring(0, 3) + "-" + temp.substring(3, temp.length()));
            }
        } else if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
            list.add(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, phoneNumber.length()));

            list.add("+86" + phoneNumber);
            list.add("+86" + phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, phoneNumber.length()));
            list.add("+86" + phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, phoneNumber.length()));
            list.add("86" + phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, phoneNumber.length()));
            list.add("86" + phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, phoneNumber.length()));


        } else if (phoneNumber.length() == 11) {
            list.add(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 7) + "-" + phoneNumber.substring(7, phoneNumber.length()));
        } else if (phoneNumber.length() == 8) {
            list.add(phoneNumber.substring(0, 4) + " " + phoneNumber.substring(4, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 4) + "-" + phoneNumber.substring(4, phoneNumber.length()));
        } else if (phoneNumber.length() == 10) {
            list.add(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 6) + " " + phoneNumber.substring(6, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6, phoneNumber.length()));
        } else if (phoneNumber.length() == 7) {
            list.add(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, phoneNumber.length()));
        } else if (phoneNumber.length() == 5) {
            list.add(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, phoneNumber.length()));
            list.add(phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, phoneNumber.length()));
        }
        return list;
    }

    /**
     * Both cipher methods use these values. Changing either one means strings produced before the
     * change can no longer be turned back into the same text.
     */
    static String KEY = "REPLACE_WITH_KEY";
    static String IV = "20170705161101aa";

    /**
     * The key bytes use the platform default charset here, while encrypt uses UTF-8. The decrypted
     * bytes are also turned into text with the default charset.
     */
    public static String decrypt(String encryptStr) {
        byte[] result = AesCipher.decrypt(encryptStr, KEY.getBytes(), IV, "AES/CBC/PKCS5Padding");
        String decrypt = new String(result);
        // 只记录长度，不输出明文
        JLog.i("wificallingmidlibrary.ShortCut", "解密后----》" + decrypt.length());
        return decrypt;
    }

    /**
     * If the UTF-8 lookup throws, the method returns the empty string instead of failing. The full
     * ciphertext is written to the log.
     */
    public static String encrypt(String source) {
        String encrypt = "";
        try {
            encrypt = AesCipher.encrypt(source, KEY.getBytes("utf-8"), IV, "AES/CBC/PKCS5Padding");
            JLog.i("wificallingmidlibrary.ShortCut", "加密后----》" + encrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encrypt;
    }


    /**
     * 标准化中国地区的号码
     *
     * @param number 电话号码
     * @return 标准化后的号码
     */
    public static String normalizeChinaNumber(String number) {
        // Only one prefix is removed, and "+86" is checked before "0086". Example: "0086
        // 139-1234-5678" loses "0086", leaving " 139-1234-5678", which normalizePhoneNumber turns
        // into "13912345678". Null or empty input gives "".
        String formatNumber = "";
        if (!TextUtils.isEmpty(number)) {
            if (number.startsWith("+86")) {
                number = number.substring(3);
                formatNumber = number;
            } else if (number.startsWith("0086")) {
                number = number.substring(4);
                formatNumber = number;
            } else {
                formatNumber = number;
            }
        }
        return normalizePhoneNumber(formatNumber);
    }

    /**
     * 标准化电话号码
     *
     * @param number 电话号码
     * @return 标准格式的电话号码
     */
    public static String normalizePhoneNumber(String number) {
        // Removes spaces, dashes, plus signs, parentheses and underscores, then trims. Example:
        // "+86 (139) 1234-5678" becomes "+8613912345678". Without a "+86" prefix every "+" is
        // dropped, so "+1 555" becomes "1555". Null or empty input gives "".
        String formatNumber = "";
        if (!TextUtils.isEmpty(number)) {
            // 以+86开头的号码去掉分隔符后保留+86前缀
            if (number.startsWith("+86")) {
                number = number.replace("+86", "");
                number = number.replace(" ", "");
                number = number.replace("-", "");
                number = number.replace("+", "");
                number = number.replace("(", "");
                number = number.replace(")", "");
                number = number.replace("_", "").trim();
                formatNumber = "+86" + number;
            } else {
                number = number.replace(" ", "");
                number = number.replace("-", "");
                number = number.replace("+", "");
                number = number.replace("(", "");
                number = number.replace(")", "");
                number = number.replace("_", "").trim();
                formatNumber = number;
            }
        }
        return formatNumber;
    }

    /**
     * 根据电话号码取得联系人姓名
     *
     * @param mContext Context
     * @param phoneNum 电话号码
     * @return 联系人姓名
     */
    public static String getContactNameByPhone(Context mContext, String phoneNum) {
        // Returns null in four cases. These are: READ_CONTACTS not granted on Android 6.0 or
        // later, no cursor from the provider, no row matching any spelling, or an exception, which
        // is logged and not rethrown. The NUMBER column is matched by exact string equality. The
        // variant list is what lets "13912345678" find a contact saved as "139 1234 5678".
        JLog.d(TAG, "根据电话号码取得联系人姓名");
        String contactName = null;
        try {
            Cursor cursor = null;
            String[] project = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            ContentResolver resolver = mContext.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // 如果不拥有获取通讯录权限，不能根据电话号码取得联系人姓名
                JLog.d(TAG, "不拥有获取通讯录权限，不能根据电话号码取得联系人姓名");
                return null;
            } else {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, project, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{phoneNum}, null);
            }
            if (cursor == null) {
                return null;
            }
            JLog.d(TAG, "getRecordNameByPhoneNumber--》cursor.getCount(); " + cursor.getCount());
            // 如果使用号码本身去查找有结果，就直接使用这个数据，如果没结果需要对号码做处理
            if (cursor.getCount() == 0) {
                ArrayList<String> phoneList = getPhoneNumberVariants(phoneNum);
                for (String string : phoneList) {
                    Cursor cursor2 = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, project, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{string}, null);
                    // Closing the previous cursor before replacing it keeps at most one open. On
                    // the first pass it closes the empty exact-match cursor. If a query returns
                    // null, cursor becomes null and the next pass has nothing to close.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (cursor2 == null || cursor2.getCount() == 0) {
                        cursor = cursor2;
                        continue;
                    } else {
                        JLog.d(TAG, "getRecordNameByPhoneNumber--》号码处理完之后得到姓名 number" + string);
                        cursor = cursor2;
                        // The loop stops at the first spelling that has rows, so the list order
                        // decides which form wins.
                        break;
                    }
                }
            }
            // After the loop, cursor is either the match, the last empty variant cursor (closed
            // below), or null. When several contacts match, the first row's name is used.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                // 取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                contactName = cursor.getString(nameFieldColumnIndex);
                cursor.close();
                JLog.d(TAG, "getRecordNameByPhoneNumber--》getPeople  " + contactName);
                return contactName;
            } else if (cursor != null) {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            JLog.i(TAG, "根据电话号码取得联系人姓名异常" + e.toString());
        }
        return null;
    }

}
