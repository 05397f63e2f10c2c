/*
 * Converts between millisecond timestamps, formatted strings and short Chinese labels for display.
 * dateTimeRule labels the time elapsed since now using fixed-length unit constants. timeRule and
 * fromatDateCompare instead place a timestamp against calendar boundaries, which come from
 * todayTimestampRange, yearTimestampRange or startOfDay. All calendar work uses
 * Calendar.getInstance, so results follow the device's default time zone at call time. Most
 * formatters build a new SimpleDateFormat per call; getDateFormat keeps one per thread in a
 * ThreadLocal, since SimpleDateFormat is not thread-safe.
 */
package com.netease.nim.uikit.x7.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期和时间格式化类  
 */

public class X7DateTimeUtil {
    private static final String TAG = "DateTimeUtil";
    public static final long MINLLIS_PER_SECOND = 1000; // 毫秒
    public static final long MILLIS_PER_MINUTE = 60000; // 毫秒
    public static final long MILLIS_PER_HOUR = 3600000; // 毫秒
    public static final long MILLIS_PER_DAY = 86400000; // 毫秒
    /**
     * A month is a fixed 30 days (30 × 86,400,000) and a year a fixed 365 days, so month and year
     * counts derived from these are approximate.
     */
    public static final long MILLIS_PER_MONTH = 2592000000L; // 毫秒
    public static final long MILLIS_PER_YEAR = 31536000000L; // 毫秒

    private static String pattern1 = "HH:mm";//时分
    private static String pattern2 = "MM-dd";//月日
    private static String pattern3 = "yy-MM-dd";//年月日
    /**
     * Holds one yyyy-MM-dd formatter per thread, created lazily by getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * 根据时间戳获取描述性时间，如3分钟前，1天前
     */
    public static String dateTimeRule(long time) {
        Date date = new Date();
        // Elapsed milliseconds. A future timestamp gives a negative value, which lands in the
        // first branch. Each later count uses integer division: 90,000 ms fails the one-minute
        // test, passes the one-hour test, and gives 90,000 / 60,000 = 1 minute.
        long temp = date.getTime() - time;
        if (temp <= MINLLIS_PER_SECOND*1) {
            return "刚刚";
        } else if (temp <= MILLIS_PER_MINUTE*1) {
            return (temp / MINLLIS_PER_SECOND) + " 秒前";
        } else if (temp <= MILLIS_PER_HOUR*1) {
            return (temp / MILLIS_PER_MINUTE) + " 分钟\ufffd??";
        } else if (temp <= MILLIS_PER_DAY*1) {
            return (temp / MILLIS_PER_HOUR) + " 小时\ufffd??";
        } else if (temp <= MILLIS_PER_MONTH*1) {
            return (temp / MILLIS_PER_DAY) + " 天前";
        } else if (temp <=MILLIS_PER_YEAR*1) {
            return (temp / MILLIS_PER_MONTH) + " 个月\ufffd??";
        } else if (temp > MILLIS_PER_YEAR*1) {
            return (temp / MILLIS_PER_YEAR) + " 年前";
        }
        return "";
    }

    /**
     * Picks the display form by calendar position. Outside the current year it gives yy-MM-dd;
     * within today it gives "刚刚" when at most one minute old, else HH:mm; any other day this year
     * gives MM-dd.
     */
    public static String timeRule(long time) {
        Date date = new Date();
        long millisecond = date.getTime();
        long temp = millisecond - time;
        long[] todayTimestampRange = todayTimestampRange();
        long[] yearTimestampRange = yearTimestampRange();
        // The year test runs first, so a time outside this year never reaches the today test. Both
        // ranges are inclusive up to xx:59:59.999.
        if (time < yearTimestampRange[0] || time > yearTimestampRange[1]) {
            //不在今年
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern3);
            return dateFormat.format(time);
        }
        if (time >= todayTimestampRange[0] && time <= todayTimestampRange[1]) {
            //在今天
            if (temp <= MILLIS_PER_MINUTE*1) {
                return "刚刚";
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern1);
                return dateFormat.format(time);
            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern2);
        return dateFormat.format(time);
    }

    /**
     * 计算 time 和 otherTime 相差多少天
     *
     * @param time      毫秒数
     * @param otherTime 比较的毫秒数 ---减数
     * @return返回相差天数
     */
    public static int dateSubtraction(long time, long otherTime) {
        // Counts whole 24-hour spans, not calendar days, and clamps non-positive differences to 0.
        // For example, 172,799,999 ms gives 1, and 23 hours across midnight gives 0.
        long dif = time - otherTime;
        if (dif <= 0)
            return 0;
        long temp = dif / MILLIS_PER_DAY;
        return (int) temp;
    }

    /**
     * Formats with Locale.CHINA. When X7Util.IsKong reports the pattern as empty, the pattern
     * MM/dd:HH/mm is used instead.
     */
    public static String format(long time, String pattern) {
        if (X7Util.IsKong(pattern)) {
            pattern = "MM/dd:HH/mm";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(calendar.getTime());
    }

    /**
     * 将字符串类型的时间转换为long类型
     *
     * @param dateTime 按 pattern 格式的时间转换成毫秒，解析失败时返回当前时间
     */
    public static long formatStrDateTime(String dateTime, String pattern) {
        // Only ParseException falls back to the current time. An invalid pattern throws from the
        // constructor, and a null dateTime throws from parse. Parsing is lenient here, so a month
        // of 13 rolls into the next year instead of failing.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return format.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * 判定日期是否是今天
     */
    public static boolean IsToday(String dateString) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        Calendar otherDay = Calendar.getInstance();
        // Uses the per-thread yyyy-MM-dd formatter. parse reads from the start and ignores
        // trailing text, so "2024-01-05 10:00" is read as that date. A ParseException reaches the
        // caller.
        otherDay.setTime(getDateFormat().parse(dateString));

        if (otherDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // Year and day-of-year are compared in the default zone, so the result can change when
            // the zone changes.
            int days = otherDay.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            return 0 == days;
        }
        return false;
    }

    /**
     * The returned instance is shared by all later callers on the same thread, so callers must not
     * change its pattern or leniency.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Names dates within two calendar days either side of today. Any other date is formatted with
     * pattern, which defaults to yyyy-MM-dd when empty.
     */
    public static String fromatDateCompare(long dateLong, String pattern) {
        if (X7Util.IsKong(pattern))
            pattern = "yyyy-MM-dd";

        Calendar curr = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        // Calendar days between today and the date of dateLong, in the default time zone.
        // For example, yesterday evening gives -1 (昨天), while any time tomorrow gives 1 (明天).
        int day = (int) Math.round((double) (startOfDay(calendar) - startOfDay(curr)) / X7DateTimeUtil.MILLIS_PER_DAY);

        if (day == -2) {
            return "前天";
        } else if (day == -1) {
            return "昨天";
        } else if (day == 0) {
            return "今天";
        } else if (day == 1) {
            return "明天";
        } else if (day == 2) {
            return "后天";
        } else {
            // Passes the original dateLong rather than the truncated calendar, so the time of day
            // survives in the formatted text.
            return format(dateLong, pattern);
        }
    }

    /**
     * Mutates the given Calendar in place to local midnight and returns its millis. Callers pass
     * instances they do not reuse.
     */
    private static long startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 验证是否是一个符合 pattern 格式的时间
     */
    public static boolean isValidDateTime(String dateTime, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as month 13. An invalid pattern still
        // throws from the constructor above the try, whereas a null dateTime is caught and gives
        // false.
        sdf.setLenient(false);
        try {
            sdf.parse(dateTime);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 比较两个@string类型的时间大小（HH:mm）
     *
     * @param startTime 开始时间不能为null或者@""字符串
     * @param endTime 结束时间不能为null或者""字符串
     * @return startTime大于endTime 返回-1，相等返回0，小于返回1
     */
    public static int stringTimeCompare(String startTime, String endTime) {
        // Only checks for a colon. Each side must split into integer hour and minute parts, for
        // example "12:30" into 12 and 30.
        if (X7Util.IsKong(startTime) || X7Util.IsKong(endTime) || !startTime.contains(":") || !endTime.contains(":")) {
            throw new IllegalArgumentException("起始时间和结束时间不能为空或格式不正\ufffd??");
        }

        String[] startStrs = startTime.split(":");
        String[] endStrs = endTime.split(":");
        int s_H = Integer.parseInt(startStrs[0]);
        int s_M = Integer.parseInt(startStrs[1]);
        int e_H = Integer.parseInt(endStrs[0]);
        int e_M = Integer.parseInt(endStrs[1]);
        // The three hour comparisons cover every case, so the initial -2 is always overwritten.
        // For example, "09:15" against "09:40" has equal hours and 15 < 40, so it returns 1.
        int result = -2;
        if (s_H > e_H)
            result = -1;
        if (s_H == e_H) {
            if (s_M > e_M)
                result = -1;
            if (s_M == e_M)
                result = 0;
            if (s_M < e_M)
                result = 1;
        }
        if (s_H < e_H)
            result = 1;
        return result;
    }

    /**
     * 获取当天00:00:00 和 23:59:59的时间戳
     */
    public static long[] todayTimestampRange(){
        // Returns local midnight and 23:59:59.999 of the current day as inclusive bounds.
        long[] timestampRange = new long[2];
        long start, end;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        start = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        end = calendar.getTimeInMillis();
        timestampRange[0] = start;
        timestampRange[1] = end;
        return timestampRange;
    }

    /**
     * 获取今年一月1日和十二月31日的时间戳
     */
    public static long[] yearTimestampRange() {
        // Start is 1 January 00:00:00.000 of the current year in the default zone.
        long[] timestampRange = new long[2];
        long start, end;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        start = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_YEAR, 364);
        // MONTH and DATE are set after DAY_OF_YEAR, so Calendar resolves the date from them,
        // giving 31 December in common and leap years alike.
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DATE, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        end = calendar.getTimeInMillis();
        timestampRange[0] = start;
        timestampRange[1] = end;
        return timestampRange;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss with a trailing space, in the default
     * locale, because no Locale is passed.
     */
    @SuppressLint("SimpleDateFormat")
    public static String Simpleformat() {
        Date date = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        return sdf.format(date);
    }

}
