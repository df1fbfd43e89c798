/*
 * Converts compact fourteen-digit timestamps, read as Asia/Shanghai time, into display strings in
 * the device's default zone, and builds relative or hour-rounded strings from the current clock.
 * Every method is static and creates its own SimpleDateFormat, so no formatter is shared between
 * calls. compareChineseDateTimes reads the "yyyy年MM月dd日 HH:mm" form that convertToLocalTime
 * prints. isCompactDateOrdered compares the raw compact form. Parse failures are caught and become
 * fallback results instead of exceptions.
 */
package com.evrovan.oschinese.uitl;

import com.evrovan.jlog.JLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Null gives an empty string, and anything shorter than fourteen characters is returned
     * untouched, so text that is already formatted passes through. A string that fails to parse is
     * also returned as given. Because the input is read as Shanghai wall-clock time and printed in
     * the device zone, a device set to UTC shows a time eight hours earlier.
     */
    public static String convertToLocalTime(String date) {
        String result = "";
        if (date == null) {
            return "";
        }
        if (date.length() < 14) {
            return date;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date parse = formatter.parse(date);
            JLog.i("TAG", "changeZoneTime--------->date" + parse.toString());

            formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            formatter.setTimeZone(TimeZone.getDefault());
            result = formatter.format(parse);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Returns 1 when the first time is later, -1 when it is earlier and 0 when they are equal. If
     * either string fails to parse, it also returns 0, so malformed input looks the same as equal
     * times.
     */
    public static int compareChineseDateTimes(String dateStr1, String dateStr2) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        try {

            Date dt1 = formatter.parse(dateStr1);
            Date dt2 = formatter.parse(dateStr2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true when the first compact timestamp is the same as or later than the second, and
     * false only when it is strictly earlier. A parse failure also returns true. Both sides are
     * read in the same zone, so the zone does not affect the ordering.
     */
    public static boolean isCompactDateOrdered(String dateStr1, String dateStr2) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {

            Date dt1 = formatter.parse(dateStr1);
            Date dt2 = formatter.parse(dateStr2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return true;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return false;
            } else {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Compares yyyyMMdd values parsed as integers. A day not before today gives "今天 HH:mm", the
     * calendar day before today gives "昨天 HH:mm", this year or last year drops the year, and older
     * dates keep the full form. The integer difference jumps at month boundaries, so yesterday is
     * found through Calendar and not through betweenDay == 1.
     */
    public static String formatRelativeDate(java.util.Date inDate) {
        Long curTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String result = formatter.format(inDate);
        formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatterYyyy = new SimpleDateFormat("yyyy");

        int nowDate = Integer.parseInt(formatter.format(curTime));
        int day = Integer.parseInt(formatter.format(inDate));
        int nowYear = Integer.parseInt(formatterYyyy.format(curTime));
        int year = Integer.parseInt(formatterYyyy.format(inDate));
        int betweenDay = nowDate - day;
        int betweenYear = nowYear - year;
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTimeInMillis(curTime);
        yesterdayCal.add(Calendar.DATE, -1);
        int yesterday = Integer.parseInt(formatter.format(yesterdayCal.getTime()));
        if (betweenDay < 1) {
            // Keeps the text after the first space, which is the HH:mm part.
            result = "今天 " + (result.substring(result.indexOf(" ") + 1, result.length()));
        } else if (day == yesterday) {
            result = "昨天 " + (result.substring(result.indexOf(" ") + 1, result.length()));
        } else {
            if (betweenYear <= 1) {
                // Cutting after "年" leaves "MM月dd日 HH:mm".
                result = (result.substring(result.indexOf("年") + 1, result.length()));
            }
        }
        return result;
    }

    /**
     * Formats the date day - 1 days from now, so 1 gives today, 0 gives yesterday and 2 gives
     * tomorrow.
     */
    public static String getDayString(int day) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String dateStr = formatter.format(date);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day - 1);
        dateStr = formatter.format(cal.getTime());
        return dateStr;
    }

    /**
     * Shifts now by day days, then rounds up to the next whole epoch hour. For example, 10:20:05
     * becomes 11:00, while a time exactly on the hour stays as it is. Epoch hours match local full
     * hours only when the zone offset is a whole number of hours.
     */
    public static String getHourRoundedDateTime(int day) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateStr = formatter.format(date);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);
        Date date_ = cal.getTime();
        long dateLong = date_.getTime();
        int hour_second = 3600 * 1000;
        long remainder = dateLong % hour_second;
        long dateHourPart = dateLong / hour_second;

        if (remainder != 0) {
            dateLong = (dateHourPart + 1) * hour_second;
        }

        dateStr = formatter.format(new Date(dateLong));
        return dateStr;
    }


    /**
     * Uses the same rounding as getHourRoundedDateTime, printed as "yyyy.MM.dd HH:mm".
     */
    public static String getHourRoundedDateTimeDot(int day) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String dateStr = formatter.format(date);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);
        Date date_ = cal.getTime();
        long dateLong = date_.getTime();
        int hour_second = 3600 * 1000;
        long remainder = dateLong % hour_second;
        long dateHourPart = dateLong / hour_second;

        if (remainder != 0) {
            dateLong = (dateHourPart + 1) * hour_second;
        }

        dateStr = formatter.format(new Date(dateLong));
        return dateStr;
    }

    /**
     * Divides by 60, rounds up and adds a minus sign, so 61 gives "-2分钟" and 120 gives "-2分钟".
     * Zero or a negative value gives an empty string.
     */
    public static String formatDurationMinutes(long remainder) {
        if (remainder <= 0) {
            return "";
        } else {
            long remainderShow = 0;
            if (remainder % 60 == 0) {
                remainderShow = remainder / 60;
            } else {
                remainderShow = remainder / 60 + 1;
            }
            return "-" + remainderShow + "分钟";

        }
    }

    /**
     * 将数字时间20180212210000转换成指定格式如，2018-02-12 21：00
     *
     * @param date 数字时间
     */
    public static String convertToLocalDateMinute(String date) {
        String result = "";
        if (date == null) {
            return "";
        }
        if (date.length() < 14) {
            return date;
        }
        // Uses the same Shanghai-to-device-zone conversion and fallbacks as convertToLocalTime;
        // only the output pattern differs.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date parse = formatter.parse(date);
            JLog.i("TAG", "changeZoneTime--------->date" + parse.toString());

            formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
            formatter.setTimeZone(TimeZone.getDefault());
            result = formatter.format(parse);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Follows the same input rules as convertToLocalTime but drops the time. On a device in a zone
     * behind Shanghai, an early-morning Shanghai time shows the previous date.
     */
    public static String convertToLocalDate(String date) {
        String result = "";
        if (date == null) {
            return "";
        }
        if (date.length() < 14) {
            return date;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date parse = formatter.parse(date);
            JLog.i("TAG", "changeZoneTime--------->date" + parse.toString());

            formatter = new SimpleDateFormat("yyyy-MM-dd");
            formatter.setTimeZone(TimeZone.getDefault());
            result = formatter.format(parse);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * Uses the same conversion and keeps the seconds.
     */
    public static String convertToLocalDateTime(String date) {
        String result = "";
        if (date == null) {
            return "";
        }
        if (date.length() < 14) {
            return date;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date parse = formatter.parse(date);
            JLog.i("TAG", "changeZoneTime--------->date" + parse.toString());

            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());
            result = formatter.format(parse);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

}
