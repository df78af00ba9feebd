/*
 * Static helpers that turn timestamps and durations into display strings. Units vary by method:
 * some take seconds and multiply by 1000, some take milliseconds, and those that go through
 * correntTime accept either. Time zones vary too: fomatTimeEN, fomatTimeEN_24, formartYYMMDD and
 * getDayOrMonth pin GMT+8, and the others use the device default. Relative and unit labels are
 * string resources read through FunChatApplication.getInstance().
 */
package com.elberel.funchat.base.utils;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

	private static final String TAG = "TimeUtils";

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @param showammpm 是不是需要显示a、p
	 * @return
	 */
	public static String fomatTimeEN(long time, boolean showammpm) {
		time = correntTime(time);
		Date date = new Date(time);
		SimpleDateFormat sdf;
		if(showammpm){
			// hh is the 12-hour clock, so 13:05 prints as 01:05, and the a field adds the AM/PM
			// marker in the default locale.
			sdf = new SimpleDateFormat("hh:mm a");
		}else{
			sdf = new SimpleDateFormat("hh:mm");
		}
		
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);
	}

	public static String fomatTimeEN_24(long time) {
		time = correntTime(time);
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);
	}

	// 秒级时间戳转换为毫秒
	public static long correntTime(long time) {
		// Values strictly between 100000000 and 9999999999 are taken as seconds, and everything
		// else, including 0 and negatives, is returned unchanged. Example: 1500000000 becomes
		// 1500000000000, which is above the upper bound, so the recursive call returns it as is.
		if (time > 100000000 && time < 9999999999L) {
			return correntTime(time * 1000);
		}
		return time;
	}

	/**
	 * duration is in seconds, and leftover seconds are dropped. 3725 gives 1 hour and 2 minutes,
	 * each followed by its unit string, and anything under 60 gives an empty string.
	 */
	public static String getShowHourMinute(long duration) {
		long hour = (duration / 3600);
		long minute = (duration / 60) % 60;
		AppLog.d(TAG, "getShowHourMinute,hour:"+hour+",minute:"+minute);
		String result = "";
		if (hour > 0) {
			result = result + hour + FunChatApplication.getInstance().getString(R.string.TimeUtilsHour);
		}
		if (minute > 0) {
			result = result + minute + FunChatApplication.getInstance().getString(R.string.minueSimple);
		}
		return result;
	}

	public static String getShowHourMinuteSecond(long duration) {
		long hour = (duration / 3600);
		long minute = (duration / 60) % 60;
		// Same split plus seconds: 3725 gives 1, 2 and 5, and a zero part is left out entirely.
		long second = duration % 60;

		AppLog.d(TAG, "getShowHourMinuteSecond,hour:"+hour+",minute:"+minute+",second:"+second);
		String result = "";
		if (hour > 0) {
			result = result + hour + FunChatApplication.getInstance().getString(R.string.TimeUtilsHour);
		}
		if (minute > 0) {
			result = result + minute + FunChatApplication.getInstance().getString(R.string.minueSimple);
		}
		if (second > 0) {
			result = result + second + FunChatApplication.getInstance().getString(R.string.source);
		}
		return result;
	}

	/**
	 * 将 yyyy/MM/dd HH:mm:ss 格式的日期转换为“多久以前”的描述
	 * 
	 * @param riqi 日期字符串
	 * @return 解析失败时返回空字符串
	 */
	public static String timeAgo(String riqi) {
		String timeDate = "";

		// Parsed in the default time zone. A string that does not match returns an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
		try {
			Date date = format.parse(riqi);  
			timeDate =  getTime(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		return timeDate;
	}


	/**
	 * 将毫秒时间戳转换为“多久以前”的描述
	 * 
	 * @param longtime 毫秒数
	 * 
	 * @return
	 */
	public static String timeAgo(long longtime) {
		return getTime(new Date(longtime));
	}

	private static String getTime(Date date) {
		String timeDate;

		// timeDiff is in seconds and negative for future dates, which therefore land in the first
		// branch. The counts are truncated, so 5400 seconds is 90 minutes and picks the one-hour
		// string, while 7200 gives 2 with the hour suffix. From 30 days on, the date itself is
		// printed.
		long timeDiff = ((new Date()).getTime()-date.getTime())/1000;
		long resultMin = Math.abs(timeDiff / 60);
		long resultH = Math.abs(resultMin / 60);
		long resultD = Math.abs(resultH / 24);

		if (timeDiff <= 15) {
			timeDate = FunChatApplication.getInstance().getString(R.string.justnow);
		} else if (timeDiff < 60) {
			timeDate = timeDiff + FunChatApplication.getInstance().getString(R.string.sourceLater);
		} else if (timeDiff < 60*2) {
			timeDate = FunChatApplication.getInstance().getString(R.string.oneMinueLater);
		}
		else if (resultMin < 60) {
			timeDate = resultMin + FunChatApplication.getInstance().getString(R.string.minueFront);
		}
		else if (resultMin < 60*2) {
			timeDate = FunChatApplication.getInstance().getString(R.string.onehourPre);
		}
		else if (resultH < 24) {
			timeDate = resultH + FunChatApplication.getInstance().getString(R.string.hourFront);
		}
		else if (resultH < 24*2) {
			timeDate = FunChatApplication.getInstance().getString(R.string.oneDayFront);
		}else if (resultD < 30) {
			timeDate = resultD + FunChatApplication.getInstance().getString(R.string.dayFront);
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			timeDate = sdf.format(date);
		}

		return timeDate;
	}
	
	public static String getTime(String sec , String format){
		if(null != sec && sec.length() > 0){
			long sec_time = 0;
			try{
				// An unparsable string leaves sec_time at 0, so the epoch is formatted rather than
				// an empty string returned.
				sec_time = Long.parseLong(sec);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String result = sdf.format(sec_time * 1000);
			return result;
		}

		return "";
	}
	
	public static String getTime(long sec , String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(sec * 1000);
		return result;
	}
	

	/**
	 * 显示语音消息时间
	 * 时间超过24小时显示日期加时间；
	 * 时间在24小时内显示实际时间点；
	 * @param sec
	 * @param todayFormat
	 * @param otherFormat
	 * @return
	 */
	public static String timeAgo(long sec , String todayFormat, String otherFormat){
		String timeDate = "";
		long curTime = System.currentTimeMillis();
		long oldTime = sec*1000;

		// The window is a rolling 24 hours, not the calendar day. The minute difference is
		// truncated to whole hours and made absolute, so a time 23 hours 59 minutes in the past or
		// future still uses todayFormat.
		long timeDiff = ((curTime-oldTime)/1000)/60;
		long result = Math.abs(timeDiff / 60);//多少小时
		SimpleDateFormat sdf;
		if(result < 24){
			sdf = new SimpleDateFormat(todayFormat);//24小时内
		}else{
			sdf = new SimpleDateFormat(otherFormat);//超过24小时
		}
		timeDate =  sdf.format(oldTime);
		return timeDate;
	}
	
	/**
	 * 当年的时间按照一种方式显示，其它年份按照另外一种方式显示。
	 * @param sec 时间，以秒为单位
	 * @param todayFormat 当年的时间格式
	 * @param otherFormat 其它年份的时间格式
	 * @return
	 */
	public static String getTime(long sec , String todayFormat, String otherFormat){
		
		Calendar cal = Calendar.getInstance();
		cal.clear();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The same Calendar is reused, so the current year is read before it is moved to the given
        // time. Both years are taken in the default zone.
        long curYear = cal.get(Calendar.YEAR);
        
        cal.clear();
        cal.setTimeInMillis(sec *1000);
        long theYear = cal.get(Calendar.YEAR);
        
        AppLog.d(TAG, "getTime,theYear:"+theYear+",curYear:"+curYear);
        
        if(theYear == curYear){
        	SimpleDateFormat sdf = new SimpleDateFormat(todayFormat);
        	String result = sdf.format(sec *1000);
        	return result;
        }else{
        	SimpleDateFormat sdf = new SimpleDateFormat(otherFormat);
        	String result = sdf.format(sec *1000);
        	return result;
        }
	}


	/**
	 * 返回时间显示格式
	 * yy-MM-dd HH:mm
	 * MM-dd HH:mm
	 * 昨天、前天
	 * HH:mm
	 * @param time 毫秒数
	 * @return
	 */
	public static String formartDateTime(long time) {
		Calendar curTime = Calendar.getInstance();
		// 当前日期
		long equalDay = curTime.get(Calendar.DAY_OF_YEAR);
		// 判断是否是当年
		long equalYear = curTime.get(Calendar.YEAR);

		// Today's day-of-year and year are read before this call moves the Calendar to the given
		// time. Days are compared only within one year, so a yesterday across the new year gets
		// yy-MM-dd, and a later time this year gives a negative difference and MM-dd HH:mm.
		curTime.setTimeInMillis(time);
		// 传递进来的日期
		long day = curTime.get(Calendar.DAY_OF_YEAR);
		// 传递进来的年份
		long year = curTime.get(Calendar.YEAR);
		SimpleDateFormat dateFormat = new SimpleDateFormat();
		long dfDay = 0;
		if (equalYear == year) {
			// 时间差，相差日期
			dfDay = equalDay - day;
			if (dfDay == 0) {
			    // 今天
				dateFormat.applyPattern("HH:mm");
			} else if (dfDay == 1) {
			    //  昨天
				dateFormat.applyPattern(FunChatApplication.getInstance().getString(R.string.Yesterday));
			} else if(dfDay == 2){
				// The Yesterday and anteayer strings are applied as patterns, so unquoted ASCII
				// letters in them are read as date fields.
				dateFormat.applyPattern(FunChatApplication.getInstance().getString(R.string.anteayer));
			} else {
			    // 当年的显示当年的时间
				dateFormat.applyPattern("MM-dd HH:mm");
			}
		} else {
		    // 不是当年的时间，显示年月日
			dateFormat.applyPattern("yy-MM-dd HH:mm");
		}
		return dateFormat.format(new Date(time));
	}


	/**
	 * 根据毫秒数转换成 时：分：秒
	 * @param m
	 * @return
	 */
	public static String getHHMMSS(long m) {
		// m is in milliseconds. Only more than one day is rejected, so exactly 86400000 gives
		// 24:00:00.
		if (m > 1000 * 60 * 60 * 24)
			return "00:00:00";

		long h, M, mS;
		h = m / (1000 * 60 * 60);
		m = m % (1000 * 60 * 60);
		// Exact hours and exact minutes return early without padding, e.g. 3600000 gives 1:00:00.
		// Otherwise every part is padded, so 3723000 gives 01:02:03. Milliseconds below a second
		// are dropped.
		if (m == 0)
			return h + ":00:00";
		M = m / (1000 * 60);
		m = m % (1000 * 60);
		if (m == 0)
			return h + ":" + M + ":00";
		mS = m / 1000;
		return formatTime(h) + ":" + formatTime(M) + ":" + formatTime(mS);
	}

	private static String formatTime(long time) {
		// Values up to 9 get one leading zero: 5 gives 05, and 12 stays 12.
		return (time > 9 ? "" : "0") + time;
	}


	public static String getMMSS(long m) {
		long h, M, mS;
		h = m / (1000 * 60 * 60);
		m = m % (1000 * 60 * 60);
		if (m == 0) {
			return h > 0 ? h + ":00:00" : "00:00";
		}
		M = m / (1000 * 60);
		m = m % (1000 * 60);
		if (m == 0)
			return h > 0 ? h + ":" + M + ":00" : M + ":00";
		mS = m / 1000;
		if (h > 0) {
			// Hours are folded into the minutes, so 3723000 gives 62:03. Under an hour, 65000
			// gives 01:05, and 0 gives 00:00.
			return formatTime(M + (h * 60)) + ":" + formatTime(mS);
		}
		return formatTime(M) + ":" + formatTime(mS);
	}


	// 时间类型 0：日期，1：星期数，2：月份数
	public static int getDayOrMonth(long time, int type){
		Calendar curTime = Calendar.getInstance();
		curTime.clear();
		curTime.setTimeInMillis(time * 1000);
		// time is in seconds. Setting the zone after the instant keeps the instant and recomputes
		// the fields in GMT+8. MONTH is zero-based and DAY_OF_WEEK starts at 1 for Sunday, and an
		// unknown type returns 0.
		curTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		switch (type){
			case 0 :
				return curTime.get(Calendar.DAY_OF_MONTH);
			case 1 :
				return curTime.get(Calendar.DAY_OF_WEEK);
			case 2 :
				return curTime.get(Calendar.MONTH);
			default:
				break;
		}
		return 0;
	}


	/**
	 * 改为格式yyyy-MM-dd
	 * @param time
	 * @return
	 */
	public static String formartYYMMDD(long time) {
		time = correntTime(time);
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);
	}
	
	/**
	 * 改为自定义格式
	 * @param time
	 * @return
	 */
	public static String getFormatTime(long time,String format) {
		time = correntTime(time);
		Date date = new Date(time);
		// Unlike formartYYMMDD, this uses the device's default time zone. Locale.CHINA only
		// affects localized names such as months or weekdays.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);
	}

}
