/*
 * Extracts a numeric class id from a scanned QR string of the form classid=N and stores it in the
 * shared static ClassIdInQrcode, which callers read after a true return.
 */
package com.melrenex.parent.utils;

import com.melrenex.common.utils.StringUtil;

public class JoinClass {
	public static int ClassIdInQrcode = -1;	//classid=xxxx
	public static int HEADER_LEN = 32;	//http//xxxxxxx/classid=xxxx
	
	public static final String PRE_CLASS_QRCODE = "classid";
	
	/**
	 * @param strScan
	 * @return classid=xxxx  /classid= nnn 解析班级id
	 */
	public static boolean parseScanString(String strScan) {
		// The reset comes first so that a failed parse leaves -1; for example, "classid=abc"
		// returns false with the id still -1.
		ClassIdInQrcode = -1;
		String strClassInfo = StringUtil.parseStringContainDLUrl(strScan);
		String[] scanStrs = strClassInfo.split("=");
		if (scanStrs.length == 2 && scanStrs[0].equals(PRE_CLASS_QRCODE)) {
			try {
				// 超过HEADER_LEN时跳过前缀取班级id
				if (scanStrs[1].length() > HEADER_LEN)
					ClassIdInQrcode = Integer.valueOf(scanStrs[1].substring(HEADER_LEN));
				else
					ClassIdInQrcode = Integer.valueOf(scanStrs[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else
			return false;
		
		return true;
	}
}
