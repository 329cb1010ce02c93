/*
 * Serializable, getter-only record of one user who liked an item: the display name and the user
 * type code noted on the field.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;

/**
 * 点赞的用户
 */
public class LaudUserItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_name;

    //0 家长，1 老师
    private int user_type;

    public String getUser_name() {
        return user_name;
    }

    public int getUser_type() {
        return user_type;
    }
}
