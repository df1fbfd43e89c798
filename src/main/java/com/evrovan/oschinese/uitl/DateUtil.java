/*
 * Date and time helpers. Times of day are [hour, minute] arrays, compared as minutes since
 * midnight. Server timestamps become epoch millis read in Asia/Shanghai, day gaps come from year
 * lengths plus day-of-year, and end dates are reformatted for display. Parse failures return 0 or
 * the input instead of throwing.
 */
package com.evrovan.oschinese.uitl;

import android.text.TextUtils;

import com.evrovan.jlog.JLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

	private static String TAG = "d0";

	/**
	 * 判断一个时间是否在一个时间段内
	 * 如：8:00-20:00
	 * 10:00-9:00
	 * 判断12:00是否在这个时间段内
	 *
	 * @param nowTime   需要判断的时间 如10:00
	 * @param startTime 需要判断它是否在这个时间段内的开始时间 如8:00
	 * @param endTime   需要判断它是否在这个时间段内的结束时间 如 20:00
	 * @return true表示在时间段内 false表示不在时间段内
	 */
	public static boolean isTimeInRange(int[] nowTime , int[] startTime , int[] endTime) {
		// Any null array, or one whose length is not 2, gives false.
		if (nowTime == null || startTime == null || endTime == null || nowTime.length != 2 || startTime.length != 2 || endTime.length != 2) {
			return false;
		}
		int sT = startTime[0] * 60 + startTime[1]; //起始时间
		int eT = endTime[0] * 60 + endTime[1]; //终止时间
		int cT = nowTime[0] * 60 + nowTime[1]; //需要判断的时间
		// A start after the end means the range crosses midnight. Example 22:00-06:00: sT=1320 and
		// eT=360; 23:30 is 1410 and 05:59 is 359, both inside, while 06:00 is 360 and falls
		// outside.
		if (sT > eT) { //time1(10:00)>time2(09:00) 表示跨天,正常判断
			if (cT < eT || cT >= sT) {
				return true;
			} else {
				return false;
			}
		} else if (sT < eT) { //正常情况 如8:00-20:00
			// The start is inclusive and the end exclusive; an equal start and end form an empty
			// range.
			if (cT >= sT && cT < eT) {
				return true;
			} else {
				return false;
			}
		} else { //两个时间相同
			return false;
		}
	}

	public static long parseToMillis(String time){
		if (TextUtils.isEmpty(time)){
			return 0;
		}else {
			// A T separator becomes a space and a Z is dropped so ISO-style text fits the pattern;
			// the zone stays fixed to Asia/Shanghai whatever the Z said.
			if (time.contains("T")) {
				time = time.replace("T", " ");
			}
			if (time.contains("Z")) {
				time = time.replace("Z", "");
			}
			JLog.i(TAG , "转换前time---->" + time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			long millsTime = 0;
			try {
				Date date = sdf.parse(time);
				JLog.i(TAG,"转换前date---->"+date.toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				millsTime = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			JLog.i(TAG , "获取到的毫秒值millsTime---->" +millsTime);
			return millsTime;
		}
	}


	public static boolean isTimeAfter(int[] time1 , int[] time2) {
		if (time1 == null || time2 == null || time1.length != 2 || time2.length != 2) {
			return false;
		}
		// True only when time1 is strictly later, with no midnight wrap; equal times give false.
		return time1[0] * 60 + time1[1] > time2[0] * 60 + time2[1];
	}

	public static int daysBetween(String date1,String date2)
	{
		// Dates are parsed in the default time zone, and Math.abs keeps the result non-negative.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {
			Date Date1 = myFormatter.parse(date1);
			Date Date2 = myFormatter.parse(date2);

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(Date1);


			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(Date2);

			int dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
			int dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
			int year1 = cal1.get(Calendar.YEAR);
			int year2 = cal2.get(Calendar.YEAR);

			//不同年
			if(year1!=year2){
				// The years are swapped so the loop runs forward. Example: day 365 of a 365-day
				// year to day 1 of the next gives 365 + (1 - 365) = 1.
				if (year1 > year2) {
					int tmp = year1; year1 = year2; year2 = tmp;
					tmp = dayOfYear1; dayOfYear1 = dayOfYear2; dayOfYear2 = tmp;
				}
				int timeDistance = 0 ;
				for (int i = year1 ; i < year2 ; i ++)
				{
					if(i%4==0 && i%100!=0 || i%400==0)    //闰年
					{
						timeDistance += 366;
					}
					else    //不是闰年
					{
						timeDistance += 365;
					}
				}
				return Math.abs(timeDistance+(dayOfYear2-dayOfYear1)) ;
			}
			else    //同一年
			{
				return Math.abs(dayOfYear2-dayOfYear1);
			}

		}catch (ParseException e){
			e.printStackTrace();
		}
		// A parse failure returns 0, the same as identical dates.
		return 0;
	}

	/**
	 * 套餐有效期：服务器给的 yyyyMMddHHmmss 显示为 yyyy/MM/dd（与首页的有效期一致），解析不了时原样返回。
	 */
	public static String formatPeriod(String endTime) {
		if (TextUtils.isEmpty(endTime)) {
			return "";
		}
		try {
			// Unparseable text comes back unchanged, and empty input gives an empty string.
			Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).parse(endTime);
			return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return endTime;
		}
	}

	public static String getCurrentDate() {
		SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return mFormatter.format(new Date());
	}
	public static long getCurrentMillis(){
		long millsTime = System.currentTimeMillis();
		JLog.i(TAG , "获取到的当前时间millsTime---->" +millsTime);
		return millsTime;
	}


	public static String getCurrentTime() {
		//24小时制的 HH:mm
		Calendar calendar = Calendar.getInstance();
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMin = calendar.get(Calendar.MINUTE);
		// Zero-padded, so 9 hours 5 minutes gives "09:05".
		String hourStr = String.format(Locale.getDefault(), "%02d", nowHour);
		String minStr = String.format(Locale.getDefault(), "%02d", nowMin);
		return hourStr+":"+minStr;
	}
}
