/*
 * Public-field holder for one day's string value plus three integer type codes.
 */
package com.melrenex.common.pojo;

public class BabyAttendanceDayPojo {

    public String value;

    public int type;

    public int absence_type;

    public int user_type;

}
