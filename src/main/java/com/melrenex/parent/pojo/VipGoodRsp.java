/*
 * Pairs a list of goods items with per-student entries. The getters return the stored lists
 * themselves, so changes made through them reach this object.
 */
package com.melrenex.parent.pojo;

import java.util.List;

public class VipGoodRsp {
	private List<VipGoodItemPojo> goods_list;
	private List<VipGoodStudentPojo> students;

	public List<VipGoodItemPojo> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<VipGoodItemPojo> goods_list) {
		this.goods_list = goods_list;
	}

	public List<VipGoodStudentPojo> getStudents() {
		return students;
	}

	public void setStudents(List<VipGoodStudentPojo> students) {
		this.students = students;
	}

}
