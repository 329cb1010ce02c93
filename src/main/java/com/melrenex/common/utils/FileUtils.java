/*
 * Holds the on-device folder layout under LEBAO on external storage, split into TEACHER and PARENT
 * trees, with helpers that pick the tree from BaseData.isTeacherType or an isTeacher flag. User
 * data goes to a file named userdata in the role folder as Gson JSON encrypted by
 * EncrypDecryUtils, and is read back through SDCardUtil and decrypt, so save and read must use the
 * same role. Finger-paint images are named by the MD5 of their URL, and the splash image lives at
 * bg_splash.png in the role folder.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.os.Environment;

import com.melrenex.common.BaseApplication;

import java.io.File;

public class FileUtils {

    /** 本地文件数据目录 */
    public static final String BASE_LEBAO_PATH = Environment.getExternalStorageDirectory() + File.separator + "LEBAO" + File.separator;
    public static final String BASE_TEACHER_PATH = BASE_LEBAO_PATH + "TEACHER" + File.separator;
    public static final String BASE_PARENT_PATH = BASE_LEBAO_PATH + "PARENT" + File.separator;
    public static final String BASE_TEACHER_PIC_PATH = BASE_TEACHER_PATH + "PIC" + File.separator;
    public static final String BASE_PARENT_PIC_PATH = BASE_PARENT_PATH + "PIC" + File.separator;
    public static final String BASE_TEACHER_VIDEO_PATH = BASE_TEACHER_PATH + "VIDEO" + File.separator;
    public static final String BASE_PARENT_VIDEO_PATH = BASE_PARENT_PATH + "VIDEO" + File.separator;
    /** 隐藏目录 */
    public static final String BASE_TEACHER_HIDE_PATH = BASE_TEACHER_PATH + ".nomedia" + File.separator;
    public static final String BASE_TEACHER_FP_PATH = BASE_TEACHER_PATH + "FPaint" + File.separator;
    public static final String BASE_PARENT_FP_PATH = BASE_PARENT_PATH + "FPaint" + File.separator;

    public static void init() {
        // Only the LEBAO root is created here; the role and FPaint folders are made on demand, for
        // example by the mkdirs calls in the downloaders.
        checkFolderExistOrCreate(BASE_LEBAO_PATH);
    }

    /** 检测文件目录是否存在，不存在则创建目录 */
    public static void checkFolderExistOrCreate(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** 检测文件是否存在 */
    public static boolean checkFileExist(String filePath) {

        File file = new File(filePath);
        return file.exists();
    }

    /** 移除拍照生成临时文件 */
    public static void removeShootCameraFile() {
        File tempCaptureFile = CropAvatarUtil.getTempCaptureFile();
        // The delete result is ignored, so a missing temp file goes unreported.
        tempCaptureFile.delete();
    }

    public static void removeRecordVideoFile() {
        File videoFile = new File(CropAvatarUtil.getTempRecordVideoFilePath());
        videoFile.delete();
    }

    public static String getUserDataFromFile(Context mContext, boolean isTeacher) {

        String fileContent = SDCardUtil.get(mContext, isTeacher ? BASE_TEACHER_PATH : BASE_PARENT_PATH, FileUtils.userDataFileName());
        // 解密
        fileContent = EncrypDecryUtils.decrypt(fileContent);

        return fileContent;
    }

    /** 保存用户数据的文件名，不带扩展名 */
    public static String userDataFileName() {
        return "userdata";
    }

    /** 删除所有存在的文件，除了bg_splash */
    public static void removeAllFile(boolean isTeacher) {

        File userFile = new File(isTeacher ? BASE_TEACHER_PATH : BASE_PARENT_PATH);
        if (null != userFile) {
            // listFiles returns null when the folder is missing or not a directory, leaving
            // nothing to delete. Only direct children are touched, and File.delete leaves
            // non-empty subfolders such as PIC in place.
            File[] fileArray = userFile.listFiles();
            if (null != fileArray && fileArray.length > 0) {
                for (File file : fileArray) {
                    // Skipping bg_splash.png keeps the file that bgSplashPath() names and that
                    // DownloadMangerUtil downloads.
                    if (!file.getName().equalsIgnoreCase("bg_splash.png")) {
                        file.delete();
                    }
                }
            }
        }

    }

    public static void saveTeacherDataToFile(Context mContext, Object obj) {
        SDCardUtil.put(mContext, BASE_TEACHER_PATH, FileUtils.userDataFileName(), EncrypDecryUtils.encrypt(objToString(obj)));
    }

    public static void saveParentDataToFile(Context mContext, Object obj) {
        SDCardUtil.put(mContext, BASE_PARENT_PATH, FileUtils.userDataFileName(), EncrypDecryUtils.encrypt(objToString(obj)));
    }

    private static String objToString(Object obj) {
        return BaseApplication.getGson().toJson(obj);
    }

    /** 判断签字图片是否存在，空文件会被删除 */
    public static boolean fingerPaintExist(String signPicUrl, boolean isCltImage) {
        boolean ret = false;
        File signPicFile = new File(fingerImagePath(signPicUrl, isCltImage));
        if (signPicFile.exists()) {
            // A zero-length file is deleted and reported as absent, matching the length check
            // DownloadFPImageUtil uses before reusing a file.
            if (signPicFile.length() == 0) {
                signPicFile.delete();
            } else {
                ret = true;
            }
        }

        return ret;
    }

    public static String fingerImagePath(String signPicUrl, boolean isCltImage) {
        // With isCltImage the name gets a _chg suffix, so one URL maps to <md5>.png and
        // <md5>_chg.png side by side; the first is the name DownloadFPImageUtil writes.
        return (BaseData.isTeacherType ? BASE_TEACHER_FP_PATH : BASE_PARENT_FP_PATH) + (isCltImage ? MD5Utils.getMD5Str(signPicUrl) + "_chg.png" : MD5Utils.getMD5Str(signPicUrl) + ".png");
    }

    public static String fingerImageDLPath() {
        // Relative to the external storage root and without a trailing separator, unlike
        // BASE_TEACHER_FP_PATH and BASE_PARENT_FP_PATH.
        return "LEBAO" + File.separator + (BaseData.isTeacherType ? "TEACHER" : "PARENT") + File.separator + "FPaint";
    }

    /**
     * The folder of bgSplashPath(), relative to the external storage root.
     */
    public static String splashImageDLPath() {
        return "LEBAO" + File.separator + (BaseData.isTeacherType ? "TEACHER" : "PARENT");
    }
    
    public static String bgSplashPath() {
        return (BaseData.isTeacherType ? BASE_TEACHER_PATH : BASE_PARENT_PATH) + "bg_splash.png";
    }

}
