/*
 * Reads a required string field from a parsed JSON result by delegating to JSONObject.getString.
 */
package com.melrenex.common.qiniu;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 取七牛返回结果里的字段；没有该字段时抛出 JSONException
     */
    public static String getString(String key, JSONObject json) throws JSONException {
        return json.getString(key);
    }
}
