/*
 * Reads JSON or plain text from the app's assets or a file path and turns objects into JSON text
 * with the application's shared Gson instance. The readers catch every exception and return null
 * instead of throwing, so each caller must check for null. getJsonFromAssets builds on
 * getStrFromAssets.
 */
package com.melrenex.common.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melrenex.common.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * Serialises with the Gson instance held by BaseApplication, so its settings apply to every
	 * call.
	 */
	public static String getJsonString(Object obj) {
		return BaseApplication.getGson().toJson(obj).toString();
	}
	
	/**
	 * 根据文件名称在assets文件夹获得文所所有以字符串形式返回字符串
	 * @param strFileName
	 * @return
	 */
	public static String getStrFromAssets(String strFileName) {
		// Closing the reader in try-with-resources also closes the asset stream; readLine drops
		// line breaks, so lines are joined with nothing between them.
		try (InputStreamReader inputReader = new InputStreamReader(BaseApplication.getInstance().getResources().getAssets().open(strFileName))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				Result.append( line);
			}
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static JsonElement getElementFromAssets( String strFileName) {
		JsonElement jElement = null;
		// Parses the stream straight into a JSON tree without reading it into a string first; a
		// missing asset or malformed JSON returns null.
		try (InputStream stream = BaseApplication.getInstance().getResources().getAssets().open(strFileName)) {
			new GsonBuilder().create();
			JsonParser parser = new JsonParser(); 
			jElement = parser.parse(new InputStreamReader(stream));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jElement;
		
	}
	
	/**
	 * 获得文件的JOSNObject
	 * @param strFileName
	 * @return
	 */
	public static JSONObject getJsonFromAssets(String strFileName) {
		JSONObject jobj = null;
		try {
			// If the asset cannot be read, or its text is not a JSON object, the exception is
			// caught and null is returned.
			jobj = new JSONObject(getStrFromAssets(strFileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
		
	}
	/**
	 * 根据文件路径读取文件所有内容，以字符串形式返回
	 * @param filePath
	 * @return
	 */
	public static String getStrFromFile(String filePath) {
		// filePath is a filesystem path. Line breaks are dropped as in getStrFromAssets, and any
		// failure returns null.
		try (InputStreamReader inputReader = new InputStreamReader(new FileInputStream(new File(filePath)))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			while ((line = bufReader.readLine()) != null) {
				Result.append(line);
			}
			return Result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
