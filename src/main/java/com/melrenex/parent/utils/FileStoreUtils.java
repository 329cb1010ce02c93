/*
 * Builds the paths and file names for the app's data files on external storage and saves or reads
 * them through SDCardUtil. Objects become JSON through the application's Gson. The user data file
 * alone is encrypted before writing and decrypted after reading. Class caches are named by class
 * id and a cache type, so each type and class gets its own file.
 */
package com.melrenex.parent.utils;

import android.content.Context;
import android.os.Environment;

import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.EncrypDecryUtils;
import com.melrenex.common.utils.SDCardUtil;
import com.melrenex.parent.MainApplication;

import java.io.File;

/**
 * 存储管理类：负责读取和保存APP的文件
 * <br></br>
 */
public class FileStoreUtils {
    /**
     * Cache types picked by getFileNameByType; other values all map to one file named "UNKNOWN".
     */
    public static final int CACHE_TYPE_CLASS_TIMELINE = 1;
    public static final int CACHE_TYPE_TEACHER_TIMELINE = 2;
    public static final int CACHE_TYPE_CLASS_HOMEWORK = 3;
    public static final int CACHE_TYPE_CLASS_NOTICE = 4;
    //APP根目录
    public static final String BASE_APP_PATH = Environment.getExternalStorageDirectory() + File.separator + "LEBAO" + File.separator + "PARENT" + File.separator;

    //隐藏文件夹
    public static final String BASE_HIDEFOLDER_PATH = BASE_APP_PATH + ".nomedia" + File.separator;

    //子目录，DATA，存放所有数据
    public static final String BASE_APP_USER_PATH = BASE_APP_PATH + "DATA" + File.separator;


    /**
     * 初始化目录(程序启动时候调用)
     */
    public static void init() {
        //用户数据目录
        checkFolderExistOrCreate(BASE_APP_USER_PATH);
    }

    /**
     * 检测目录并创建文件夹
     *
     * @param filePath
     */
    public static void checkFolderExistOrCreate(String filePath) {
        // mkdirs creates the missing parent folders too; the result is ignored.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 记录用户的数据文件名
     *
     * @return
     */
    public static String userDataFileName() {
        return "userdata";
    }

    /**
     * 教师班级文件名
     *
     * @return
     */
    public static String teacherClassFileName() {
        return "classes.txt";
    }

    /**
     * 班级世界圈文件名
     *
     * @param classid
     * @return
     */
    public static String classTimeLineFileName(int classid) {
        String fileName = "timeline_%1$d.txt";
        return String.format(fileName, classid);
    }

    /**
     * 班级 班主任圈 文件名
     *
     * @param classid
     * @return
     */
    public static String classTeacherTimeLineFileName(int classid) {
        String fileName = "timeline_%1$d_%2$d.txt";
        // Needs CommonData.mUserInfo to be set. Example: class 12 and user id 7 give
        // "timeline_12_7.txt", apart from "timeline_12.txt".
        return String.format(fileName, classid,CommonData.mUserInfo.id);
    }

    /**
     * 班级作业文件名
     *
     * @param classid
     * @return
     */
    public static String classHomeWorkFileName(int classid) {
        String fileName = "homework_%1$d.txt";
        return String.format(fileName, classid);
    }

    /**
     * 班级公告文件名
     *
     * @param classid
     * @return
     */
    public static String classNoticeFileName(int classid) {
        String fileName = "notice_%1$d.txt";
        return String.format(fileName, classid);
    }

    /**
     * Gson将对象转换为字符串
     *
     * @param obj
     * @return
     */
    public static String objToString(Object obj) {
        return MainApplication.getGson().toJson(obj);
    }

    /**
     * 直接保存对象数据到APP文件
     *
     * @param mCtx
     * @param fileName
     * @param obj
     */
    public static void saveObjToFile(Context mCtx, String fileName, Object obj) {
        SDCardUtil.put(mCtx, BASE_APP_USER_PATH, fileName, objToString(obj));
    }

    /**
     * 从APP文件中获取字符串
     * @param mCtx
     * @param fileName
     * @return
     */
    public static String getStrFromFile(Context mCtx,String fileName){
        return SDCardUtil.get(mCtx, BASE_APP_USER_PATH, fileName);
    }

    /**
     * 保存用户信息

     * @param mCtx
     * @param obj
     */
    public static void saveUserDataToFile(Context mCtx, Object obj) {
        // The JSON is encrypted before writing, and getUserDataFromFile decrypts it with the same
        // utility.
        SDCardUtil.put(mCtx, BASE_APP_USER_PATH, userDataFileName(), EncrypDecryUtils.encrypt(objToString(obj)));
    }

    /**
     * 获取用户数据文件中的字符串（不带解析）
     *
     * @param mCtx
     * @return
     */
    public static String getUserDataFromFile(Context mCtx) {
        return EncrypDecryUtils.decrypt(SDCardUtil.get(mCtx, BASE_APP_USER_PATH, userDataFileName()));
    }

    /**
     * 保存班级世界圈数据
     *
     * @param mCtx
     * @param obj
     * @param classid
     */
    public static void saveClassTimelineDataToFile(Context mCtx, Object obj, int classid) {
        saveClassDataToFile(mCtx, obj, classid, CACHE_TYPE_CLASS_TIMELINE);
    }

    /**
     * 获取班级世界圈数据
     *
     * @param mCtx
     * @param classid
     * @return
     */
    public static String getClassTimelineDataToFile(Context mCtx, int classid) {
        return getClassDataFromFile(mCtx, classid, CACHE_TYPE_CLASS_TIMELINE);
    }

    /**
     * 根据类型获取对象的文件名称
     *
     * @param type
     * @param classid
     * @return
     */
    private static String getFileNameByType(int type, int classid) {
        String fileName;
        switch (type) {
            case CACHE_TYPE_CLASS_TIMELINE://班级世界圈
                fileName = classTimeLineFileName(classid);
                break;
            case CACHE_TYPE_TEACHER_TIMELINE://班主任圈
                fileName = classTeacherTimeLineFileName(classid);
                break;
            case CACHE_TYPE_CLASS_HOMEWORK://家庭作业
                fileName = classHomeWorkFileName(classid);
                break;
            case CACHE_TYPE_CLASS_NOTICE://班级公告
                fileName = classNoticeFileName(classid);
                break;
            default:
                fileName = "UNKNOWN";
                break;
        }

        return fileName;
    }

    /**
     * 保存班级数据到APP文件
     *
     * @param mCtx
     * @param obj
     * @param classid
     * @param type
     */
    public static void saveClassDataToFile(Context mCtx, Object obj, int classid, int type) {
        SDCardUtil.put(mCtx, BASE_APP_USER_PATH, getFileNameByType(type, classid), objToString(obj));
    }

    /**
     * 获取班级数据文件中的字符串（不带解析）
     *
     * @param mCtx
     * @param classid
     * @param type
     * @return
     */
    public static String getClassDataFromFile(Context mCtx, int classid, int type) {
        return SDCardUtil.get(mCtx, BASE_APP_USER_PATH, getFileNameByType(type, classid));
    }

    /**
     * 删除所有的文件
     */
    public static void removeAllFile() {
        // Deletes only the direct entries of the data folder; File.delete fails on a folder that
        // still holds files.
        File dataFolder = new File(BASE_APP_USER_PATH);
        File[] dataFiles = dataFolder.listFiles();
        // 目录不存在或无法读取时没有可删除的文件
        if (dataFiles == null) {
            return;
        }
        for (File file : dataFiles) {
            file.delete();
        }
    }

    /**
     * 删除拍照的文件
     */
    public static void removeShootCameraFile() {
        // Deletes the temporary camera capture file from CropAvatarUtil.
        File cameraFile = CropAvatarUtil.getTempCaptureFile();
        cameraFile.delete();
    }
}
