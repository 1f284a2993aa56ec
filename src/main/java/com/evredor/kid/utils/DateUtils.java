/*
 * Date helpers that read the device clock in the default time zone: age from a birthday, a date
 * some years back, today's midnight and the current time as strings.
 */
package com.evredor.kid.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * Whole years from the birthday (epoch millis) to today.
     */
    public static int getAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still ahead, e.g. born on day 200 of 2010
        // and today is day 150 of 2020: 10 - 1 = 9.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * 今天往前 years 年的日期
     */
    public static Date getSpecifiedDay(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the date valid, e.g. 29 February minus one year gives 28 February.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    /**
     * 当前年、月，如 {"2017", "03"}
     */
    public static String[] getCurrentMonth() {
        Date now = new Date();
        // Both fields come from the same Date, so year and month cannot straddle a month change
        // between the two reads.
        return new String[]{new SimpleDateFormat("yyyy").format(now), new SimpleDateFormat("MM").format(now)};
    }

    public static String getDetailTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getNowDate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static String getNowDate2() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 今天零点的毫秒数
     */
    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY rather than HOUR, so an afternoon call also lands on midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String FormatSecond(long second) {
        return TimeUtils.formatSecond((int) second);
    }
}
