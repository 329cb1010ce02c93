/*
 * Helpers for JSON text: serializing objects with the application's shared Gson, and reading an
 * asset or a plain file into one string, optionally parsed into a JSONObject. Read and parse
 * errors are printed and turned into a null result instead of being thrown.
 */
package com.melrenex.parent.utils;

import com.melrenex.parent.MainApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class JsonUtils {
	public static String getJsonString(Object obj) {
		return MainApplication.getGson().toJson(obj).toString();
	}

	public static String getStrFromAssets(String fileName) {
		try (InputStreamReader inputReader = new InputStreamReader(
					MainApplication.getInstance().getResources().
					getAssets().open(fileName))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			// Lines are appended with no separator, so line breaks vanish; a JSON string value
			// that spans lines comes back joined.
			while((line = bufReader.readLine()) != null)
				Result.append(line);
			
			return Result.toString();
    	} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject getJsonFromAssets(String fileName) {
		try {
			// When the asset read fails, the null string makes this constructor throw as well, and
			// the catch turns that into a null return.
			return new JSONObject(getStrFromAssets(fileName));
    	} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String getStrFromFile(String fileName) {
		try (InputStreamReader inputReader = new InputStreamReader(new FileInputStream(fileName))) {
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			StringBuilder Result = new StringBuilder();
			while((line = bufReader.readLine()) != null)
				Result.append(line);
			
			return Result.toString();
    	} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
}
