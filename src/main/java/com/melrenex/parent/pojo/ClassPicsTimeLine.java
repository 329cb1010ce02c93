/*
 * Bean for a class's picture timeline: a total count, a class id, a refresh time as a long and a
 * list of timeline entries, read and written through getters and setters that do no checks.
 */
package com.melrenex.parent.pojo;

import com.melrenex.common.pojo.ClassTimelinePojo;

import java.util.ArrayList;

public class ClassPicsTimeLine {
	 private int total;
     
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

	public ArrayList<ClassTimelinePojo> getTimeline() {
		return timeline;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getTimeline.
	 */
	public void setTimeline(ArrayList<ClassTimelinePojo> timeline) {
		this.timeline = timeline;
	}

	private int classid;
     
     private long refreshtime;
     
     private ArrayList<ClassTimelinePojo> timeline;
}
