/*
 * Setter-only request body for posting a class circle entry: class, teacher and user ids,
 * description, type, video duration, and picture and tag lists. It is serialized by field with no
 * renaming, so the field names are the JSON keys and renaming a field changes the request.
 */
package com.melrenex.common.pojo;

import java.util.ArrayList;

/**
 * 发布班级圈的内容，用 Gson 转成 json 发给服务器
 */
public class SendClassPicsPojo {

    private int classid;

    private int teacherid;

    private int userid;

    private String desc;

    //1 为视频
    private int type;

    private int video_time;

    private ArrayList<String> pics;

    private ArrayList<String> tags;

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setTeacherid(int teacherid) {
        this.teacherid = teacherid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo_time(int video_time) {
        this.video_time = video_time;
    }

    /**
     * Keeps the caller's list object itself, so changes made to that list before serialization are
     * sent as well.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
