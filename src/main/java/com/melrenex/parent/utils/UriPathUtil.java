/*
 * Returns a file path for a picked Uri. A file Uri gives its own path; any other scheme is read
 * through the ContentResolver and copied to a new file in the cache directory, and that file's
 * path is returned.
 */
package com.melrenex.parent.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file/content Uri into a readable file path.
 */
public class UriPathUtil {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // No copy is made here, so the caller reads the original file.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // content:// 地址（相册、文档）复制一份到缓存目录
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any read or write failure gives null, as a null Uri or a null stream does.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // 忽略关闭异常
            }
        }
    }
}
