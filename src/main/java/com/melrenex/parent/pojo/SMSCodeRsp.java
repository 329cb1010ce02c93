/*
 * Holds only a public list of strings in the field named code.
 */
package com.melrenex.parent.pojo;

import java.util.ArrayList;

//验证码返回消息实体
public class SMSCodeRsp {
	public ArrayList<String> code;
}
