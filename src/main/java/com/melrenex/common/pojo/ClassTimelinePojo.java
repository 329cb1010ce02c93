/*
 * A Serializable data holder; most fields have only getters, while id, photo, like state, like
 * count, like users and comments also have setters.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级圈的一条动态（图片或视频）
 */
public class ClassTimelinePojo implements Serializable {

    /**
     * A fixed version, so stored serialized instances still read after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int id;

    private int user_id;

    private String user_name;

    private String user_photo;

    //0 家长，1 老师
    private int user_type;

    private String des;

    //0 图片，其它为视频（url 第一项为视频地址）
    private int type;

    private ArrayList<String> url;

    private ArrayList<String> tag;

    //秒
    private long add_time;

    private int is_laud;

    private int laud_count;

    private ArrayList<LaudUserItem> laud_users;

    private ArrayList<TimelineComment> comment_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getDes() {
        return des;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the list itself, so changes made by callers change this object.
     */
    public ArrayList<String> getUrl() {
        return url;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    /**
     * The value is in seconds, so multiply by 1000 before building a java.util.Date.
     */
    public long getAdd_time() {
        return add_time;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }

    public int getLaud_count() {
        return laud_count;
    }

    public void setLaud_count(int laud_count) {
        this.laud_count = laud_count;
    }

    public ArrayList<LaudUserItem> getLaud_users() {
        return laud_users;
    }

    /**
     * Stores the given list as it is, so the caller and this object share it.
     */
    public void setLaud_users(ArrayList<LaudUserItem> laud_users) {
        this.laud_users = laud_users;
    }

    public ArrayList<TimelineComment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<TimelineComment> comment_list) {
        this.comment_list = comment_list;
    }
}
