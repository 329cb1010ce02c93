/*
 * Sends content to the debug log only when BaseData.DebugType is true, and does no file I/O here.
 */
package com.melrenex.common.utils;

public class WriteDataToFile {

    public static void writeDataStr(String fileName, String content) {
        if (BaseData.DebugType) {
            CommonUtil.trackLogDebug(content);
        }

    }


    public final static String UPLOAD_TIME = "Upload_Time.txt";
}
