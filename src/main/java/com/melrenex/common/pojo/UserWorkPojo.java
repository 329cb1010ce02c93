/*
 * Getter-only record of one student submission: its id, the class homework id it answers, the
 * text, the own-submission flag, photo urls, student name and avatar, and the time added.
 */
package com.melrenex.common.pojo;

import java.util.ArrayList;

/**
 * 学生提交的一份作业
 */
public class UserWorkPojo {

    private String id;

    private String class_work_id;

    private String content;

    //1 为当前用户自己提交的
    private int is_self;

    private ArrayList<String> photo_url;

    private String student_name;

    private String student_photo;

    //秒
    private long add_time;

    public String getId() {
        return id;
    }

    public String getClass_work_id() {
        return class_work_id;
    }

    public String getContent() {
        return content;
    }

    public int getIs_self() {
        return is_self;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this object; it is
     * null if never filled.
     */
    public ArrayList<String> getPhoto_url() {
        return photo_url;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_photo() {
        return student_photo;
    }

    public long getAdd_time() {
        return add_time;
    }
}
