/*
 * Turns numeric timestamps and date strings into display text, calendar fields and differences,
 * all in the device's default time zone. The VIP expiry, bill time, month, year and bill month
 * helpers first pass the value through toMillSec, which scales it to 13 digits so second-based and
 * millisecond-based inputs give the same date. getTimeString, isSameDay, isOverOneDayHour and
 * getDayDiffOtherDay take milliseconds as given, while getTimeDiffOtherTime treats its difference
 * as seconds. String input is parsed by getDateByString, which returns null when parsing fails,
 * and isBirthday and getBirthDayDate build on it. Each call creates its own SimpleDateFormat or
 * Calendar, so calls share no formatter state.
 */
package refactor.common.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.elberel.funchat.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Function: 时间格式转换工具类
 */
public class FZTimeUtils {
    /**
     * In SimpleDateFormat, hh is the 12-hour clock (01–12) with no AM/PM marker in these patterns,
     * while HH is the 24-hour clock (00–23).
     */
    public static final String YYMMDD = "yyyy-MM-dd";
    public static final String YYMMDDHHMM12 = "yyyy-MM-dd hh:mm";
    public static final String YYMMDDHHMM24 = "yyyy-MM-dd HH:mm";
    public static final String YYMMDDHHMMSS12 = "yyyy-MM-dd hh:mm:ss";
    public static final String YYMMDDHHMMSS24 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Null or empty input gives an empty string. A non-numeric string makes Long.parseLong throw
     * NumberFormatException, which reaches the caller. Because toMillSec normalises the length,
     * 1500000000 and 1500000000000 format to the same yyyy-MM-dd text.
     */
    public static String formatVipExpireTime(String last_time) {
        //此处传入的时间是秒还是毫秒不清楚，只保留日期
        if (last_time == null || last_time.isEmpty()) {
            return "";
        }

        Date date = new Date(toMillSec(Long.parseLong(last_time)));
        SimpleDateFormat sdf = new SimpleDateFormat(YYMMDD);
        return sdf.format(date);
    }

    /**
     * 获得账单的时间格式
     *
     * @param time
     * @return 格式 月-日 小时:分钟
     */
    public static String getFomatBillTime(long time) {
        // The month is unpadded but the day is padded, so the fifth of March at 14:07 prints as
        // 3-05 14:07.
        Date date = new Date(toMillSec(time));
        SimpleDateFormat sdf = new SimpleDateFormat("M-dd HH:mm", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * Calendar.MONTH counts January as 0, so 1 is added to return 1–12.
     */
    public static int getMonth(long time_10) {
        Date date = new Date(toMillSec(time_10));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getYear(long time_10) {
        Date date = new Date(toMillSec(time_10));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    /**
     * The pattern prints the four-digit year followed by 年, then the unpadded month (1–12)
     * followed by 月.
     */
    public static String getFomatBillMonth(long time_10) {
        Date date = new Date(toMillSec(time_10));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * @param time
     * @param standardTime
     * @return int[]{day, hour, minute}
     */
    public static int[] getTimeDiffOtherTime(long time, long standardTime) {
        // The absolute difference is taken, so argument order does not matter. It is not passed
        // through toMillSec and is divided as seconds.
        long diff;
        if (time > standardTime) {
            diff = time - standardTime;
        } else if (time < standardTime) {
            diff = standardTime - time;
        } else {
            return new int[]{0, 0, 0};
        }
        // For example, a difference of 90061 seconds is 86400 + 3600 + 60 + 1, which gives {1, 1,
        // 1}. Leftover seconds are dropped and the day count is not capped.
        int day = (int) (diff / (60 * 60 * 24));
        int hour = (int) (diff % (60 * 60 * 24) / (60 * 60));
        int minute = (int) (diff % (60 * 60) / 60);
        return new int[]{day, hour, minute};
    }

    /**
     * time is used as milliseconds without toMillSec, and zero or a negative value means the
     * current moment. Any exception, such as a null or invalid pattern that the SimpleDateFormat
     * constructor rejects, is turned into an empty string.
     */
    public static String getTimeString(long time, String dataStr) {

        try {
            Date d = time <= 0 ? new Date() : new Date(time);
            SimpleDateFormat dateFormat = new SimpleDateFormat(dataStr);
            return dateFormat.format(d);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据时间 转化 成Date对象
     */
    public static Date getDateByString(String timeString, String format) {
        // Only ParseException is caught, and it leaves date null. Parsing uses the default locale
        // and SimpleDateFormat's default lenient mode, so an out-of-range field such as month 13
        // rolls over instead of failing.
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(timeString);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * 判断输入的参数时间是否与今天的月和日一致
     */
    public static boolean isBirthday(String birthday) {
        // Empty text, and strings whose year is written as 0000, are rejected before any parsing.
        if (TextUtils.isEmpty(birthday)) {
            return false;
        }
        if (birthday.startsWith("0000")) {
            return false;
        }
        Date date = getDateByString(birthday, "yyyy-MM-dd");
        if (date == null) {
            return false;
        }

        // Today's month and day must be read before setTime reuses this Calendar for the parsed
        // date; otherwise the date would be compared with itself. Only month and day of month are
        // compared, so the year plays no part.
        Calendar calendar = Calendar.getInstance();
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DATE);
        calendar.setTime(date);
        int targetMonth = calendar.get(Calendar.MONTH);
        int targetDay = calendar.get(Calendar.DATE);
        return nowDay == targetDay && nowMonth == targetMonth;
    }

    public static Date getBirthDayDate(String birthday) {
        try {
            // Null or empty input falls through to the current date. A non-empty string that fails
            // to parse returns the null from getDateByString, so callers can still receive null.
            if (!TextUtils.isEmpty(birthday)) {
                return FZTimeUtils.getDateByString(birthday, "yyyy-MM-dd");
            }
        } catch (Exception e) {
        }
        return new Date();
    }

    /**
     * 是否同一天啊
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both millisecond values are compared as yyyy-MM-dd strings in the default time zone, so
        // 23:59 and 00:01 of the next day count as different days even though they are two minutes
        // apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String day1 = dateFormat.format(new Date(time1));
        String day2 = dateFormat.format(new Date(time2));
        return day1.equals(day2);
    }

    /**
     * 两个时间戳相减, 看是否超过一天
     *
     * @param timeMills1
     * @param timeMills2
     * @return true 超过1天
     */
    public static boolean isOverOneDayHour(long timeMills1, long timeMills2) {
        // Because the test is >=, a gap of exactly 86,400,000 ms already counts as over one day.
        long timeInterval = Math.abs(timeMills1 - timeMills2);
        return timeInterval >= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 与服务器同步的时间
     */
    public static long getServerTime() {
        // Returns whatever value Prefs currently holds; no network call is made here.
        return Prefs.getInstance().getServerTime();
    }

    /**
     * 时间戳转换为毫秒级别
     *
     * @param time_10
     * @return 13位 毫秒级别
     */
    public static long toMillSec(long time_10) {
        // The value is scaled by its count of decimal digits so the result has 13 digits. A
        // 10-digit 1500000000 gives lengthDiff 3 and becomes 1500000000000. A 13-digit value is
        // divided by 10^0 and stays the same, and a 16-digit value is divided by 1000.
        int lengthDiff = 13 - String.valueOf(time_10).length();
        double time_13;
        if (lengthDiff > 0) {
            time_13 = time_10 * Math.pow(10, lengthDiff);
        } else {
            time_13 = time_10 / Math.pow(10, -lengthDiff);
        }
        // The cast truncates the double toward zero, so any digits beyond the 13th are dropped.
        return (long) time_13;
    }

    /**
     * 返回两时间相差的天数，不足一天的不算一天
     *
     * @param targetTime  较大的时间
     * @param standarTime 较小的时间
     * @return 相差天数 | 出错为－1
     */
    public static int getDayDiffOtherDay(long targetTime, long standarTime) {
        // The same -1 is returned when the target is earlier and when the calculation throws, so
        // callers cannot tell those two cases apart.
        if (targetTime < standarTime) return -1;

        try {
            Calendar calendarTarget = Calendar.getInstance();
            calendarTarget.setTimeInMillis(targetTime);
            Calendar calendarStandar = Calendar.getInstance();
            calendarStandar.setTimeInMillis(standarTime);

            // Only calendar days are compared and times of day are ignored, so 23:00 and 01:00 of
            // the next day give 1.
            int targetYear = calendarTarget.get(Calendar.YEAR);
            int standarYear = calendarStandar.get(Calendar.YEAR);
            int targetDay = calendarTarget.get(Calendar.DAY_OF_YEAR);
            int standarDay = calendarStandar.get(Calendar.DAY_OF_YEAR);

            if (targetYear > standarYear) {
                // Across a year end, the days left in the earlier year and all full years between
                // them are added. For example, if
                // the earlier date is Dec 30 (day 364 of 365) and the target is Jan 2 (day 2), the
                // result is 2 + 365 − 364 = 3.
                targetDay += calendarStandar.getActualMaximum(Calendar.DAY_OF_YEAR) - standarDay;
                // The loop reuses calendarStandar for each full year in between. This does not
                // disturb the result, because standarYear and standarDay were already read.
                // getActualMaximum adds 366 for a leap year and 365 otherwise.
                for (int year = standarYear + 1; year < targetYear; year++) {
                    calendarStandar.set(year, Calendar.JANUARY, 1);
                    targetDay += calendarStandar.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                return targetDay;
            }

            return targetDay - standarDay;
        } catch (Exception e) {
        }
        return -1;
    }
}
