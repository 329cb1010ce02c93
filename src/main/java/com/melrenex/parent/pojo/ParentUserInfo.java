/*
 * Adds an is_vip_free flag and the parent's list of students to the common user info.
 */
package com.melrenex.parent.pojo;

import com.melrenex.common.pojo.UserInfo;

import java.util.ArrayList;

public class ParentUserInfo extends UserInfo {
    public int is_vip_free;
    public ArrayList<UserStudentInfo> student;
}
