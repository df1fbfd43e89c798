/*
 * Converts between millisecond timestamps, date strings and chat-style display labels, with
 * parsing and labelling fixed to China time (UTC+8) rather than the device zone. Both
 * formatMessageTime methods work the same way. They print the message date and the current date as
 * yyyyMMdd integers in GMT+08:00, subtract them, and use the difference to choose a display
 * pattern.
 */
package com.evrovan.wificallingmidlibrary.util;

import com.blankj.utilcode.util.TimeUtils;
import com.evrovan.jlog.JLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Keeps the first ten characters only when the input is longer than ten. A string of exactly
     * ten characters, a shorter string, or null all give null.
     */
    public static String getDateOnly(String dataTime) throws ParseException {
        if (dataTime != null && dataTime.length() > 10) {
            return dataTime.substring(0, 10);
        } else {
            return null;
        }
    }

    /**
     * Delegates to the utilcode TimeUtils with the caller's pattern. No zone is set here.
     */
    public static String formatDate(long dataTime, String format) {
        return TimeUtils.millis2String(dataTime, format);
    }

    /**
     * @param dateString 日期字符串
     * @param pattern    日期格式
     * @return 对应的毫秒值
     * @description:date转long
     */
    public static Long parseDateToLong(String dateString, String pattern) {
        return TimeUtils.string2Millis(dateString, pattern);
    }

    /**
     * 字符串转化为毫秒值，长度不足14时返回0，解析失败返回-1
     *
     * @param dateString
     * @return
     */
    public static long parseTimestamp(String dateString, String pattern) {
        long date = -1;
        // The minimum length is fixed at 14 whatever the pattern is, so a pattern that produces
        // shorter strings always gives 0.
        if (dateString != null && dateString.length() >= 14) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // The zone is set explicitly so the same string maps to the same instant on any
            // device.
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            try {
                Date d = format.parse(dateString);
                date = d.getTime();
            } catch (ParseException e) {
                // The trace is only printed, so the result stays at its initial -1.
                e.printStackTrace();
            }
        } else {
            date = 0l;
        }

        return date;
    }

    public static String formatMessageTime(Date dateTime) {
        String temp = null;
        Calendar c = Calendar.getInstance();

        Date now = c.getTime();
        if (dateTime == null) {
            return temp;
        }
        SimpleDateFormat yearFormat = new SimpleDateFormat(
                "yyyyMMdd");
        yearFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // The difference between the two numbers is not a day count. A one-day step adds 1, a
        // month step adds 100 and a year step adds 10000. Crossing a year boundary therefore
        // always gives at least 8870 (10000 + 0101 - 1231). Within one year, dates about eleven
        // months apart can also pass 1000.
        int startYear = Integer.parseInt(yearFormat.format(dateTime));
        int endYear = Integer.parseInt(yearFormat.format(now));

        if (dateTime == null || now == null) {
            return temp;
        }

        int dayNum = endYear - startYear;
        // A value below 1 means the same calendar day in UTC+8, or a date after now. Only the time
        // is shown, with the AM/PM marker taken from the default locale.
        if (dayNum < 1) {
            //在一天之内
            SimpleDateFormat dateFormat = new SimpleDateFormat("a h:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        } else if (dayNum > 1000) {
            //日期数值相差超过1000
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy年M月d日 a h:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy年M月d日 a h:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        }
        return temp;
    }

    /**
     * The same-day case matches formatMessageTime. For larger differences, the middle range drops
     * the year and uses a 24-hour clock, and the range above 1000 drops the time. The log prints
     * both yyyyMMdd numbers, which shows which branch was taken.
     */
    public static String formatMessageTimeWithDate(Date dateTime) {

        Calendar c = Calendar.getInstance();
        String temp = null;
        Date now = c.getTime();
        if (dateTime == null) {
            return temp;
        }
        SimpleDateFormat yearFormat = new SimpleDateFormat(
                "yyyyMMdd");
        yearFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        int startYear = Integer.parseInt(yearFormat.format(dateTime));
        int endYear = Integer.parseInt(yearFormat.format(now));
        JLog.i("startYear:" + startYear + " endYear:" + endYear);


        if (dateTime == null || now == null) {
            return temp;
        }

        int dayNum = endYear - startYear;
        if (dayNum < 1) {
            //在一天之内：上午/下午 时:分
            SimpleDateFormat dateFormat = new SimpleDateFormat("a h:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        } else if (dayNum > 1000) {
            //日期数值相差超过1000：年/月/日
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy/M/d");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        } else {
            //其他：月/日 时:分
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "M/d HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            temp = dateFormat.format(dateTime);
        }
        return temp;
    }
}
