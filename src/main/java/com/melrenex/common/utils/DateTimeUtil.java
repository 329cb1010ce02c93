/*
 * Formats Joda DateTime values, compares months, and builds a list of MonthDatePojo entries, one
 * per calendar month from the start month to the end month. Each entry holds the month's first
 * day, the range of days that falls inside the span, and the weekday offset of the first day
 * counted with Sunday as 0.
 */
package com.melrenex.common.utils;

import com.melrenex.common.pojo.MonthDatePojo;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class DateTimeUtil {
    public static String formatDateTime(DateTime dateTime) {
        return dateTime.toString("yyyy-MM-dd");
    }

    public static String formatMonthTime(DateTime dateTime) {
        return dateTime.toString("yyyy-MM");
    }


    public static boolean isSameMonth(DateTime day1, DateTime day2) {
        return (day1.getYear() == day2.getYear() && day1.getMonthOfYear() == day2.getMonthOfYear());
    }

    /**
     * strStartDate is parsed by Joda's ISO parser, and the span ends today.
     */
    public static ArrayList<MonthDatePojo> classMonthsDate(String strStartDate) {
        ArrayList<MonthDatePojo> mDateDatas = new ArrayList<>();
        DateTime todayDate = new DateTime();
        DateTime startDate = new DateTime(strStartDate);

        // Counts calendar months from the start month's first day, so a start on the 31st with
        // today on the 15th of the next month gives 1 and lists both months.
        int monthIdx = Months.monthsBetween(startDate.toLocalDate().withDayOfMonth(1), todayDate.toLocalDate()).getMonths();
        // Runs monthIdx + 1 times. If today is a full month or more before the start month's first
        // day, monthIdx is negative and the list is empty.
        for (int i = 0; i <= monthIdx; i++) {
            MonthDatePojo dateData = new MonthDatePojo();
            dateData.startDay = 1;
            dateData.monthDate = startDate.plusMonths(i).dayOfMonth().withMinimumValue();
            dateData.endDay = dateData.monthDate.dayOfMonth().getMaximumValue();
            // Joda numbers Monday 1 to Sunday 7, so % 7 maps Sunday to 0. For example, a 31-day
            // month starting on a Wednesday gets offset 3 and monthDays 34, computed from the full
            // month before the clamping below.
            dateData.offsetFirstDay = dateData.monthDate.getDayOfWeek() % 7;
            dateData.monthDays = dateData.offsetFirstDay + dateData.endDay;

            // The first and last entries are clamped to the real span. With monthIdx 0 both clamps
            // apply to the same entry, so a start on the 5th with today the 20th gives days 5 to
            // 20.
            if(i == 0){
                dateData.startDay = startDate.getDayOfMonth();
            }

            if(i == monthIdx){
                dateData.endDay = todayDate.getDayOfMonth();
            }

            mDateDatas.add(dateData);

        }
        return mDateDatas;
    }
    /**
     * Same as the one-argument form, except the span ends at strEndDate instead of today.
     */
    public static ArrayList<MonthDatePojo> classMonthsDate(String strStartDate,String strEndDate) {
        ArrayList<MonthDatePojo> mDateDatas = new ArrayList<>();
        DateTime todayDate = new DateTime(strEndDate);
        DateTime startDate = new DateTime(strStartDate);

        int monthIdx = Months.monthsBetween(startDate.toLocalDate().withDayOfMonth(1), todayDate.toLocalDate()).getMonths();
        for (int i = 0; i <= monthIdx; i++) {
            MonthDatePojo dateData = new MonthDatePojo();
            dateData.startDay = 1;
            dateData.monthDate = startDate.plusMonths(i).dayOfMonth().withMinimumValue();
            dateData.endDay = dateData.monthDate.dayOfMonth().getMaximumValue();
            dateData.offsetFirstDay = dateData.monthDate.getDayOfWeek() % 7;
            dateData.monthDays = dateData.offsetFirstDay + dateData.endDay;

            if(i == 0){
                dateData.startDay = startDate.getDayOfMonth();
            }

            if(i == monthIdx){
                dateData.endDay = todayDate.getDayOfMonth();
            }

            mDateDatas.add(dateData);

        }
        return mDateDatas;
    }
    /**
     * Dates equal to either bound count as in range; only a strictly earlier or later date returns
     * true.
     */
    public static boolean outOfRangeDate(DateTime orgDateTime, DateTime rangeABeginTime, DateTime rangeAEndTime) {
        return orgDateTime.isAfter(rangeAEndTime) || orgDateTime.isBefore(rangeABeginTime);
    }
}
