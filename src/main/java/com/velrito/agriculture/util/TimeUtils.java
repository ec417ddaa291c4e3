/*
 * Formats, parses and compares times with SimpleDateFormat in the default locale, and most helpers
 * go through format and parse. Comparisons either format both instants with the same pattern and
 * compare the strings, or reduce times to minutes of the day. Weekday text comes from WEEK_DAYS,
 * indexed by Calendar.DAY_OF_WEEK minus one.
 */
package com.velrito.agriculture.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和时间帮助类。
 */

public class TimeUtils {

    /**
     * Index 0 is Sunday. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting
     * 1 lands in 0..6 here.
     */
    public static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /**
     * 转换时间为字符串。
     *
     * @param template       时间表达式
     * @param inTimeInMillis 当前时刻毫秒数
     * @return Time of format string
     */
    public static String format(String template, long inTimeInMillis) {
        // An empty template is rejected with the same NullPointerException as a null one.
        if (TextUtils.isEmpty(template)) {
            throw new NullPointerException("parameter template is null.");
        }
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.getDefault());
        return dateFormat.format(inTimeInMillis);
    }

    /**
     * 转换string为Calendar对象。
     * @param template 日期表达式
     * @param timeStr 标准的时间字符串
     * @return Calendar calendar
     */
    public static Calendar parse(String template, String timeStr) {
        if (TextUtils.isEmpty(template)) {
            throw new NullPointerException("parameter template is null.");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(template, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(timeStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 获得24小时制时间。
     *
     * @return String
     */
    public static String get24HoursTime() {
        return format("H:mm", System.currentTimeMillis());
    }

    /**
     * 获得12小时制时间。
     *
     * @return String
     */
    public static String get12HoursTime() {
        // "h" gives 1 to 12 with no AM/PM marker, so 21:05 comes out as "9:05".
        return format("h:mm", System.currentTimeMillis());
    }

    /**
     * 获得中国地区通用的日期和星期字符串。
     */
    public static String getDateAndDayOfWeek() {
        return getDate() + " " + getDayOfWeek();
    }

    /**
     * 获得当天凌晨的时间
     *
     * @return TimeInMillis
     */
    public static long getToday() {
        // Midnight at the start of the current day in the default time zone, in epoch
        // milliseconds.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }


    /**
     * 获得中国地区通用的日期字符串。
     */
    public static String getDate() {
        return format("M月d日", System.currentTimeMillis());
    }

    /**
     * 获得中国地区通用的日期字符串。
     */
    public static String getDate(long time) {
        return format("M月d日", time);
    }

    /**
     * 获得中国地区通用的星期文本。
     */
    public static String getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 获得中国地区通用的星期文本。
     */
    public static String getDayOfWeek(Calendar cal) {
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDayOfWeekAfter(int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // A negative day goes backwards. On a Saturday, day = 1 gives DAY_OF_WEEK 1 and so
        // WEEK_DAYS[0], "星期日".
        cal.add(Calendar.DATE, day);
        return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 获取指定秒数的格式化时间字符串。规则如下：
     * 大于等于1小时显示 xx时xx分xx秒；
     * 大于等于1分钟显示 xx分xx秒；
     * 大于等于0秒显示 xx秒；
     *
     * @param duration 时间，单位：秒。
     * @return String
     */
    public static String getTimeStr(int duration) {

        // Example: 3725 gives hours 1, minutes 125 / 60 = 2, seconds 125 % 60 = 5, which yields
        // "1时2分5秒". 3600 gives "1时0分0秒" because zero parts are still printed once hours > 0. A
        // negative duration falls into the first branch, e.g. "-5秒".
        int hours = 0, minutes = 0, seconds = 0;

        String timeStr;

        if (duration < 60) {
            seconds = duration;
        } else if (duration < 3600) {
            minutes = duration / 60;
            seconds = (duration % 60);
        } else {
            hours = duration / 3600;
            minutes = (duration % 3600) / 60;
            seconds = (duration % 3600) % 60;
        }

        if (hours > 0) {
            timeStr = hours + "时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0) {
            timeStr = minutes + "分" + seconds + "秒";
        } else {
            timeStr = seconds + "秒";
        }

        return timeStr;
    }

    /**
     * 检测当前时间是否为21:30。
     */
    public static boolean check2130PM() {
        // True only during that one wall-clock minute, because the check is an exact "HH:mm"
        // string match.
        String time = format("HH:mm", System.currentTimeMillis());
        return "21:30".equals(time);
    }


    /**
     * 检测当前时间是否为18:00。
     */
    public static boolean check6PM() {
        String time = format("HH:mm", System.currentTimeMillis());
        return "18:00".equals(time);
    }

    /**
     * 检测指定时间的时和分是否与当前时间一致。
     * @param timeMillis 指定时间的毫秒数
     */
    public static boolean checkTime(long timeMillis) {
        // Only the hour and minute are compared, so an instant on any other day with the same
        // clock minute also matches.
        String time = format("HH:mm",timeMillis);

        return  time.equals(format("HH:mm",System.currentTimeMillis()));

    }

    /**
     * 检测指定时间是否与当前时间在同一天。
     * @param timeMillis 指定时间的毫秒数
     */
    public static boolean checkDate(long timeMillis) {
        // Same calendar day in the default time zone, found by comparing the "yyyy-MM-dd" strings.
        String time = format("yyyy-MM-dd",timeMillis);

        return time.equals(format("yyyy-MM-dd",System.currentTimeMillis()));
    }


    /**
     * 检测当前的时间是否在下午6点之前。
     *
     * @return true if current time before 6pm, otherwise false.
     */
    public static boolean before6PM() {

        Calendar cal = Calendar.getInstance(Locale.getDefault());

        // The calendar starts at the current instant. Hour, minute and second are set to 18:00:00
        // today, while the millisecond field keeps its current value.
        cal.set(Calendar.HOUR_OF_DAY, 18);

        cal.set(Calendar.MINUTE, 0);

        cal.set(Calendar.SECOND, 0);

        Calendar currentCal = Calendar.getInstance(Locale.getDefault());

        return  currentCal.before(cal);
    }

    /**
     * 检测当前时间是否晚于设置日期的零点。
     * @param time 设置日期，格式为yyyy-MM-dd
     * @return true if 设置时间早于当前时间，否则返回false。
     */
    public static boolean afterTime(String time) {

        // Midnight is appended to the date. If parsing fails, cal holds the time of the parse
        // call, and currentCal is created afterwards, so the result is generally true.
        Calendar cal = TimeUtils.parse("yyyy-MM-dd HH:mm:ss", time + " 00:00:00");

        Calendar currentCal = Calendar.getInstance(Locale.getDefault());

        return currentCal.after(cal);
    }

    /**
     * 检测当前时间是否与指定的HHmm格式时间一致，按系统的24小时制或12小时制比较。
     * @param context Context
     * @param time HHmm格式的时间
     */
    public static boolean checkTime(Context context, String time) {

        // time must hold at least four digits, as "HHmm", e.g. "0930". A shorter string throws
        // StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
        boolean b = DateFormat.is24HourFormat(context);
        if(b) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            String ho = time.substring(0,2);
            int h = Integer.parseInt(ho);
            String mi = time.substring(2,4);
            int m = Integer.parseInt(mi);
            if(h == hour && m == min) {
                return true;
            } else {
                return false;
            }
        } else {
            Calendar c = Calendar.getInstance();
            // Calendar.HOUR runs from 0 to 11 and ignores AM/PM, so at 12:30 PM only "0030"
            // matches.
            int hour = c.get(Calendar.HOUR);
            int min = c.get(Calendar.MINUTE);
            String ho = time.substring(0,2);
            int h = Integer.parseInt(ho);
            String mi = time.substring(2,4);
            int m = Integer.parseInt(mi);
            if(h == hour && m == min) {
                return true;
            } else {
                return false;
            }

        }

    }


    /**
     * 检测当前时间是否在指定时间范围内。
     *
     * @param startTime 起始时间，如：“9:01”、“12:00”
     * @param endTime 结束时间，如：“12:30”、“15:56”
     * @return true if in range, otherwise false.
     */
    public static boolean betweenRange(String startTime,  String endTime) {

        Calendar curCal = Calendar.getInstance();

        // Minutes since midnight, e.g. 9:01 gives 541.
        int curMin = (curCal.get(Calendar.HOUR_OF_DAY) * 60) + (curCal.get(Calendar.MINUTE));

        Calendar startCal = parse("HH:mm", startTime);

        int startMin = (startCal.get(Calendar.HOUR_OF_DAY) * 60) + (startCal.get(Calendar.MINUTE));

        Calendar endCal = parse("HH:mm", endTime);

        int endMin = (endCal.get(Calendar.HOUR_OF_DAY) * 60) + (endCal.get(Calendar.MINUTE));


        // An equal start and end is treated as covering the whole day.
        if (startMin == endMin) {
            return true;
        }

        if (startMin <= endMin) {
            // The range is half-open, [start, end). For 9:00–12:00 (540..720), 12:00 gives false.
            if (curMin < startMin || curMin >= endMin) {
                return false;
            }
        } else {
            // 跨越午夜的时间范围
            if (curMin < startMin && curMin >= endMin) {
                return false;
            }
        }

        return true;
    }


}
