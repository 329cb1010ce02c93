/*
 * Links a student id to an is_vip flag, a goods id and a PayChargeItem. Accessors read and write
 * the fields directly, and pay stays null if it is never set.
 */
package com.melrenex.parent.pojo;

public class VipGoodStudentPojo {
	private int student_id;
	private int is_vip;
	private int goods_id;
	private PayChargeItem pay;

	public PayChargeItem getPay() {
		return pay;
	}

	public void setPay(PayChargeItem pay) {
		this.pay = pay;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

}
