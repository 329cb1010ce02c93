/*
 * Holds a start and end date string with a list of absence records.
 */
package com.melrenex.parent.pojo;

import com.melrenex.common.pojo.BabyAbsenceInfo;

import java.util.ArrayList;

public class BabyMonthLeaveInfo {
    public String start_date;
    public String end_date;
    public ArrayList<BabyAbsenceInfo> list;
}
