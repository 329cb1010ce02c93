/*
 * Public-field record of a class notice; add_time is a long, the other fields are ints or strings.
 */
package com.melrenex.parent.pojo;

public class ClassNoticeItem {
	public int id;
	public int class_id;
	public String teacher_name;
	public String teacher_photo;
	public int teacher_id;
	public long add_time; 
	public String content;
}
