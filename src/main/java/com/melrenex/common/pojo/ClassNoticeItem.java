/*
 * Public-field record of one notice: its text, its class, student, teacher and parent ids, and
 * names and photos for both sides. add_time is a long here, unlike the String times in the other
 * records.
 */
package com.melrenex.common.pojo;

public class ClassNoticeItem {


    public String content;

    public String teacher_name;

    public long add_time;

    public int parent_id;

    public int student_id;

    public String student_name;

    public String parent_name;

    public int id;

    public int teacher_id;

    public int class_id;

    public int parent_type;
    public String teacher_photo;
    public String parent_photo;
}
