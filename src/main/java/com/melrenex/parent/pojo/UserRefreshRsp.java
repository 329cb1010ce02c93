/*
 * Holds refreshed profile fields: name, photo and an integer sex code.
 */
package com.melrenex.parent.pojo;

public class UserRefreshRsp {
    public String name;
    public String photo;
    public int sex;
}
