/*
 * Writes a string to a file and reads it back, both as UTF-8, under a folder path and file name
 * given on each call. put creates the folder if needed and replaces the file's contents. get turns
 * a missing or unreadable file into an empty string. The two methods share no state, so a read
 * sees a value only after a put with the same dir and fileName.
 */
package com.melrenex.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写 dir 目录下的文本文件（UTF-8）
 */
public class SDCardUtil {

    /**
     * 目录不存在时先创建
     */
    public static void put(Context context, String dir, String fileName, String content) {
        File folder = new File(dir);
        // If mkdirs fails, opening the stream below throws FileNotFoundException, which is an
        // IOException, so the catch logs it and nothing is written.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // This FileOutputStream is not opened in append mode, so any earlier content of the
            // file is replaced.
            out = new FileOutputStream(new File(folder, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件不存在或读取失败时返回空字符串
     */
    public static String get(Context context, String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Chunks of up to 4096 bytes are gathered and decoded once at the end, because
            // decoding each chunk on its own could split a multi-byte UTF-8 character across two
            // buffers.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
