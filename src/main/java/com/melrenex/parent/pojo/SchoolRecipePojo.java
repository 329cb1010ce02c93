package com.melrenex.parent.pojo;

import java.util.ArrayList;

/**
 * A school recipe for the days from start_time to end_time, with its pictures.
 */
public class SchoolRecipePojo {
	private String content;
	private String add_time;
	private String start_time;
	private String end_time;
	private ArrayList<String> pics;

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public ArrayList<String> getPics() {
		return pics;
	}
}
