package com.melrenex.common.pojo;

/**
 * Public-field response with a total count plus one user's photo and type.
 */
public class NewCommentsRsp {

    public int total;

    public String user_photo;

    public int user_type;
}
