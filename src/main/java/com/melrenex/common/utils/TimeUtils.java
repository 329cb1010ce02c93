/*
 * Turns timestamps and date strings into display text. This covers relative labels built from
 * string resources (under a minute, minutes, hours, days), day labels for work dates,
 * fixed-pattern dates, birth-date bounds and an age in years and months. Units differ by method:
 * getTimeElapse and jfItemDate take milliseconds, while TwoDaysAway, getCommentTimelineTime,
 * formatDotDate and getOrderTime take seconds. Every formatter is a static field shared by all
 * callers.
 */
package com.melrenex.common.utils;

import android.text.format.DateUtils;

import com.melrenex.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TimeUtils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat jfDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    private static final SimpleDateFormat orderFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat commentDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * The AM and PM patterns differ only in a fixed literal placed before a 12-hour hh field.
     * getCommentTimelineTime picks one of them by Calendar.AM_PM.
     */
    private static final SimpleDateFormat commentAMDateFormat = new SimpleDateFormat("MM月dd日 上午hh:mm");
    private static final SimpleDateFormat commentPMDateFormat = new SimpleDateFormat("MM月dd日 下午hh:mm");


    /**
     * Checks run from finest to coarsest. Example: 90 s elapsed gives the minutes label with 1. A
     * future createTime gives a negative elapsed value, which falls into the first branch.
     */
    public static String getTimeElapse(long createTime) {
        String createTimeValue;
        long nowTime = System.currentTimeMillis();
        long elapsedTime = nowTime - createTime;
        if (elapsedTime < DateUtils.MINUTE_IN_MILLIS) {
            createTimeValue = StringUtil.CpStrGet(R.string.str_post_time_just);
        } else if (elapsedTime < DateUtils.HOUR_IN_MILLIS) {
            createTimeValue = StringUtil.CpStrIntPara(R.string.str_post_time_minutes, (int) (elapsedTime / DateUtils.MINUTE_IN_MILLIS));
        } else {
            DateTime nowDateTime = new DateTime();
            DateTime postDateTime = new DateTime(createTime);
            // Joda counts whole 24-hour periods between the two instants. So 50 hours ago gives 2
            // and the days label, while 80 hours ago gives 3 and falls through to yyyy-MM-dd.
            int diffDays = Days.daysBetween(postDateTime, nowDateTime).getDays();
            if (diffDays == 0) {
                if (elapsedTime < DateUtils.DAY_IN_MILLIS) {
                    return StringUtil.CpStrIntPara(R.string.str_post_time_hours, (int) (elapsedTime / DateUtils.HOUR_IN_MILLIS));
                }
            } else {
                if (diffDays < 3) {
                    return StringUtil.CpStrIntPara(R.string.str_post_time_days, diffDays);
                }
            }
            // Reached when diffDays is 3 or more, or when it is 0 but at least a full day has
            // elapsed.
            createTimeValue = dateFormat.format(new Date(createTime));
        }

        return createTimeValue;
    }

    // lastSaveTime is in seconds; two days are 172800 seconds
    public static boolean TwoDaysAway(long lastSaveTime) {
        return (System.currentTimeMillis() / 1000L - lastSaveTime) >= 172800L;
    }

    public static String jfItemDate(long itemDate) {
        return jfDateFormat.format(new Date(itemDate));
    }

    public static int getWeekDayIdx(String date) {
        // Joda numbers days from 1 for Monday to 7 for Sunday, so the result runs from 0 for
        // Monday to 6 for Sunday.
        return new DateTime(date).getDayOfWeek() - 1;
    }

    public static String workDateDesc(String dateStr) {
        DateTime curDate = new DateTime();
        // Round-tripping through yyyy-MM-dd drops the time of day, so a date-only workDate
        // compares by whole days. Yesterday gives 1. Any other difference, including a future date
        // (negative), returns the input unchanged.
        DateTime todayDate = new DateTime(curDate.toString("yyyy-MM-dd"));

        DateTime workDate = new DateTime(dateStr);

        int diffDay = Days.daysBetween(workDate, todayDate).getDays();
        switch (diffDay) {
            case 0:
                dateStr = StringUtil.CpStrGet(R.string.str_work_today);
                break;
            case 1:
                dateStr = StringUtil.CpStrGet(R.string.str_work_yesterday);
                break;
            case 2:
                dateStr = StringUtil.CpStrGet(R.string.str_work_2days_ago);
                break;
            default:
                break;
        }
        return dateStr;
    }

    public static String getCommentTimelineTime(long time) {
        String commentDateValue = "";
        Calendar mCalendar = Calendar.getInstance();
        // The input is in seconds and is scaled to milliseconds here and for both format calls.
        mCalendar.setTimeInMillis(time * 1000L);
        int apm = mCalendar.get(Calendar.AM_PM);
        if (apm == Calendar.AM)
            commentDateValue = commentAMDateFormat.format(new Date(time * 1000L));
        else
            commentDateValue = commentPMDateFormat.format(new Date(time * 1000L));
        return commentDateValue;
    }

    public static Date babyMinBirth() {
        Date curDate = new Date();
        // Date(int, int, int) takes years since 1900, which is what getYear returns. The result is
        // January 1 ten years before the current year.
        return new Date(curDate.getYear() - 10, 0, 1);
    }

    public static Date babyMaxBirth() {
        Date curDate = new Date();
        // Months are 0-based, so 11 gives December 31 of the previous year.
        return new Date(curDate.getYear() - 1, 11, 31);
    }

    public static String formatDotDate(long itemDate) {
        // itemDate is a long, so the multiplication by 1000 is done in long arithmetic.
        return dotDateFormat.format(new Date(itemDate * 1000));
    }

    public static String getOrderTime(long orderTime) {
        return orderFormat.format(new Date(orderTime * 1000));
    }

    public static String studentBirToToday(String birthStr) {
        DateTime birDate = new DateTime(birthStr);
        DateTime curDate = new DateTime();
        int dayGap = Days.daysBetween(birDate, curDate).getDays();
        // Years count 365-day blocks, and months count 30-day blocks of the remainder. Example:
        // 800 days gives 2 years and a remainder of 70, which is 2 months.
        int yearGap = dayGap / 365;
        dayGap = dayGap % 365;
        int monthGap = dayGap / 30;
        // A remainder under 12 days adds one month. Example: 735 days leaves 5, giving 2 years and
        // 1 month.
        if (dayGap < 12) {
            monthGap++;
        }
        return StringUtil.CpStrInt2Para(R.string.str_student_year_info, yearGap, monthGap);
    }

}
