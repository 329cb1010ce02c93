package com.melrenex.parent.pojo;

/**
 * An order waiting for payment: charge is the payment object handed to the payment SDK.
 */
public class PayChargeItem {
	private String order_no;
	private int goods_id;
	private String charge;

	public String getOrder_no() {
		return order_no;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getCharge() {
		return charge;
	}
}
