/*
 * Array helpers: the reflective length of any array (0 for null), linear membership tests for int
 * and String arrays, and removal of one element from a boolean array into a new, shorter array.
 */
package com.evrovan.oschinese.uitl;

import android.text.TextUtils;

import java.lang.reflect.Array;

/**
 * 数组操作工具类
 */

public class ArrayUtil {
    //返回数组长度
    public static int getLength(Object array) {
        if (array == null)
            return 0;
        // Throws IllegalArgumentException when the object is not an array.
        return Array.getLength(array);
    }

    //判断数组中包不包含这个值
    public static boolean containsInt(int[] array, int i) {
        if (array != null && array.length != 0){
            for (int j = 0; j < array.length; j++) {
                if (array[j] == i) {
                    return true;
                }
            }
        }
        return false;
    }

    //判断数组中包不包含这个值
    public static boolean containsString(String[] array, String s) {
        if (array != null && array.length != 0){
            // A null or empty s is never found, even when the array holds empty strings.
            if (!TextUtils.isEmpty(s)){
                for (int j = 0; j < array.length; j++) {
                    if (s.equals(array[j])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //删除数组中第index个元素
    public static Object removeElement(boolean[] array  , int index) {
        int length = getLength(array);
        // A null array has length 0, so every index throws.
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Length: " + length);
        }
        Class cls = array.getClass().getComponentType();
        Object output = Array.newInstance(cls, length - 1);
        // Example: length 4 and index 1 copy element 0, then copy elements 2..3 into slots 1..2,
        // giving a length-3 result.
        System.arraycopy(array , 0, output, 0, index);
        if (index < length - 1) {
            System.arraycopy(array, index + 1, output, index, length - index - 1);
        }
        return output;
    }
}
