/*
 * Generic response envelope with public status, code, msg and a typed data payload.
 */
package com.melrenex.parent.pojo;

public class RspData<T> {		
	public String status;
	public int code;
	public T data;
	public String msg;
}
