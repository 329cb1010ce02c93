package com.melrenex.parent.pojo;

/**
 * A child of a class. is_m, is_f and is_q are 1 when the child already has a mother, a father or
 * another relative bound.
 */
public class ClassStudentInfo {
	private int id;
	private String name;
	private String photo;
	private int is_m;
	private int is_f;
	private int is_q;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getIs_m() {
		return is_m;
	}

	public int getIs_f() {
		return is_f;
	}

	public int getIs_q() {
		return is_q;
	}
}
