/*
 * Holds one order's values. With only getters and no constructor or setters, the fields can be
 * filled only from inside the class or by reflection.
 */
package com.melrenex.parent.pojo;

/**
 * One VIP order. Times are in seconds; status 0 closed, 1 waiting for payment, other values paid.
 */
public class OrderItemPojo {
	private String order_no;
	private String goods_name;
	private int goods_type;
	private float goods_price;
	private float payamount;
	/**
	 * Under the class rule, any value other than 0 or 1 counts as paid, so an unknown code also
	 * reads as paid.
	 */
	private int status;
	private long add_time;
	private long pay_time;
	private long finish_time;

	public String getOrder_no() {
		return order_no;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getGoods_type() {
		return goods_type;
	}

	public float getGoods_price() {
		return goods_price;
	}

	public float getPayamount() {
		return payamount;
	}

	public int getStatus() {
		return status;
	}

	public long getAdd_time() {
		return add_time;
	}

	public long getPay_time() {
		return pay_time;
	}

	public long getFinish_time() {
		return finish_time;
	}
}
