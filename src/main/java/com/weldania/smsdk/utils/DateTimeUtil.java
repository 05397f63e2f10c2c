/*
 * Converts between epoch milliseconds and text, all in the default time zone. Parsing uses
 * SimpleDateFormat with Locale.CHINA: it is strict in parseTime, reformatTime and isValidDate but
 * lenient in parseMillis. Relative labels come from three methods: formatRelativeDay compares
 * midnight-truncated days, getTimeAgo buckets elapsed milliseconds with the constants below, and
 * formatSmartTime picks a pattern from the getTodayRange and getThisYearRange bounds. Each call
 * builds its own formatter, so none is shared between threads.
 */
package com.weldania.smsdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.weldania.base.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间：格式化工具
 */
public class DateTimeUtil {


    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long HOUR_MILLIS = 60 * 60 * 1000;
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * The L suffix forces long arithmetic: 30 days is 2,592,000,000 ms, beyond the int maximum of
     * 2,147,483,647, and the year constant is larger still. Months count as a fixed 30 days and
     * years as 365.
     */
    public static final long MONTH_MILLIS = 30 * 24 * 60 * 60 * 1000L;
    public static final long YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;

    private static final String TAG = "DateTimeUtil";
    private static String TIME_FORMAT = "HH:mm";
    private static String MONTH_DAY_FORMAT = "MM-dd";

    private static String YEAR_MONTH_DAY_FORMAT = "yy-MM-dd";

    /**
     * @param date   对象
     * @param format 格式，可以 null属性
     */
    public static String formatMillis(long date, String format) {

        // A null or empty pattern falls back to a file-name style stamp with millisecond
        // precision.
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd_HH-mm-ss-SSS";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 相对时间
     * （今天、昨天、跨天、等）
     *
     * @param date   对象
     * @param format 格式 ，可以null
     */
    public static String formatRelativeDay(long date, String format) {
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd";

        Calendar curTime = Calendar.getInstance();
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(date);
        // Zeroing the time of day on both calendars makes the difference count calendar days, not
        // elapsed time. For example, 23:00 yesterday against 01:00 now gives -1 and returns 昨天,
        // although only two hours passed.
        curTime.set(Calendar.HOUR_OF_DAY, 0);
        curTime.set(Calendar.MINUTE, 0);
        curTime.set(Calendar.SECOND, 0);
        curTime.set(Calendar.MILLISECOND, 0);
        targetTime.set(Calendar.HOUR_OF_DAY, 0);
        targetTime.set(Calendar.MINUTE, 0);
        targetTime.set(Calendar.SECOND, 0);
        targetTime.set(Calendar.MILLISECOND, 0);
        // day counts calendar days between the two dates in the default time zone. Rounding
        // absorbs the hour gained or lost at a daylight-saving change.
        int day = (int) Math.round((targetTime.getTimeInMillis() - curTime.getTimeInMillis()) / (double) DAY_MILLIS);

        if (day == -2) return "前天";
        if (day == -1) return "昨天";
        if (day == 0) return "今天";
        if (day == 1) return "明天";
        if (day == 2) return "后天";

        // Any day outside -2 to 2 falls through to the pattern, which defaults to yyyy-MM-dd.
        return formatMillis(date, format);
    }


    /**
     * 处理时间格式
     * 如
     * 开始时间
     * 例如 yyyy-MM-dd HH:mm  传入  yyyy-MM-dd HH:mm
     * 结果  等于时间戳
     */
    public static long parseTime(String source, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year; on failure the current time is returned, so bad input reads as now.
        sdf.setLenient(false);
        try {
            return sdf.parse(source).getTime();
        } catch (ParseException e) {
            LogUtils.error(e.toString());
            return System.currentTimeMillis();
        }

    }


    /**
     * 处理时间格式
     * 如
     * 开始时间
     * 例如 yyyy-MM-dd HH:mm  传入  yyyy年MM月
     * 结果  为相对日期字符串
     */
    public static String reformatTime(String source, String oFormat, String dFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(oFormat, Locale.CHINA);
        sdf.setLenient(false);
        try {

            // The source is parsed strictly with oFormat, then shown as a relative day or with
            // dFormat; an unparsable source yields null.
            return formatRelativeDay(sdf.parse(source).getTime(), dFormat);
        } catch (ParseException e) {
            LogUtils.error(e.toString());
            return null;
        }

    }

    /**
     * 验证格式
     */
    public static boolean isValidDate(String source, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            sdf.setLenient(false);
            sdf.parse(source);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 比较大小
     * 第一个时间<第二个 ，返回1
     * 第一个>第二个，返回-1 相等返回0
     *
     * <p>
     * 必须仅仅是 时间格式
     */
    public static int compareTimeOfDay(String oldtime, String newTime) {

        // Both inputs must be non-empty and contain a colon, or IllegalArgumentException is
        // thrown; non-numeric parts still throw NumberFormatException from parseInt.
        if (TextUtils.isEmpty(oldtime) || TextUtils.isEmpty(newTime) || !oldtime.contains(":") || !newTime.contains(":")) {
            throw new IllegalArgumentException("起始时间和结束时间不能为空或格式不正\ufffd?");
        }
        String[] oldHM = oldtime.split(":");
        String[] newHM = newTime.split(":");
        // Only the first two colon-separated parts are read, so the seconds in 09:30:15 are
        // ignored.
        int oldHour = Integer.parseInt(oldHM[0]);
        int oldMinute = Integer.parseInt(oldHM[1]);
        int newHour = Integer.parseInt(newHM[0]);
        int newMinute = Integer.parseInt(newHM[1]);
        int result = -2;
        // The three hour checks cover every case, so the -2 start value is always replaced.
        // Example: 09:30 against 09:45 has equal hours and a smaller old minute, giving 1.
        if (oldHour > newHour) {
            result = -1;
        }
        if (oldHour == newHour) {
            if (oldMinute > newMinute) {
                result = -1;
            }
            if (oldMinute == newMinute) {
                result = 0;
            }
            if (oldMinute < newMinute) {
                result = 1;
            }
        }
        if (oldHour < newHour) {
            result = 1;
        }
        return result;
    }


    public static String getTimeAgo(long mTime) {
        long curTime = new Date().getTime();
        long time = curTime - mTime;
        // Elapsed time up to one second, and any timestamp in the future, gives 刚刚, because time
        // is then at most 1000 or negative.
        if (time <= SECOND_MILLIS) {
            return "刚刚";
        } else if (time > SECOND_MILLIS && time <= MINUTE_MILLIS) {
            // Each bucket divides by its unit and truncates: 90,000 ms falls in the minute bucket
            // and shows 1, and 45 days falls in the month bucket and also shows 1.
            return time / SECOND_MILLIS + " 秒前";
        } else if (time > MINUTE_MILLIS && time <= HOUR_MILLIS) {
            return time / MINUTE_MILLIS + " 分钟\ufffd?";
        } else if (time > HOUR_MILLIS && time <= DAY_MILLIS) {
            return time / HOUR_MILLIS + " 小时\ufffd?";
        } else if (time > DAY_MILLIS && time <= MONTH_MILLIS) {
            return time / DAY_MILLIS + " 天前";
        } else if (time <= YEAR_MILLIS) {
            return time / MONTH_MILLIS + " 个月\ufffd?";
        } else if (time > YEAR_MILLIS) {
            return time / YEAR_MILLIS + " 年前";
        }
        return "";
    }


    // 格式化智能化
    public static String formatSmartTime(long mTime) {
        long curTime = new Date().getTime();
        long time = curTime - mTime;

        long[] todayRange = getTodayRange();
        long[] yearRange = getThisYearRange();


        // Times within the current calendar year are checked against today's range. Any time
        // outside the year, past or future, uses the two-digit year pattern.
        if (mTime >= yearRange[0] && mTime <= yearRange[1]) {
            // 在今年范围内
            if (mTime >= todayRange[0] && mTime <= todayRange[1]) {

                // 在今天范围内
                if (time <= MINUTE_MILLIS) {
                    return "刚刚";
                } else {
                    SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
                    return format.format(mTime);
                }
            } else {
                // 不在今天范围内
                // 但是在今年范围内
                SimpleDateFormat format = new SimpleDateFormat(MONTH_DAY_FORMAT);
                return format.format(mTime);
            }

        } else {
            // 不在今年范围内
            SimpleDateFormat format = new SimpleDateFormat(YEAR_MONTH_DAY_FORMAT);
            return format.format(mTime);
        }

    }

    public static int daysBetween(long after, long before) {
        // 计算两个日期相差的天数
        return after - before <= 0 ? 0 : (int) ((after - before) / DAY_MILLIS);
    }

    // 返回时间戳
    public static long parseMillis(String date, String format) {

        // Unlike parseTime, this formatter stays lenient, so out-of-range fields roll over instead
        // of failing; a parse failure still returns the current time.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            LogUtils.error(e.toString());
            return System.currentTimeMillis();
        }
    }


    public static long[] getTodayRange() {
        long[] range = new long[2];
        // 今天开始时间戳
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range[0] = calendar.getTimeInMillis();
        // 今天结束时间戳
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        range[1] = calendar.getTimeInMillis();
        return range;
    }

    public static long[] getThisYearRange() {
        long[] range = new long[2];

        Calendar calendar = Calendar.getInstance();

        // 设置为当前年的第一天
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        range[0] = calendar.getTimeInMillis();


        // DAY_OF_YEAR is set first, but the month and day-of-month fields set after it win when
        // the calendar resolves its fields. The end is therefore December 31 at 23:59:59.999, in
        // leap years too.
        calendar.set(Calendar.DAY_OF_YEAR, 365 - 1);
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        range[1] = calendar.getTimeInMillis();
        return range;
    }

    //获取当前的年-月-日 ^-^ 时：分：秒 数据
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        Date currentTime = new Date();
        // The pattern ends with a space, so the returned text does too.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        return formatter.format(currentTime);
    }


}
