/*
 * Getter-only record of one like or comment notice. It holds the photo concerned (id and url), the
 * acting user's name, avatar and type, the comment text, the notice type and the time added.
 * Unlike the nearby comment beans, it is not Serializable.
 */
package com.melrenex.common.pojo;

/**
 * 新评论/点赞通知
 */
public class NewCommentDescPojo {

    private int photo_id;

    private String photo_url;

    private String user_name;

    private String user_photo;

    //0 家长，1 老师
    private int user_type;

    private String content;

    //0 点赞，其它为评论
    private int notice_type;

    //秒
    private long add_time;

    public int getPhoto_id() {
        return photo_id;
    }

    public String getPhoto_url() {
        return photo_url;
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

    public int getNotice_type() {
        return notice_type;
    }

    public long getAdd_time() {
        return add_time;
    }
}
