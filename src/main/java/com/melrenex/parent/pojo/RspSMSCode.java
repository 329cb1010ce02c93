/*
 * Response shape with status, code and msg whose data is a list of strings.
 */
package com.melrenex.parent.pojo;

import java.util.ArrayList;

public class RspSMSCode {
	public String status;
	public int code;
	public ArrayList<String> data;
	public String msg;
}
