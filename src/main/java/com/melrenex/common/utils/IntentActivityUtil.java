/*
 * Static helpers that build Android intents and start screens. Most build an explicit intent for a
 * given activity class; the rest build implicit intents for a browser, a phone call, a map page or
 * text sharing. Arguments travel as extras under the shared key constants declared here, so a
 * receiving screen must read each value with the same key and a matching getter. The same keys
 * (STRING_PARAM, INT_PARAME, BOOLEAN_PARAME, OBJECT_PARAME and so on) are reused by many helpers
 * for values in different positions. ForResult variants pass a request code to
 * startActivityForResult, and that code comes back in the calling activity's onActivityResult.
 */
package com.melrenex.common.utils;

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
     * Request codes for startActivityForResult; each must differ from every other request code the
     * same activity uses, or onActivityResult cannot tell the replies apart.
     */
    public final static int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
    public final static int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    public final static int PHOTO_REQUEST_CUT = 3; // 结果

    /**
     * Extra keys. A value stored under one of these can only be read back under the identical
     * string, so changing a key's text changes it for every sender and receiver at once; the text
     * need not match the field name (INT_PARAME holds "INTPARAM").
     */
    public static String STRINGARRAY_PARAM = "STRINGARRAYPARAM";
    public static String STRING_PARAM = "STRINGPARAM";
    public static String STRING_PARAM2 = "STRINGPARAM2";
    public static String STRING_PARAM3 = "STRINGPARAM3";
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
    public static String PUSH_PARAME = "PUSH_PARAME";
    public static int TO_START_CLASS = 1;
    public static int TO_JOINT_CLASS = 2;
    public static int TO_BIND_BOX = 3;
    public static int TO_GET_COUPON = 4;
    public static int TO_BIND_STUDENT_CLASS = 5;

    /**
     * Values for the int extra that the toBrowserInAPPActivity overloads send under INT_PARAME;
     * the overload without a type argument always sends WEB_TEACHER_NO (0).
     */
    public static int WEB_TEACHER_NO = 0;
    public static int WEB_TEACHER_TRAIN = 1;
    public static int WEB_TEACHER_CAMP = 2;

    public static String REQ_SELECT_INDEX = "REQ_SELECT_INDEX";

    public IntentActivityUtil(){}

    /**
     * Starts classname with no extras, using the activity as the package context of the explicit
     * intent.
     */
    public static void toActivity(Activity activity, Class<?> classname) {
        activity.startActivity(new Intent(activity, classname));
    }

    public static void toActivityBundle(Activity activity, Class<?> classname,Bundle mBundle) {
        Intent intent = new Intent(activity, classname);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * The request code returns to this activity's onActivityResult; with a negative code
     * startActivityForResult acts like startActivity and no result is delivered.
     */
    public static void toActivityForResult(Activity activity, Class<?> classname,int request_code) {
        activity.startActivityForResult(new Intent(activity, classname),request_code);
    }

    public static void toActivityForJson(Activity activity, Class<?> classname,String jsonStr){
    }


    public static void toBrowserActivity(final Context ctx, String url) {
        String s = url;
        if (!url.startsWith("http"))
            s = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        // ACTION_VIEW on a web URI plus CATEGORY_BROWSABLE limits the match to activities that
        // declare they can open links.
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        ctx.startActivity(browserIntent);
    }

    /**
     * Sends the JSON array text unparsed under TRAN_DATA and bHasMore under BOOLEAN_PARAME; the
     * Bundle's entries are merged into the intent's extras by putExtras.
     */
    public static void toActivityForJsonArray(Activity activity, Class<?> classname,String jsonArrayStr,boolean bHasMore) {
        Intent intent = new Intent(activity, classname);
        Bundle b = new Bundle();
        b.putString(TRAN_DATA, jsonArrayStr);
        b.putBoolean(BOOLEAN_PARAME, bHasMore);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void toActivityStrParam(Activity activity, Class<?> classname,String param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param);
        activity.startActivity(intent);
    }

    /**
     * First string goes under STRING_PARAM and second under STRING_PARAM2; the helpers below
     * extend this same layout.
     */
    public static void toActivityStr2Param(Activity activity, Class<?> classname,String param1,String param2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param1);
        intent.putExtra(STRING_PARAM2, param2);
        activity.startActivity(intent);
    }

    /**
     * Same layout as toActivityStr2Param with the flag added under BOOLEAN_PARAME.
     */
    public static void toActivityStr2BooleanParam(Activity activity, Class<?> classname,String param1,String param2,boolean param3) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param1);
        intent.putExtra(STRING_PARAM2, param2);
        intent.putExtra(BOOLEAN_PARAME, param3);
        activity.startActivity(intent);
    }

    /**
     * Adds a second flag under BOOLEAN_PARAME2 to the toActivityStr2BooleanParam layout.
     */
    public static void toActivityStr2Boolean2Param(Activity activity, Class<?> classname,String param1,String param2,boolean param3,boolean param4) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param1);
        intent.putExtra(STRING_PARAM2, param2);
        intent.putExtra(BOOLEAN_PARAME, param3);
        intent.putExtra(BOOLEAN_PARAME2, param4);
        activity.startActivity(intent);
    }

    /**
     * Layout used by both toBrowserInAPPActivity overloads: title in STRING_PARAM, URL in
     * STRING_PARAM2, flag in BOOLEAN_PARAME, type in INT_PARAME.
     */
    public static void toActivityStr2BooleanIntParam(Activity activity, Class<?> classname,String param1,String param2,boolean param3,int param4) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param1);
        intent.putExtra(STRING_PARAM2, param2);
        intent.putExtra(BOOLEAN_PARAME, param3);
        intent.putExtra(INT_PARAME, param4);
        activity.startActivity(intent);
    }

    /**
     * putExtra with an int stores an Integer, so the receiver must use getIntExtra; asking for a
     * long under this key returns the default instead.
     */
    public static void toActivityIntParam(Activity activity, Class<?> classname, int param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(INT_PARAME, param);
        activity.startActivity(intent);
    }

    /**
     * Stored as a long under LONG_PARAME; an int argument is widened here, so the receiver reads
     * it with getLongExtra, not getIntExtra.
     */
    public static void toActivityLongParam(Activity activity, Class<?> classname, long param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(LONG_PARAME, param);
        activity.startActivity(intent);
    }

    public static void toActivityInt2Param(Activity activity, Class<?> classname,int param,int param2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(INT_PARAME, param);
        intent.putExtra(INT_PARAME2, param2);
        activity.startActivity(intent);
    }
    public static void toActivityBooleanParam(Activity activity, Class<?> classname, boolean param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(BOOLEAN_PARAME, param);
        activity.startActivity(intent);
    }

    public static void toActivityBoolean2Param(Activity activity, Class<?> classname, boolean param,boolean param2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(BOOLEAN_PARAME, param);
        intent.putExtra(BOOLEAN_PARAME2, param2);
        activity.startActivity(intent);
    }

    public static void toActivityStrBoolParam(Activity activity, Class<?> classname,String strparam,boolean param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
        intent.putExtra(BOOLEAN_PARAME , param);
        activity.startActivity(intent);
    }

    /**
     * Stored as floats, so the receiver uses getFloatExtra; a double argument needs an explicit
     * cast to call this.
     */
    public static void toActivityFloat2Param(Activity activity, Class<?> classname, float param,float param2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(FLOAT_PARAME, param);
        intent.putExtra(FLOAT_PARAME2, param2);
        activity.startActivity(intent);
    }

    /**
     * In helpers named ForResult...Param the request code comes before the values; in those ending
     * ParamForResult it comes last.
     */
    public static void toActivityForResultBooleanParam(Activity activity, Class<?> classname, int requestCode,boolean param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(BOOLEAN_PARAME, param);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void toActivityForResultIntParam(Activity activity, Class<?> classname, int requestCode,int param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(INT_PARAME, param);
        activity.startActivityForResult(intent,requestCode);
    }
    public static void toActivityForResultStringParam(Activity activity, Class<?> classname, int requestCode,String param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toActivityForResultString2Param(Activity activity, Class<?> classname, int requestCode,String param,String param2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, param);
        intent.putExtra(STRING_PARAM2, param2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * strparam under STRING_PARAM, then the two longs under LONG_PARAME and LONG_PARAME2 in
     * argument order.
     */
    public static void toActivityStrLong2Param(Activity activity, Class<?> classname, String strparam, long longparam,long longparam2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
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

    public static void toActivityStrInt2Param(Activity activity, Class<?> classname, String strparam, int intparam,int intparam2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
        intent.putExtra(INT_PARAME, intparam);
        intent.putExtra(INT_PARAME2, intparam2);
        activity.startActivity(intent);
    }

    /**
     * requestCode is the last argument, after intparam; both are int, so swapped arguments such as
     * (a, C, "x", 7, 5) still compile but send 7 as the extra and 5 as the code.
     */
    public static void toActivityStrIntParamForResult(Activity activity, Class<?> classname, String strparam, int intparam,int requestCode) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
        intent.putExtra(INT_PARAME, intparam);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void toActivityStrParamForResult(Activity activity, Class<?> classname, String strparam, int requestCode) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Only the JSON text goes under TRAN_DATA; unlike toActivityForJsonArray no BOOLEAN_PARAME
     * flag is set, so a receiver reading it gets its own default.
     */
    public static void toAcitvityJSONArrayForResult(Activity activity, Class<?> classname,String jsonArrayStr, int requestCode) {
        Intent intent = new Intent(activity, classname);
        Bundle b = new Bundle();
        b.putString(TRAN_DATA, jsonArrayStr);
        intent.putExtras(b);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Same extras and argument order as toActivityForResultString2Param.
     */
    public static void toAcitvityForResultStr2param(Activity activity, Class<?> classname, int requestCode, String strParam1,String strParam2) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strParam1);
        intent.putExtra(STRING_PARAM2, strParam2);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Three strings under STRING_PARAM, STRING_PARAM2 and STRING_PARAM3; this is the only helper
     * that uses the third key.
     */
    public static void toAcitvityForResultStr3param(Activity activity, Class<?> classname, int requestCode, String strParam1,String strParam2,String strParam3) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strParam1);
        intent.putExtra(STRING_PARAM2, strParam2);
        intent.putExtra(STRING_PARAM3, strParam3);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Gives the same intent as toActivityForResultStringParam and toActivityStrParamForResult;
     * only the argument order differs.
     */
    public static void toAcitvityForResultStrparam(Activity activity, Class<?> classname, int requestCode, String strParam) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strParam);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void toActivityIntBooleanParam(Activity activity, Class<?> classname, int id ,boolean param) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(INT_PARAME, id);
        intent.putExtra(BOOLEAN_PARAME, param);
        activity.startActivity(intent);
    }

    /**
     * The Parcelable object goes under OBJECT_PARAME, the key also used by the Serializable
     * helpers, so the receiver must pick getParcelable or getSerializable to match the sender.
     */
    public static void toActivityParcelableParam(Activity activity, Class<?> classname, Parcelable obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(OBJECT_PARAME, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    public static void toAcitvityForResultParcelableParam(Activity activity, Class<?> classname, int requestCode, Parcelable obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(OBJECT_PARAME, obj);
        intent.putExtras(mBundle);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void toActivitySerializableParam(Activity activity, Class<?> classname, Serializable obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * Puts into a Bundle first and then merges it, which gives the same keys putExtra would: obj
     * under OBJECT_PARAME and idx under INT_PARAME.
     */
    public static void toActivitySerializableIntParam(Activity activity, Class<?> classname, Serializable obj,int idx) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME, obj);
        mBundle.putInt(INT_PARAME, idx);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * fromMain under BOOLEAN_PARAME and obj under OBJECT_PARAME, both merged from one Bundle.
     */
    public static void toActivityBooleanSerializableParam(Activity activity, Class<?> classname, boolean fromMain,Serializable obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(BOOLEAN_PARAME, fromMain);
        mBundle.putSerializable(OBJECT_PARAME, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * The whole list is stored under OBJECT_PARAME_ARRAY as a parcelable list and is read with
     * getParcelableArrayList.
     */
    public static void toActivityParcelableArrayParam(Activity activity, Class<?> classname, ArrayList<? extends Parcelable> obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList(OBJECT_PARAME_ARRAY, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }
    /**
     * ArrayList is itself Serializable, so the list goes as one serialized value under
     * OBJECT_PARAME_ARRAY; each element must be serializable too, or writing the intent's extras
     * fails.
     */
    public static void toActivitySerializableArrayParam(Activity activity, Class<?> classname, ArrayList<? extends Serializable> obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME_ARRAY, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    public static void toActivitySerializableArrayIntParam(Activity activity, Class<?> classname, ArrayList<? extends Serializable> obj,int idx) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME_ARRAY, obj);
        mBundle.putInt(INT_PARAME, idx);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * The element type is Object, so the compiler checks nothing; every element must still be
     * Serializable at runtime for the list to be written.
     */
    public static void toActivityObjArrayParam(Activity activity, Class<?> classname, ArrayList<Object> obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME_ARRAY, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * The string list goes under STRINGARRAY_PARAM and is read back with getStringArrayList.
     */
    public static void toActivityStringArrayParam(Activity activity, Class<?> classname, ArrayList<String> obj) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList(STRINGARRAY_PARAM, obj);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * Adds pos under INT_PARAME next to the string list.
     */
    public static void toActivityStringArrayIntParam(Activity activity, Class<?> classname, ArrayList<String> obj,int pos) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList(STRINGARRAY_PARAM, obj);
        mBundle.putInt(INT_PARAME, pos);
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }

    /**
     * Opens the given class with title and URL, passing the current value of
     * BaseData.isTeacherType as the flag and WEB_TEACHER_NO as the type.
     */
    public static void toBrowserInAPPActivity(Activity activity,Class<?> classname, String title,String url){
        toActivityStr2BooleanIntParam(activity,classname,title,url, BaseData.isTeacherType,WEB_TEACHER_NO);
    }

    /**
     * As above, but the caller chooses the INT_PARAME value.
     */
    public static void toBrowserInAPPActivity(Activity activity,Class<?> classname, String title,String url,int type){
        toActivityStr2BooleanIntParam(activity, classname, title, url, BaseData.isTeacherType, type);
    }

    /**
     * Uses request code 0 and an empty string as the first string, with url under STRING_PARAM2.
     */
    public static void toBrowserInAPPForResultActivity(Activity activity, Class<?> classname,String url){
        toActivityForResultString2Param(activity,classname,0,"",url);
    }

    public static void callPhone(Activity activity,String phoneNum){
        // ACTION_CALL dials at once instead of opening the dialer; without the CALL_PHONE
        // permission granted, startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
        activity.startActivity(intent);
    }

    /**
     * 百度地图
     */
    public static void toBaiduMapActivity(Activity activity, String strAddress) {
        // %1$s inserts strAddress URL-encoded, so a '#', '&', '?' or '%' stays part of the address.
        String strUrl = "http://api.map.baidu.com/geocoder?address=%1$s&output=html";
        // String.format puts the encoded address in place of %1$s, so "a b" is sent as "a%20b".
        Uri uri = Uri.parse(String.format(strUrl, Uri.encode(strAddress)));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分享界面
     *
     * @param str
     */
    public static void toShare(Activity activity, String str) {
        Intent sendIntent = new Intent();
        // ACTION_SEND with type text/plain lets the system offer any app that accepts shared text,
        // with str as the body under EXTRA_TEXT; if no app matches, startActivity throws
        // ActivityNotFoundException.
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, str);
        sendIntent.setType("text/plain");
        activity.startActivity(sendIntent);
    }
    /**
     * requestCode comes after intparam and both are int, so the compiler cannot catch them
     * swapped.
     */
    public static void toActivityIntParamForResult(Activity activity, Class<?> classname, int intparam,int requestCode) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(INT_PARAME, intparam);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * obj under OBJECT_PARAME, with the request code as the last argument.
     */
    public static void toActivityResultSerializableParam(Activity activity, Class<?> classname, Serializable obj,int requestCode) {
        Intent intent = new Intent(activity, classname);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(OBJECT_PARAME, obj);
        intent.putExtras(mBundle);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Three extras: the string under STRING_PARAM, the int under INT_PARAME and the flag under
     * BOOLEAN_PARAME.
     */
    public static void toActivityStrIntBooleanParam(Activity activity, Class<?> classname, String strparam, int intparam,boolean boolparam) {
        Intent intent = new Intent(activity, classname);
        intent.putExtra(STRING_PARAM, strparam);
        intent.putExtra(INT_PARAME, intparam);
        intent.putExtra(BOOLEAN_PARAME, boolparam);
        activity.startActivity(intent);
    }
}
