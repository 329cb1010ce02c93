package com.melrenex.parent.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one child. class_id is 0 while the child is in no class; code is the invite code shown
 * to relatives; birthday is "yyyy-MM-dd".
 */
public class StudentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String photo;
	private int sex;
	private String birthday;
	private int class_id;
	private String class_name;
	private String class_photo;
	private int school_id;
	private String school_name;
	private String code;
	private List<StudentRelation> relations;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getClass_photo() {
		return class_photo;
	}

	public int getSchool_id() {
		return school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getCode() {
		return code;
	}

	public List<StudentRelation> getRelations() {
		return relations;
	}
}
