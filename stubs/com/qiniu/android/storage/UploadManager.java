// Stand-in for the Qiniu upload SDK (its host can't be pointed at this machine): each put POSTs the bytes to
// http://upload.qiniup.com/put/<key> with "Authorization: UpToken <token>" (the JVM proxy setting reaches the
// stand-in server) and reports the answer to the handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    private static final String UPLOAD_URL = "http://upload.qiniup.com/put/";

    public UploadManager() {
    }

    /** The settings change nothing here (see Configuration). */
    public UploadManager(Configuration config) {
    }

    /**
     * The options argument is ignored here, while the Qiniu SDK reads UploadOptions for extra
     * parameters, MIME type, progress reports and cancellation.
     */
    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        startUpload(data, null, key, token, handler);
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        startUpload(null, file, key, token, handler);
    }

    private void startUpload(final byte[] data, final File file, final String key, final String token,
                             final UpCompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int statusCode;
                JSONObject response;
                try {
                    // A null key makes URLEncoder throw NullPointerException on the upload thread,
                    // so the handler is never told; the Qiniu SDK accepts a null key and lets the
                    // server name the object.
                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL
                            + URLEncoder.encode(key, "UTF-8").replace("+", "%20")).openConnection();
                    try {
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(60000);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Authorization", "UpToken " + token);
                        conn.setRequestProperty("Content-Type", "application/octet-stream");
                        // Not streamed: a streamed body hides the answer to a 401 from the JDK client.
                        OutputStream out = conn.getOutputStream();
                        if (data != null) {
                            out.write(data);
                        } else {
                            copy(new FileInputStream(file), out);
                        }
                        out.close();
                        statusCode = conn.getResponseCode();
                        InputStream body = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                        response = parse(statusCode, body);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    statusCode = -1;
                    response = error(String.valueOf(e.getMessage()));
                }
                final ResponseInfo info = new ResponseInfo(statusCode);
                final JSONObject result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, result);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    private static JSONObject parse(int statusCode, InputStream body) throws IOException {
        String text = "";
        if (body != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            copy(body, buffer);
            text = buffer.toString("UTF-8");
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return error(text.length() > 0 ? text : "HTTP " + statusCode);
        }
    }

    private static JSONObject error(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", message);
        } catch (JSONException e) {
            // a String value is always accepted
        }
        return json;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
