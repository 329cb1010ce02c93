/*
 * Serializable, getter-only record of one comment under a class circle post. It holds the author's
 * id, name, avatar and type, the text and the time added, plus an optional nested ReplyUserBean
 * for the user being answered.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;

/**
 * 班级圈动态下的一条评论；reply_user 为空或 user_id 为 0 时不是回复
 */
public class TimelineComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private int user_id;

    private String user_name;

    private String user_photo;

    //0 家长，1 老师
    private int user_type;

    private String content;

    //秒
    private long add_time;

    private ReplyUserBean reply_user;

    public String getId() {
        return id;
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

    public int getUser_type() {
        return user_type;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    /**
     * May return null when the comment answers no one, so callers must check it before reading the
     * nested fields.
     */
    public ReplyUserBean getReply_user() {
        return reply_user;
    }

    /**
     * Target of a reply: the answered user's id, name and type code, read the same way as the
     * outer author fields.
     */
    public static class ReplyUserBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int user_id;

        private String user_name;

        private int user_type;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getUser_type() {
            return user_type;
        }
    }
}
