/*
 * Bean grouping one class id with a total count, a refresh time and the list of ClassTimelinePojo
 * entries, all reached through plain getters and setters.
 */
package com.melrenex.common.pojo;

import java.util.ArrayList;

public class ClassPicsTimeLine {

    private int total;

    private int classid;

    private long refreshtime;

    private ArrayList<ClassTimelinePojo> timeline;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public long getRefreshtime() {
        return refreshtime;
    }

    public void setRefreshtime(long refreshtime) {
        this.refreshtime = refreshtime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<ClassTimelinePojo> getTimeline() {
        return timeline;
    }

    /**
     * Keeps the caller's list reference as given, without copying it; null is accepted.
     */
    public void setTimeline(ArrayList<ClassTimelinePojo> timeline) {
        this.timeline = timeline;
    }

}
