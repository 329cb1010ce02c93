/*
 * Parses a scanned code of the form classid=<number> and leaves the class id in the shared static
 * ClassIdInQrcode, which is set only when parseScanString returns true.
 */
package com.melrenex.common.utils;

public class JoinClass {
    public static int ClassIdInQrcode           = -1;
    public static final String PRE_CLASS_QRCODE  =  "classid";
    public static int HEADER_LEN = 32;
    public static boolean parseScanString(String strScan) {
        boolean res = true;
        ClassIdInQrcode = -1;
        String newScanStr = StringUtil.parseStringContainDLUrl(strScan);
        // split drops trailing empty parts, so "classid=" yields one part and fails.
        String[] scanStrs = newScanStr.split("=");
        if(scanStrs.length == 2 && scanStrs[0].equals(PRE_CLASS_QRCODE)){
            try {
                // Values longer than HEADER_LEN (32) lose their first 32 characters, so 32
                // characters followed by "45" gives 45; shorter values parse whole, and a
                // non-numeric one returns false with the id left at -1.
                if(scanStrs[1].length()>HEADER_LEN) {
                    ClassIdInQrcode = Integer.valueOf(scanStrs[1].substring(HEADER_LEN));
                }else{
                    ClassIdInQrcode = Integer.valueOf(scanStrs[1]);
                }
            }catch (Exception e){
                e.printStackTrace();
                res = false;
            }
        }else{
            res = false;
        }

        return res;
    }

}
