/*
 * Date and duration formatting, server-time parsing and counting of class sessions between two
 * dates. Server strings in SERVER_FORMAT are parsed with Joda-Time and passed through the
 * timeToShow variants into getTimeFormat, which turns recent times into localized "just now /
 * minutes / hours / days ago" text and older ones into a date pattern chosen by
 * SysUtils.isAppLangZh. The public getClassPeriod and getClassPeriodSimple methods parse or wrap
 * their inputs and delegate to private counters keyed on the codes "1w1", "1w3" and "1w5".
 * Localized strings come from KuyuApplication's context, which must be initialized first.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TimeUtils {
    /**
     * Joda pattern for server timestamps with a numeric zone offset; it is the input pattern for
     * timeToShow(String), timeToShowHM and formatDate(String, long).
     */
    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String TIME_FORMAT = "MM-dd-yyyy";
    public static final String TIME_FORMAT_CHINA = "yyyy-MM-dd";
    public static final String TIME_FORMAT_POINT = "yyyy.MM.dd";
    public static final String TIME_FORMAT_H_M = "MM-dd-yyyy  HH:mm";
    public static final String CH_FORMAT_H_M = "yyyy-MM-dd  HH:mm";

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1 in formatTime, so entry 0 is Sunday; the array is public
     * and mutable.
     */
    public static String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五","星期六"};

    private TimeUtils() {
    }

    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        // timeStamp is in seconds and is multiplied by 1000 below; 0 is treated as no time and
        // yields an empty string.
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dataFormat);
        result = formatter.format(new Date(timeStamp * 1000L));
        return result;
    }

    public static String formatDate(String date, long timeStamp) {
        // Parse failures are not caught here, so Joda's IllegalArgumentException reaches the
        // caller; output is always month-day-year.
        DateTime result = DateTimeFormat.forPattern(SERVER_FORMAT).parseDateTime(date);
        return result.toString(TIME_FORMAT);
    }

    public static String formatDate(String date, String inForm, String outForm) {
        String time = "";
        // Any empty argument returns "" without parsing, and a string that does not match inForm
        // also returns "".
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(inForm) ||TextUtils.isEmpty(outForm)) {
            return time;
        }

        try {
            DateTime result = DateTimeFormat.forPattern(inForm).parseDateTime(date);
            time = result.toString(outForm);
        } catch (IllegalArgumentException e) {
        }
        return time;
    }

    public static int getClassPeriod(String classFrequency, String startDate, String endDate) {
        int days = 0;
        try {
            // Both dates must be yyyy-MM-dd; a parse failure leaves the count at 0.
            DateTime startDay = DateTimeFormat.forPattern(TIME_FORMAT_CHINA).parseDateTime(startDate);
            DateTime endDay = DateTimeFormat.forPattern(TIME_FORMAT_CHINA).parseDateTime(endDate);
            days = TimeUtils.getClassPeriod(classFrequency, startDay, endDay);
        } catch (IllegalArgumentException e) {
        }
        return days;
    }

    public static int getClassPeriodSimple(String classFrequency, String startDate, String endDate) {
        int days = 0;
        try {
            DateTime startDay = DateTimeFormat.forPattern(TIME_FORMAT_CHINA).parseDateTime(startDate);
            DateTime endDay = DateTimeFormat.forPattern(TIME_FORMAT_CHINA).parseDateTime(endDate);
            days = TimeUtils.getClassPeriodSimple(classFrequency, startDay, endDay);
        } catch (IllegalArgumentException e) {
        }
        return days;
    }

    /**
     * 按整周和剩余天数简易计算课时数
     */
    private static int getClassPeriodSimple(String classFrequency, DateTime startDay, DateTime endDay) {
        int days = 0;

        if (startDay != null && endDay != null) {
            // Whole days between the two instants, truncated, then plus one so both ends count.
            // Example: end nine days after start gives totalday 10, i.e. 1 full week with remain
            // 3.
            int totalday = (int) ((endDay.getMillis() - startDay.getMillis()) / 86400000L);
            totalday = totalday + 1;
            int remain = totalday % 7;
            totalday = totalday / 7;

            // A null classFrequency throws NullPointerException from the string switch, which the
            // public wrappers do not catch.
            switch (classFrequency) {
                case "1w3": {
                    // Each full week gives 3 sessions and the leftover days add at most 3; with 1
                    // week and remain 3 this is 3 + 3 = 6.
                    days = 3 * totalday
                            + (remain > 3 ? 3 : remain);
                    break;
                }

                case "1w5": {
                    days = 5 * totalday
                            + (remain > 5 ? 5 : remain);
                    break;
                }

                case "1w1":
                default:
                    // Unknown codes count like 1w1: one per full week plus one for any partial
                    // week, so 10 inclusive days give 1 + 1 = 2.
                    days = totalday + (remain > 0 ? 1 : 0);
                    break;
            }
        }
        return days;
    }

    public static int getClassPeriod(String classFrequency, long startDay, long endDay) {
        int days = 0;
        try {
            // Inputs here are epoch milliseconds, unlike the seconds taken by formatData.
            DateTime startDateTime = new DateTime(startDay);
            DateTime endDateTime = new DateTime(endDay);
            days = TimeUtils.getClassPeriod(classFrequency, startDateTime, endDateTime);
        } catch (IllegalArgumentException e) {
        }
        return days;

    }

    // 用星期位掩码计算起止日期之间的课时数
    private static int getClassPeriod(String classFrequency, DateTime startDay, DateTime endDay) {
        int days = 0;
        if (startDay != null && endDay != null) {
            // Truncated whole-day difference. Joda's getDayOfWeek gives 1 for Monday through 7 for
            // Sunday, and bit n-1 of the bytes below stands for weekday n.
            int totalday = (int) ((endDay.getMillis() - startDay.getMillis()) / 86400000L);
            int startweek = startDay.getDayOfWeek();
            int endweek = endDay.getDayOfWeek();
            int startByte = 0;
            int endByte = 0;

            // Short span within one Monday-to-Sunday week with the end after the start. startByte
            // marks the weekdays before the start day and endByte those up to and including the
            // end day, so their difference counts the days in between. Example: Wednesday (3) to
            // Friday (5) gives startByte 0b11 and endByte 0b11111.
            if (totalday < 7 && (endweek > startweek)) {
                startByte = 0b01111111 >> (8 - startweek);
                endByte = 0b01111111 >> (7 - endweek);
            } else {
                // Longer span: startByte marks the start day through Friday (0x1f keeps bits 0 to
                // 4) and endByte Monday through the end day. Example: a Wednesday start gives
                // (0xff << 2) & 0x1f = 0b11100.
                startByte = (0b11111111 << (startweek - 1)) & 0x1f;
                endByte = 0b01111111 >> (7 - endweek);
            }

            int mask = 1;
            int interval = 1;
            // mask selects the class weekdays (Monday only; Monday, Wednesday and Friday; or
            // Monday to Friday) and interval is classes per full week. Other codes keep mask 1 and
            // interval 1, the same as 1w1.
            switch (classFrequency) {
                case "1w1":
                    mask = 0b00000001;
                    interval = 1;
                    break;
                case "1w3":
                    mask = 0b00010101;
                    interval = 3;
                    break;
                case "1w5":
                    mask = 0b00011111;
                    interval = 5;
                    break;
            }
            startByte = startByte & mask;
            endByte = endByte & mask;
            int startdays = 0;
            int endDays = 0;
            // Only bits 0 to 4 are counted, so Saturday and Sunday never add a class.
            for (int i = 0; i < 5; i++) {
                startdays += (startByte >> i) & 1;
                endDays += (endByte >> i) & 1;
            }
            if (totalday < 7 && (endweek > startweek)) {
                // Example 1w3, Wednesday to Friday of the same week: endDays 3 (Mon, Wed, Fri)
                // minus startdays 1 (Mon) gives 2.
                days = endDays - startdays;
            } else {
                // The last term counts full weeks strictly between the partial first and last
                // weeks. Example 1w3, Wednesday to the next week's Friday: totalday 9, startdays
                // 2, endDays 3, (9 + 3 - 7 - 5) / 7 = 0, so 5 classes.
                days = startdays + endDays + ((totalday + startweek - 7 - endweek) / 7 * interval);
            }
        }
        return days;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimeStamp(String timeFormat, long timeStamp) {
        String timeString = "";
        try {
            // Here timeStamp is in milliseconds; an invalid timeFormat is swallowed and yields an
            // empty string.
            DateTime dateTime = new DateTime(timeStamp);
            timeString = dateTime.toString(timeFormat);
        } catch (Exception e) {
        }
        return timeString;
    }

    public static String timeToShow(long time) {
        String date_format;
        DateTime date = new DateTime(time);
        date_format = getTimeFormat(date);
        return date_format;
    }

    /**
     * 将时间框的时间显示成对应的格式 是否为30天
     */
    public static String timeToShow(long time, boolean is30Days) {
        String date_format;
        DateTime date = new DateTime(time);
        // Goes to the 30-day variant of getTimeFormat, whose absolute fallback is month-first
        // TIME_FORMAT.
        date_format = getTimeFormat(date, is30Days);
        return date_format;
    }

    public static String timeToShow(String time, String format) {
        String date_format = null;
        try {
            // A string not matching format prints the stack trace and returns "" instead of
            // throwing.
            DateTime date = DateTimeFormat.forPattern(format).parseDateTime(time);
            date_format = getTimeFormat(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            date_format = "";
        }

        return date_format;
    }

    public static String timeToShow(String time) {
        String date_format = null;
        try {
            DateTime date = DateTimeFormat.forPattern(TimeUtils.SERVER_FORMAT)
                    .parseDateTime(time);
            date_format = getTimeFormat(date);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            date_format = "";
        }

        return date_format;
    }

    public static String timeToShowHM(String time) {
        String date_format = null;
        try {
            DateTime date = DateTimeFormat.forPattern(TimeUtils.SERVER_FORMAT)
                    .parseDateTime(time);
            // A Chinese app language gets a year-first date with hours and minutes; any other
            // language gets month-first.
            date_format = getTimeFormat(date, SysUtils.isAppLangZh() ? CH_FORMAT_H_M : TIME_FORMAT_H_M);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            date_format = "";
        }

        return date_format;
    }

    public static String getTimeFormat(DateTime mTime) {
        String date_format;
        // The pattern for older times follows the app language from SysUtils.getLang, not the
        // device locale.
        if (SysUtils.isAppLangZh()) {
            date_format = getTimeFormat(mTime, TIME_FORMAT_CHINA);
        } else {
            date_format = getTimeFormat(mTime, TIME_FORMAT);
        }
        return date_format;
    }

    public static String getTimeFormat(DateTime mTime, boolean is30Days) {
        return getTimeFormat(mTime, TIME_FORMAT, is30Days);
    }

    public static String getTimeFormat(DateTime mTime, String mFormat) {
        String str_time = null;
        long last = mTime.getMillis();
        long now = System.currentTimeMillis();
        // Whole days elapsed, truncated toward zero, so anything under 24 hours is 0. More than 2
        // days shows the date; exactly 2 or 1 uses the day strings.
        int days = (int) ((now - last) / (3600 * 24 * 1000));

        if (days > 2) {
            str_time = mTime.toString(mFormat);
        } else if (days == 2) {
            str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_days_before), "2");
        } else if (days == 1) {
            str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_day_before), "1");
        } else {
            // This holds elapsed seconds. Example: 90 gives "1" with the plural minutes string,
            // exactly 60 the singular one, 7200 gives 2 hours. A time in the future makes the
            // difference negative and lands on just now.
            long minits = (now - last) / (1000);
            if (minits < 60) {
                str_time = KuyuApplication.getSugarContext().getString(R.string.just_now);
            } else if (minits < 60 * 60) {
                if (minits == 60) {
                    str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_min_before), "" + minits / 60);
                } else {
                    str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_mins_before), "" + minits / 60);
                }
            } else if (minits < 60 * 60 * 24) {
                str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_hours_before), "" + minits / 3600);
            } else {
                str_time = "";
            }
        }
        return str_time;
    }

    public static String getTimeFormat(DateTime mTime, String mFormat, boolean is30Days) {

        String str_time = null;
        long last = mTime.getMillis();
        long now = System.currentTimeMillis();
        int days = (int) ((now - last) / (3600 * 24 * 1000));

        // Same rules as the two-argument form, but the day text stretches to 30 days: 2 to 30
        // print the actual count, over 30 the date in mFormat.
        if (days > 30) {
            str_time = mTime.toString(mFormat);
        } else if (days > 1 && days <= 30) {
            str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_days_before), days + "");
        } else if (days == 1) {
            str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_day_before), "1");
        } else {
            long minits = (now - last) / (1000);
            if (minits < 60) {
                str_time = KuyuApplication.getSugarContext().getString(R.string.just_now);
            } else if (minits < 60 * 60) {
                if (minits == 60) {
                    str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_min_before), "" + minits / 60);
                } else {
                    str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_mins_before), "" + minits / 60);
                }
            } else if (minits < 60 * 60 * 24) {
                str_time = String.format(KuyuApplication.getSugarContext().getString(R.string.xx_hours_before), "" + minits / 3600);
            } else {
                str_time = "";
            }
        }
        return str_time;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(String format) {
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        // Default locale and time zone; an invalid pattern throws IllegalArgumentException to the
        // caller.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String curTime = formatter.format(d1);
        return curTime;
    }

    /**
     * 获取纯月份的名字, 如 一月  二月...
     */
    public static ArrayList<String> getMonthStr(int startMonth, int endMonth) {
        ArrayList<String> resultlist = null;
        //月份名称
        if (!(startMonth < 1 || endMonth > 12)) {
            // Reached only when startMonth is at least 1 and endMonth at most 12; otherwise null
            // is returned. A start after the end gives an empty list, and 3 to 5 give the third to
            // fifth month names.
            resultlist = new ArrayList<>();
            ArrayList<String> months = getMonthStr(KuyuApplication.getSugarContext());
            for (int i = startMonth; i <= endMonth; i++) {
                resultlist.add(months.get(i - 1));
            }
        }
        return resultlist;
    }

    /**
     * 获取纯月份的名字, 如 一月  二月...
     */
    public static ArrayList<String> getMonthStr() {
        // Uses KuyuApplication.application, while the ranged overload uses getSugarContext.
        return getMonthStr(KuyuApplication.application);
    }

    public static ArrayList<String> getMonthStr(Context context) {
        ArrayList<String> months = new ArrayList<>();
        months.add(context.getString(R.string.month_1th));
        months.add(context.getString(R.string.month_2th));
        months.add(context.getString(R.string.month_3th));
        months.add(context.getString(R.string.month_4th));
        months.add(context.getString(R.string.month_5th));
        months.add(context.getString(R.string.month_6th));
        months.add(context.getString(R.string.month_7th));
        months.add(context.getString(R.string.month_8th));
        months.add(context.getString(R.string.month_9th));
        months.add(context.getString(R.string.month_10th));
        months.add(context.getString(R.string.month_11th));
        months.add(context.getString(R.string.month_12th));
        return months;
    }

    public static ArrayList<String> getWeekString(Context context) {
        // The default of 16 produces 16 labels.
        return getWeekString(context, 16);
    }

    public static ArrayList<String> getWeekString(Context context, int size) {
        ArrayList<String> list = new ArrayList<String>();
        // Labels 1 to 3 each use their own resource, and labels 4 up to size share more_weeks with
        // the number filled in; a size of 0 or less gives an empty list.
        if (size > 0) {
            list.add(String.format(context.getResources().getString(R.string.first_week), "1"));
        }
        if (size > 1) {
            list.add(String.format(context.getResources().getString(R.string.second_week), "2"));
        }
        if (size > 2) {
            list.add(String.format(context.getResources().getString(R.string.third_week), "3"));
        }
        if (size > 3) {
            for (int i = 4; i <= size; i++) {
                list.add(String.format(context.getResources().getString(R.string.more_weeks), "" + i));
            }
        }
        return list;
    }

    public static String secondsToMinutes(int seconds) {
        String mseconds, minutes;
        // Minutes are not capped or wrapped into hours: 125 gives "02:05", 6000 gives "100:00".
        int s = seconds % 60;
        int m = seconds / 60;

        if (s > 9) {
            mseconds = "" + s;
        } else {
            mseconds = "0" + s;
        }

        if (m > 9) {
            minutes = "" + m;
        } else {
            minutes = "0" + m;
        }
        return minutes + ":" + mseconds;
    }

    public static String getToady() {
        // Current date in the default time zone.
        return DateTime.now().toString("yyyy-MM-dd");
    }

    public static String formatSecond(int time) {
        int minute;
        int second;
        String timeStr;
        // Zero or negative input gives "00:00"; under an hour the result is MM:SS, otherwise
        // HH:MM:SS. Example 3725: minute 62, hour 1, minute 2, second 3725 - 3600 - 120 = 5, so
        // "01:02:05".
        if (time <= 0) {
            timeStr = "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = singleFormat(minute) + ":" + singleFormat(second);
            } else {
                int hour = minute / 60;
                // Hours above 99, i.e. 360000 seconds or more, are clamped to "99:59:59".
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = singleFormat(hour) + ":" + singleFormat(minute) + ":" + singleFormat(second);
                }
            }
        }
        return timeStr;
    }

    public static String singleFormat(int i) {
        final String retStr;
        // Pads 0 to 9 to two digits; negative and larger values are printed as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    public static String formatSecond2(int time, Context context) {
        String timeStr;
        if (time <= 0) {
            // Under a minute shows seconds, under an hour truncated minutes (119 gives 1),
            // otherwise hours with two decimals (5400 gives 1.50). DecimalFormat follows the
            // default locale, so the decimal separator can differ.
            timeStr = "0" + context.getResources().getString(R.string.second);
        } else if (time < 60) {
            timeStr = time + context.getResources().getString(R.string.second);
        } else {
            int minute = time / 60;
            if (minute < 60) {
                timeStr = minute + context.getResources().getString(R.string.minute);
            } else {
                float num = (float) time / (float) 3600;
                DecimalFormat df = new DecimalFormat("0.00");
                timeStr = df.format(num) + context.getResources().getString(R.string.hour);
            }
        }
        return timeStr;
    }


    public static String formatTime(long timenum) {
        Calendar cal = Calendar.getInstance();
        // timenum is in seconds; the calendar uses the default zone.
        cal.setTimeInMillis(timenum * 1000);

        // Calendar months are 0-based, hence + 1; DAY_OF_WEEK runs from 1 (Sunday) to 7, hence - 1
        // to index weekDays.
        String datestr = cal.get(Calendar.MONTH) + 1 + "月" + cal.get(Calendar.DAY_OF_MONTH)
                + "日" + " (" + weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1] + ") ";
        String hourstr = StringUtil.insertZero(cal.get(Calendar.HOUR_OF_DAY)) + ":" + StringUtil.insertZero(cal.get(Calendar.MINUTE));
        return datestr + hourstr;
    }
}
