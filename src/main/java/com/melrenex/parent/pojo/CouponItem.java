package com.melrenex.parent.pojo;

/**
 * A coupon looked up by its key: amount in yuan, is_use 1 once used.
 */
public class CouponItem {
	private float amount;
	private int is_use;

	public float getAmount() {
		return amount;
	}

	public int getIs_use() {
		return is_use;
	}
}
