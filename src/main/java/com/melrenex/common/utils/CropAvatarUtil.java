/*
 * Runs the avatar picking flow and manages its fixed temporary files. showSelectImageSroucePop
 * offers the camera, which writes to temp_capture.jpg, or the gallery picker. The Activity's
 * result code can then resolve a gallery uri with getDataPath or a shot with getTempCaptureUri and
 * pass it to zoomPhoto, whose square crop is written to temp_crop.jpg and read back with
 * getCropImgUri. Temp folders follow BaseData.isTeacherType, so that flag must not change during
 * one flow.
 */
package com.melrenex.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melrenex.common.R;

import java.io.File;

/**
 * 头像：选图（相册 101 / 拍照 102）、裁剪（6709），以及拍照和录像的临时文件。
 * 结果在 BaseAvatarActivity.onActivityResult 里按这些请求码处理。
 */
public class CropAvatarUtil {
    /**
     * The result handler matches on these values, so they must not clash with other request codes
     * used by the same Activity.
     */
    private static final int REQUEST_GALLERY = 101;
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_CROP = 6709;

    /**
     * Output width and height, in pixels, requested from the crop activity.
     */
    private static final int CROP_SIZE = 300;

    private static String tempFolder() {
        // Chosen per call and created on demand, so every temp file getter also makes the folder.
        String folder = BaseData.isTeacherType ? FileUtils.BASE_TEACHER_PATH : FileUtils.BASE_PARENT_PATH;
        new File(folder).mkdirs();
        return folder;
    }

    private static File getCropFile() {
        return new File(tempFolder(), "temp_crop.jpg");
    }

    public static File getTempCaptureFile() {
        return new File(tempFolder(), "temp_capture.jpg");
    }

    /**
     * 拍照没有生成文件时返回 null
     */
    public static Uri getTempCaptureUri(Activity activity) {
        File file = getTempCaptureFile();
        // Returns null when the camera wrote nothing, for example after a cancel; deleting the
        // file before launch keeps an old shot from being found here.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * 裁剪结果文件的地址；文件可能还没有（调用方打开时按 FileNotFoundException 处理，也可作拍照输出）
     */
    public static Uri getCropImgUri(Activity activity) {
        return Uri.fromFile(getCropFile());
    }

    public static void removeShootCameraFile() {
        // Deleting a missing file simply returns false, so this is harmless when nothing was
        // captured.
        getTempCaptureFile().delete();
    }

    /**
     * 底部弹出 拍照 / 相册 / 取消
     */
    @SuppressWarnings("deprecation")
    public static void showSelectImageSroucePop(final Activity activity, ViewGroup parent) {
        View menuView = activity.getLayoutInflater().inflate(R.layout.pic_type_menu_layout, null);
        // The popup height is three rows of this height plus 2 px each, plus 6 dp; a 48 px row
        // gives 150 px plus 6 dp.
        int rowHgt = activity.getResources().getDimensionPixelSize(R.dimen.pic_menu_hgt) + 2;
        final PopupWindow popWin = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                rowHgt * 3 + CommonUtil.dip2px(activity, 6.0f), true);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        // A non-null background is set, since on older platforms a PopupWindow without one does
        // not close on outside touch or back.
        popWin.setBackgroundDrawable(new BitmapDrawable());

        menuView.findViewById(R.id.team_icon_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
                // Removes any old shot so a cancelled capture leaves no stale file.
                removeShootCameraFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to the temp file instead of
                // returning a small bitmap in the Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempCaptureFile()));
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        menuView.findViewById(R.id.team_icon_sdcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // Picks from external image media; the result is a content uri that getDataPath
                // can turn into a path.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, REQUEST_GALLERY);
            }
        });
        menuView.findViewById(R.id.team_detail_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // Restores full opacity on every way of dismissing, including outside touch and back, not
        // only the three buttons.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        popWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window after showing the popup; the dismiss listener above
        // undoes this.
        setWindowAlpha(activity, 0.5f);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 用系统裁剪把图片裁成正方形，结果写入裁剪文件
     */
    public static void zoomPhoto(Activity activity, Uri uri) {
        // Deleting the old crop first means a failed or cancelled crop leaves no file, rather than
        // the previous result.
        getCropFile().delete();
        // If no activity handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1 to 1 forces a square selection, and outputX and outputY scale it to
        // CROP_SIZE.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // With return-data false, the result comes in the EXTRA_OUTPUT file rather than as a
        // bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile()));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 相册返回的 content:// 地址查出文件路径；file:// 地址直接取路径
     */
    public static String getDataPath(Activity activity, Uri uri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // For a file uri no provider answers and the cursor is null, so the uri's own path is
        // used.
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path != null ? path : uri.getPath();
    }

    public static String getTempRecordVideoFilePath() {
        // Built by concatenation, so the video folder constants must end with a separator.
        return (BaseData.isTeacherType ? FileUtils.BASE_TEACHER_VIDEO_PATH : FileUtils.BASE_PARENT_VIDEO_PATH)
                + "temp_record.mp4";
    }

    /**
     * 录像前调用：建好目录，删掉上次的录像
     */
    public static String createTempRecordVideoFilePath() {
        File file = new File(getTempRecordVideoFilePath());
        // Creates the folder and removes the last recording, so a recorder starts with no old
        // file; the results of both calls are ignored.
        file.getParentFile().mkdirs();
        file.delete();
        return file.getAbsolutePath();
    }
}
