/*
 * Holds one child bound to the logged-in parent. Gson, the converter RetrofitConfig installs,
 * fills the fields by their snake_case names, so renaming a field breaks the mapping for that
 * value. Fields with only a getter are set from the response alone. The setters let screens change
 * a child in place, for example its photo, class, school, VIP state, award and unread counters,
 * without a new request.
 */
package com.melrenex.parent.pojo;

/**
 * One child bound to the parent, as listed in ParentUserInfo.student. The *_num fields are the
 * unread counters of the home page.
 */
public class UserStudentInfo {
	/**
	 * Key that BaseAction.getStudentFromStudentId matches and that VPChildAdapter passes to the
	 * child's detail screen.
	 */
	private int student_id;
	private String student_name;
	private String student_photo;
	private int student_sex;
	private String student_birthday;
	/**
	 * Matched by BaseAction.getStudentFromClassId; when children share a class, the first one in
	 * the list is found.
	 */
	private int student_class_id;
	private String class_name;
	/**
	 * BaseAction.isSpecialStudent treats a value longer than one character as a special class.
	 */
	private String class_type;
	private int school_id;
	private String school_name;
	private int parent_type;
	/**
	 * CommonData.userHasPrivilege counts any value above 0 as VIP.
	 */
	private int is_vip;
	private int goods_grade_id;
	private int award;
	private int student_dyn_num;
	private int student_photo_num;
	private int student_work_num;

	public int getStudent_id() {
		return student_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getStudent_photo() {
		return student_photo;
	}

	public void setStudent_photo(String student_photo) {
		this.student_photo = student_photo;
	}

	public int getStudent_sex() {
		return student_sex;
	}

	public void setStudent_sex(int student_sex) {
		this.student_sex = student_sex;
	}

	public void setStudent_birthday(String student_birthday) {
		this.student_birthday = student_birthday;
	}

	public int getStudent_class_id() {
		return student_class_id;
	}

	public void setStudent_class_id(int student_class_id) {
		this.student_class_id = student_class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_type() {
		return class_type;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public int getParent_type() {
		return parent_type;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getGoods_grade_id() {
		return goods_grade_id;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public int getStudent_dyn_num() {
		return student_dyn_num;
	}

	public void setStudent_dyn_num(int student_dyn_num) {
		this.student_dyn_num = student_dyn_num;
	}

	public int getStudent_photo_num() {
		return student_photo_num;
	}

	public void setStudent_photo_num(int student_photo_num) {
		this.student_photo_num = student_photo_num;
	}

	public int getStudent_work_num() {
		return student_work_num;
	}

	public void setStudent_work_num(int student_work_num) {
		this.student_work_num = student_work_num;
	}
}
