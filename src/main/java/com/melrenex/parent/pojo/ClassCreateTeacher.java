/*
 * Data holder for the creating teacher of a class: id, name and photo, each a String with a plain
 * getter and setter. Accessors store and return values unchanged, and any field never set stays
 * null.
 */
package com.melrenex.parent.pojo;

public class ClassCreateTeacher {
	private String create_teacher_id;
	private String create_teacher_name;
	private String create_teacher_photo;

	public String getCreate_teacher_id() {
		return create_teacher_id;
	}

	public void setCreate_teacher_id(String create_teacher_id) {
		this.create_teacher_id = create_teacher_id;
	}

	public String getCreate_teacher_name() {
		return create_teacher_name;
	}

	public void setCreate_teacher_name(String create_teacher_name) {
		this.create_teacher_name = create_teacher_name;
	}

	public String getCreate_teacher_photo() {
		return create_teacher_photo;
	}

	public void setCreate_teacher_photo(String create_teacher_photo) {
		this.create_teacher_photo = create_teacher_photo;
	}

}
