/*
 * Turns timestamps and date strings into short localized descriptions, using Joda-Time for
 * calendar-day differences and two shared SimpleDateFormat patterns for plain dates; the text
 * comes from string resources through StringUtil.
 */
package com.melrenex.parent.utils;

import android.text.format.DateUtils;

import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TimeUtils {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
	private static final SimpleDateFormat jfDateFormat = new SimpleDateFormat("yyyy.MM.dd");  
	  
	
	public static String getTimeElapse(long createTime) {
		String strGlobal = null;
		long nowTime = System.currentTimeMillis();
		long elapsedTime = nowTime - createTime;
		// Tiers by elapsed milliseconds: under a minute, then minutes, then hours while still zero
		// whole days apart, then a day count of 1 or 2, and otherwise the yyyy-MM-dd date. For
		// example, 90 s gives 1 minute; a future createTime is negative and lands in the first
		// tier.
		if (elapsedTime < DateUtils.MINUTE_IN_MILLIS) {
			strGlobal = StringUtil.CpStrGet(R.string.str_post_time_just);
		} else if (elapsedTime < DateUtils.HOUR_IN_MILLIS) {
			strGlobal = StringUtil.CpStrIntPara(R.string.str_post_time_minutes, (int)(elapsedTime / DateUtils.MINUTE_IN_MILLIS));
		} else {
			DateTime nowDateTime = new DateTime();
			DateTime postDateTime = new DateTime(createTime);
			int diffDays = Days.daysBetween(postDateTime, nowDateTime).getDays();
			if (diffDays == 0) {
				if (elapsedTime < DateUtils.DAY_IN_MILLIS)
					return StringUtil.CpStrIntPara(R.string.str_post_time_hours, (int)(elapsedTime / DateUtils.HOUR_IN_MILLIS));
			} else if (diffDays < 3) {
				return StringUtil.CpStrIntPara(R.string.str_post_time_days, diffDays);
			}
			strGlobal = dateFormat.format(new Date(createTime));
		}
		return strGlobal;
	}
	
	public static boolean TwoDaysAway(long lastSaveTime) {
		long curTimeSecond = System.currentTimeMillis() / 1000;
		// lastSaveTime 为秒
		if (curTimeSecond - lastSaveTime >= 48 * DateUtils.HOUR_IN_MILLIS / 1000) {
			return true;
		}
		
		return false;
	}

	public static String jfItemDate(long itemDate) {
		return jfDateFormat.format(new Date(itemDate)); 
	}
	
	public static String studentBirToToday(String birthStr) {
		DateTime birDate = new DateTime(birthStr);
		DateTime curDate = new DateTime();
		int dayGap = 0;
		dayGap = Days.daysBetween(birDate, curDate).getDays();

		// Years and months are approximated as 365 and 30 days; for example, 400 days gives 1 year
		// and a remainder of 35 days, which is 1 month.
		int yearGap = dayGap / 365;
		dayGap = dayGap % 365;
		int monthGap = dayGap / 30;
		if (dayGap < 12)
			monthGap += 1;
		
		return StringUtil.CpStrInt2Para(R.string.str_student_year_info, yearGap, monthGap);
	}

	public static int getWeekDayIdx(String date) {
		DateTime dateTime = new DateTime(date);
		// Joda numbers Monday 1 through Sunday 7, so this returns 0 for Monday through 6 for
		// Sunday.
		return dateTime.getDayOfWeek() - 1;
	}
	
	public static Date babyMinBirth() {
		Date curDate = new Date();
		// Date's deprecated year field counts from 1900 on both sides, so this is January 1 ten
		// years before the current year.
		return new Date(curDate.getYear() - 10, 0, 1);
	}
	
	public static Date babyMaxBirth() {
		Date curDate = new Date();
		return new Date(curDate.getYear() - 1, 11, 31);
	}
	
	public static String workDateDesc(String dateStr) {
		DateTime curDate = new DateTime();
		// Re-parsing now from its date string rounds it to midnight, so the difference counts
		// calendar days; dates outside 0 to 2 days ago, including future ones, return dateStr
		// unchanged.
		DateTime todayDate = new DateTime(curDate.toString("yyyy-MM-dd"));
		
		DateTime workDate = new DateTime(dateStr);
		int diffDay = 0;
		diffDay = Days.daysBetween(workDate, todayDate).getDays();
		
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
}
