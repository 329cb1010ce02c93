/*
 * Static helpers that build an explicit Intent for a given Activity class, attach zero or more
 * extras under the shared key constants declared here, and start it, either plainly or for a
 * result with a caller-chosen request code. A receiving activity must read each value back with
 * the same key and the matching typed getter. For example, BOOLEAN_PARAME holds whichever boolean
 * the sender put there, whichever helper sent it. A few helpers instead fire system actions: a
 * browser view, a phone call, a map lookup page and a plain-text share.
 */
package com.melrenex.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentActivityUtil {
	/**
	 * The three values are distinct, so when used as request codes each photo step's result can be
	 * told apart by comparing requestCode in onActivityResult.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	public static final int PHOTO_REQUEST_CUT = 3;// 结果
	
	/**
	 * Extra keys shared by the senders here and the receiving activities; a string only has to be
	 * unique and identical on both sides, and each 2-suffixed key carries a second value of the
	 * same type, as in toActivityStr2Param.
	 */
	public static String STRINGARRAY_PARAM = "STRINGARRAYPARAM";
	public static String STRING_PARAM = "STRINGPARAM";
	public static String STRING_PARAM2 = "STRINGPARAM2";
	public static String INT_PARAME = "INTPARAM";
	public static String INT_PARAME2 = "INTPARAM2";
	public static String LONG_PARAME = "LONGPARAM";
	public static String LONG_PARAME2 = "LONGPARAM2";
	public static String FLOAT_PARAME = "FLOATPARAM";
	public static String FLOAT_PARAME2 = "FLOATPARAM2";
	public static String BOOLEAN_PARAME = "BOOLEANPARAM";
	public static String BOOLEAN_PARAME2 = "BOOLEANPARAM2";
	public static String BUNDLE_PARAME = "BUNDLEPARAME";
	public static String OBJECT_PARAME = "OBJECTPARAME";
	public static String OBJECT_PARAME_ARRAY = "OBJECTPARAMEARR";
	public static String TRAN_DATA = "TRAN_DATA";

	public static int TO_START_CLASS = 1;
	public static int TO_JOINT_CLASS = 2;
	public static int TO_BIND_BOX = 3;
	
	public static String REQ_SELECT_INDEX = "REQ_SELECT_INDEX";
	
	/**
	 * 跳转到另外一个Activity
	 * */
	public static void toActivity(Activity activity, Class<?> classname) {
		// The target is named by class, so no intent filter is consulted and nothing is attached
		// besides the component.
		Intent intent = new Intent(activity, classname);
		activity.startActivity(intent);
	}

	public static void toActivityBundle(Activity activity, Class<?> classname, Bundle mBundle) {
		Intent intent = new Intent(activity, classname);
		// putExtras adds mBundle's entries to the intent's own extras rather than keeping the
		// bundle itself, so keys added to mBundle after this call are not sent.
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivityForResult(Activity activity, Class<?> classname, int request_code) {
		Intent intent = new Intent(activity, classname);
		// The started activity's result returns to this activity's onActivityResult tagged with
		// request_code; a negative code makes startActivityForResult behave like startActivity,
		// and no result is delivered.
		activity.startActivityForResult(intent, request_code);
	}

	public static void toActivityForJson(Activity activity, Class<?> classname, String jsonStr) {
	}
	
	/**
	 * The intent is pinned to the stock browser component; where that package is absent the pin
	 * is dropped and the link opens in the browser the device has. ctx should be an Activity,
	 * since no FLAG_ACTIVITY_NEW_TASK is added.
	 */
	public static void toBrowserActivity(Context ctx, String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		// A null resolution means the pinned component is not installed; clearing the component
		// turns the intent back into an implicit ACTION_VIEW that any app handling the url's
		// scheme may take.
		if (ctx.getPackageManager().resolveActivity(it, 0) == null) {
			it.setComponent(null);
		}
		ctx.startActivity(it);
	}
	
	public static void toBrowserInAPPActivity(Activity activity, String title, String url) {
	}
	
	public static void toActivityForJsonArray(Activity activity, Class<?> classname, String jsonArrayStr, boolean bHasMore) {
		Intent intent = new Intent(activity, classname);
		Bundle b = new Bundle();
		// The JSON travels as a plain string under TRAN_DATA and the receiver parses it itself;
		// bHasMore rides under BOOLEAN_PARAME, the same key the single-boolean helpers use.
		b.putString(TRAN_DATA, jsonArrayStr);
		b.putBoolean(BOOLEAN_PARAME, bHasMore);
		intent.putExtras(b);
		activity.startActivity(intent);
	}

	public static void toActivityStrParam(Activity activity, Class<?> classname, String param) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, param);
		activity.startActivity(intent);
	}
	
	public static void toActivityStr2Param(Activity activity, Class<?> classname, String param1, String param2) {
		Intent intent = new Intent(activity, classname);
		// A null string is stored as a null extra and reads back as null from getStringExtra.
		intent.putExtra(STRING_PARAM, param1);
		intent.putExtra(STRING_PARAM2, param2);
		activity.startActivity(intent);
	}
	
	public static void toActivityStr2BooleanParam(Activity activity, Class<?> classname, String param1, String param2, boolean param3) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, param1);
		intent.putExtra(STRING_PARAM2, param2);
		// The boolean shares BOOLEAN_PARAME with toActivityBooleanParam, so a receiver reading
		// that key gets the value from either helper.
		intent.putExtra(BOOLEAN_PARAME, param3);
		activity.startActivity(intent);
	}
	
	public static void toActivityIntParam(Activity activity, Class<?> classname, int param) {
		Intent intent = new Intent(activity, classname);
		// Receivers must read this with getIntExtra(INT_PARAME, default); reading it as a long
		// hits a type mismatch, and Bundle returns the default instead of the value.
		intent.putExtra(INT_PARAME, param);
		activity.startActivity(intent);
	}
	
	public static void toActivityLongParam(Activity activity, Class<?> classname, long param) {
		Intent intent = new Intent(activity, classname);
		// Stored as a long, so only getLongExtra returns it; an int getter on this key yields its
		// default.
		intent.putExtra(LONG_PARAME, param);
		activity.startActivity(intent);
	}
	
	public static void toActivityBooleanParam(Activity activity, Class<?> classname, boolean param) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(BOOLEAN_PARAME, param);
		activity.startActivity(intent);
	}

	public static void toActivityBoolean2Param(Activity activity, Class<?> classname, boolean param, boolean param2) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(BOOLEAN_PARAME, param);
		intent.putExtra(BOOLEAN_PARAME2, param2);
		activity.startActivity(intent);
	}
	
	public static void toActivityStrBoolParam(Activity activity, Class<?> classname, String strparam, boolean param) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, strparam);
		intent.putExtra(BOOLEAN_PARAME, param);
		activity.startActivity(intent);
	}
	
	public static void toActivityFloat2Param(Activity activity, Class<?> classname, float param, float param2) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(FLOAT_PARAME, param);
		intent.putExtra(FLOAT_PARAME2, param2);
		activity.startActivity(intent);
	}
	
	public static void toActivityForResultBooleanParam(Activity activity, Class<?> classname, int requestCode, boolean param) {
		Intent intent = new Intent(activity, classname);
		// Same extras as toActivityBooleanParam plus a request code, so the result is routed back
		// to the caller.
		intent.putExtra(BOOLEAN_PARAME, param);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toActivityForResultIntParam(Activity activity, Class<?> classname, int requestCode, int param) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(INT_PARAME, param);
		activity.startActivityForResult(intent, requestCode);
	}
	public static void toActivityStrLong2Param(Activity activity, Class<?> classname, String strparam,  long longparam, long longparam2) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, strparam);
		// Both longs are the same type, so swapping LONG_PARAME and LONG_PARAME2 on either side
		// silently swaps the values instead of failing.
		intent.putExtra(LONG_PARAME, longparam);
		intent.putExtra(LONG_PARAME2, longparam2);
		activity.startActivity(intent);
	}
	
	public static void toActivityStrIntParam(Activity activity, Class<?> classname, String strparam, int intparam) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, strparam);
		intent.putExtra(INT_PARAME, intparam);
		activity.startActivity(intent);
	}
	
	public static void toActivityStrIntParamForResult(Activity activity, Class<?> classname, String strparam, int intparam, int requestCode) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, strparam);
		intent.putExtra(INT_PARAME, intparam);
		activity.startActivityForResult(intent, requestCode);
	}

	
	
	public static void toActivityStrParamForResult(Activity activity, Class<?> classname, String strparam,  int requestCode) {
		Intent intent = new Intent(activity, classname);
		intent.putExtra(STRING_PARAM, strparam);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toAcitvityJSONArrayForResult(Activity activity, Class<?> classname, String jsonArrayStr, int requestCode) {
		Intent intent = new Intent(activity, classname);
		Bundle b = new Bundle();
		// Same key layout as toActivityForJsonArray minus the boolean, so a receiver reading
		// BOOLEAN_PARAME here gets its default.
		b.putString(TRAN_DATA, jsonArrayStr);
		intent.putExtras(b);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toAcitvityForResult(Activity activity, Class<?> classname, int requestCode) {
		// Behaves exactly like toActivityForResult.
		Intent intent = new Intent(activity, classname);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toAcitvityForResultStr2param(Activity activity, Class<?> classname, int requestCode, String strParam1, String strParam2) {
		Intent intent = new Intent(activity, classname);
		// In this signature the request code comes before the strings, unlike
		// toActivityStrIntParamForResult, where it comes last.
		intent.putExtra(STRING_PARAM, strParam1);
		intent.putExtra(STRING_PARAM2, strParam2);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toActivityIntBooleanParam(Activity activity, Class<?> classname, int id, boolean param) {
		Intent intent = new Intent(activity, classname);
		// The int is called id here, but it travels under the generic INT_PARAME key.
		intent.putExtra(INT_PARAME, id);
		intent.putExtra(BOOLEAN_PARAME, param);
		activity.startActivity(intent);
	}

	public static void toActivityParcelableParam(Activity activity, Class<?> classname, Parcelable obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// The object is parceled under OBJECT_PARAME, so the receiver gets a new instance rebuilt
		// from the parcel, not the caller's object.
		mBundle.putParcelable(OBJECT_PARAME, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toAcitvityForResultParcelableParam(Activity activity, Class<?> classname, int requestCode, Parcelable obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(OBJECT_PARAME, obj);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, requestCode);
	}
	
	// Serializable 
	public static void toActivitySerializableParam(Activity activity, Class<?> classname, Serializable obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// This uses the same OBJECT_PARAME key as the Parcelable helpers, so the receiver must
		// know which kind was sent and call getSerializable or getParcelable to match.
		mBundle.putSerializable(OBJECT_PARAME, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivityResultSerializableParam(Activity activity, Class<?> classname,  Serializable obj, int requestCode) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// Here the object comes before the request code, the reverse of
		// toAcitvityForResultParcelableParam.
		mBundle.putSerializable(OBJECT_PARAME, obj);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static void toActivityParcelableArrayParam(Activity activity, Class<?> classname, ArrayList<? extends Parcelable> obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// The list reads back with getParcelableArrayList(OBJECT_PARAME_ARRAY), and each element
		// is parceled on its own.
		mBundle.putParcelableArrayList(OBJECT_PARAME_ARRAY, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivitySerializableArrayParam(Activity activity, Class<?> classname, 
			ArrayList<? extends Serializable> obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// The list is stored as one Serializable value, so every element must be Serializable or
		// writing the extras fails when the intent is sent; it reads back with getSerializable,
		// not getParcelableArrayList.
		mBundle.putSerializable(OBJECT_PARAME_ARRAY, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivityObjArrayParam(Activity activity, Class<?> classname, ArrayList<Object> obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		// The storage matches toActivitySerializableArrayParam; ArrayList<Object> admits elements
		// of any class, but each one must still be Serializable when the intent is sent.
		mBundle.putSerializable(OBJECT_PARAME_ARRAY, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivityStringArrayParam(Activity activity, Class<?> classname, ArrayList<String> obj) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList(STRINGARRAY_PARAM, obj);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void toActivityStringArrayIntParam(Activity activity, Class<?> classname, ArrayList<String> obj, int pos) {
		Intent intent = new Intent(activity, classname);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList(STRINGARRAY_PARAM, obj);
		// pos is merged into the intent's extras along with the list, so a receiver's
		// getIntExtra(INT_PARAME, ...) sees it.
		mBundle.putInt(INT_PARAME, pos);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
	
	public static void callPhone(Activity activity, String phoneNum) {
		// ACTION_CALL dials at once instead of opening the dialer, which needs the CALL_PHONE
		// permission granted; without it, startActivity throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		activity.startActivity(intent);
	}
	
	public static void toBaiduMapActivity(Activity activity, String strAddress) {
		String strUrl = "http://api.map.baidu.com/geocoder?address=%1$s&output=html";
		// String.format puts strAddress into the %1$s slot of the geocoder query, and the
		// resulting page opens in whichever app handles http view intents.
		Uri uri = Uri.parse(String.format(strUrl, strAddress));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setData(uri);
		activity.startActivity(intent);
	}
	
	public static void toShare(Activity activity, String str) {
		// No chooser wraps the send intent, so the system resolver decides whether to ask the user
		// or reuse a default app; with no text/plain receiver installed, startActivity throws
		// ActivityNotFoundException.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, str);
		sendIntent.setType("text/plain");
		activity.startActivity(sendIntent);
	}
	
	
}
