/*
 * Public-field record tying a student id to an absence date, a reason id and message, a remark, a
 * type and the adding user's id and type.
 */
package com.melrenex.common.pojo;

public class BabyAbsenceInfo {

    public int absence_reason_id;

    public String absence_reason_msg;

    public int id;

    public String add_time;

    public int user_id;

    public int type;

    public String remark;

    public int student_id;

    public String absence_date;

    public int user_type;

}
