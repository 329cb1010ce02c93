/*
 * Static helpers that read the logged-in parent's children from CommonData, clear this device's
 * JPush alias and tags, and build the share texts and download link. The class keeps no state of
 * its own; every lookup reads CommonData.mUserInfo or CommonData.mCurStudent at call time.
 */
package com.melrenex.parent.utils;

import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.MainApplication;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.UserStudentInfo;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Actions on the logged-in parent's data shared by several screens.
 */
public class BaseAction {

    /**
     * Returns the first child in list order whose class id equals classId, so with two children in
     * one class the earlier one is found. Returns null when no parent is loaded, the list is null
     * or nothing matches.
     */
    public static UserStudentInfo getStudentFromClassId(int classId) {
        if (CommonData.mUserInfo != null && CommonData.mUserInfo.student != null) {
            for (UserStudentInfo student : CommonData.mUserInfo.student) {
                if (student.getStudent_class_id() == classId) {
                    return student;
                }
            }
        }
        return null;
    }

    public static UserStudentInfo getStudentFromStudentId(int studentId) {
        if (CommonData.mUserInfo != null && CommonData.mUserInfo.student != null) {
            for (UserStudentInfo student : CommonData.mUserInfo.student) {
                if (student.getStudent_id() == studentId) {
                    return student;
                }
            }
        }
        return null;
    }

    /**
     * 当前宝宝在特殊班级（班级类型不止一个字符）
     */
    public static boolean isSpecialStudent() {
        // Expects mCurStudent to be set; for example a class type of "A" gives false, "AB" gives
        // true and null gives false.
        String classType = CommonData.mCurStudent.getClass_type();
        return classType != null && classType.length() > 1;
    }

    /**
     * 清除本机的极光推送别名和标签
     */
    public static void removeUserPushTag() {
        // The request runs asynchronously; the callback only logs the result code.
        JPushInterface.setAliasAndTags(MainApplication.getInstance(), "", new HashSet<String>(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                CommonUtil.trackLogDebug("Clear alias and tags: " + code);
            }
        });
    }

    public static String shareTitle(String inviteCode) {
        return StringUtil.CpStrStrPara(R.string.str_share_title, inviteCode);
    }

    public static String shareContent() {
        return StringUtil.CpStrGet(R.string.str_share_content);
    }

    public static String shareUrl() {
        return BaseData.BASE_HOST + "/static/download.html";
    }
}
