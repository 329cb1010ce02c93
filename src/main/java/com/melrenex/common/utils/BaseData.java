/*
 * Holds app-wide static state read by other classes: the signed-in user, the screen content size,
 * the teacher-or-parent role with the picture save path derived from it, and fixed upload and
 * paging limits.
 */
package com.melrenex.common.utils;

import android.app.Activity;

import com.melrenex.common.pojo.UserInfo;

public class BaseData {
    public static String FILE_COURSEZIP_PATH;

    public static String BASE_APP_SAVE_PIC_PATH;
    public static String BASE_HOST = "";

    public static UserInfo mUserInfo;

    //设备的宽度
    public static int SCREENWDH;
    //设备的高度
    public static int SCREENHGT;

    public static boolean isTeacherType = false;
    public static boolean DebugType = false; // 是否为调试状态

    //用来设置Page_Size
    public static final int PAGE_SERVER_DATA_CNT = 20;

    //User Type
    public static final int TIMELINE_TYPE_PARENT         = 0;  //家长身份
    public static final int TIMELINE_TYPE_TEACHER        = 1;  //老师身份

    public static final int MAX_POST_PICS    = 9;   //问题图片最多上传张数
    public static final int MAX_POST_HOMEWORK_PICS = 3; //作业最多上传图片个数

    public static final int MAX_FREE_VIDEO_NUM = 2;


    /**
     * Needs an Activity whose content can be measured. SCREENWDH and SCREENHGT stay 0 until this
     * runs.
     */
    public static void getScreenSize(Activity ctx) {
        SCREENWDH = CommonUtil.getActivityContentWidth(ctx);
        SCREENHGT = CommonUtil.getActivityContentHeight(ctx);
    }


    /**
     * Call this before reading BASE_APP_SAVE_PIC_PATH. The role set here also picks the teacher or
     * parent button styles in CommonDlgUtil.
     */
    public static void initBaseData(boolean IsTeacher){
        isTeacherType = IsTeacher;
        BASE_APP_SAVE_PIC_PATH = isTeacherType ? FileUtils.BASE_TEACHER_PIC_PATH :FileUtils.BASE_PARENT_PIC_PATH;
    }


}
