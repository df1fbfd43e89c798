/*
 * Treats null, empty and the literal text "null" alike as empty.
 */
package com.evrovan.ebauth.biz.util;

import android.text.TextUtils;

public class EmptyStrings {

	/**
	 * 
	 * 判断字符串是否为空
	 * 
	 */
	public static boolean isNullOrEmpty(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}
	
}
