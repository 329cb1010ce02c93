package com.melrenex.parent.pojo;

import java.util.List;

/**
 * A class found by its invite code, with the teacher who created it and its children.
 */
public class ClassInfo {
	private int id;
	private String name;
	private ClassCreateTeacher create_teacher;
	private List<ClassStudentInfo> student;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ClassCreateTeacher getCreate_teacher() {
		return create_teacher;
	}

	public List<ClassStudentInfo> getStudent() {
		return student;
	}

	public void setStudent(List<ClassStudentInfo> student) {
		this.student = student;
	}
}
