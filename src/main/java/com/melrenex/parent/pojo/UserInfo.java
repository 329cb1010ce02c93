/*
 * Public-field user record: int id and sex, string timestamps and token fields, and a list of
 * students.
 */
package com.melrenex.parent.pojo;

import java.util.ArrayList;

public class UserInfo {
	public int id;
	public int sex;
	public String name;
	public String username;	
	public String photo;
	public String add_time;
	public String token;
	public String token_time;
	public ArrayList<UserStudentInfo> student;
}
