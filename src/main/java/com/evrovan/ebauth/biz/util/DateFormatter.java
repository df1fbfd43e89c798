/*
 * Formats epoch milliseconds with a caller-supplied `SimpleDateFormat` pattern, always in
 * Asia/Shanghai time; a null time returns null.
 */
package com.evrovan.ebauth.biz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

	public static long baseTime;
	public static long lastTime;

	/**
	 * 
	 * 格式化毫秒时间
	 */
	public static String formatTime(Long date, String dateformat) {
		// A new formatter per call avoids sharing `SimpleDateFormat`, which is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(dateformat);
		df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		if (date != null) {
			return df.format(new Date(date));
		} else {
			return null;
		}
	}

}
