package com.melrenex.parent.pojo;

/**
 * A VIP package: type 1 crown, 2 diamond, 3 upgrade; grade_id the class grade it is for; times in
 * seconds.
 */
public class VipGoodItemPojo {
	private int id;
	private String goods_name;
	private int type;
	private int grade_id;
	private float price;
	private String imgNewPath;
	private long start_time;
	private long end_time;

	public int getId() {
		return id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getType() {
		return type;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public float getPrice() {
		return price;
	}

	public String getImgNewPath() {
		return imgNewPath;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}
}
