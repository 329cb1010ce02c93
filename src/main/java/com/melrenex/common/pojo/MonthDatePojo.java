package com.melrenex.common.pojo;

import org.joda.time.DateTime;

/**
 * Public-field holder pairing a Joda DateTime with four integer day counts and positions.
 */
public class MonthDatePojo {
    public DateTime monthDate;
    public int monthDays;
    public int offsetFirstDay;
    public int startDay;
    public int endDay;
}
