/*
 * Static helpers shared across the app. Toasts and string lookups go through
 * BaseApplication.getInstance, so the application must already exist, and debug logs depend on
 * BaseData.DebugType. Dialog, popup and keyboard helpers act on the Activity passed in. The url
 * helpers build on getPhotoUrl, which completes server paths with BASE_HOST, while
 * directSmallPhotoUrl and getVideoThumbUrl append processing parameters; commentTimelinePicUrl
 * picks between those two by post type.
 */
package com.melrenex.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melrenex.common.BaseApplication;
import com.melrenex.common.R;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.widget.CommonTitleLayout;

import java.util.ArrayList;

/**
 * 通用工具：提示、日志、对话框、尺寸、输入法、图片地址等
 */
public class CommonUtil {
    private static final String TAG = "LEBAO";

    //七牛图片处理：裁成200x200的缩略图
    private static final String SMALL_PHOTO_PARAM = "?imageView2/1/w/200/h/200";
    //七牛视频截帧：取第1秒的画面
    private static final String VIDEO_THUMB_PARAM = "?vframe/jpg/offset/1";

    /**
     * Resolves the id through the application context; a resource whose text is empty shows
     * nothing.
     */
    public static void showToast(int resId) {
        showToast(getIDString(resId));
    }

    public static void showToast(String msg) {
        // Skips null or empty text, so no blank toast appears.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context, so it works from code that has no Activity at hand.
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只在调试状态下输出
     */
    public static void trackLogDebug(String msg) {
        trackLogDebug(TAG, msg);
    }

    public static void trackLogDebug(String tag, String msg) {
        if (BaseData.DebugType) {
            // String.valueOf prints a null message as the text null instead of handing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static String getIDString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * Returns an empty string when the package lookup fails, so callers such as the crash log can
     * append it without a null check.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getAppVersionName(BaseApplication.getInstance());
    }

    /**
     * 无标题、透明背景的对话框，内容为传入的 view
     */
    public static Dialog createCustomDlg(Activity activity, View view) {
        Dialog dlg = new Dialog(activity);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(view);
        // The transparent window background lets the view's own shape show instead of the default
        // dialog frame.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dlg;
    }

    /**
     * 对话框宽度为屏幕宽度的85%，须在 show() 之后调用
     */
    public static void setDlgParams(Activity activity, Dialog dlg) {
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        // Integer math multiplies first, so the percentage is not lost to truncation; a 1080 px
        // wide screen gives 1080*85/100 = 918 px.
        lp.width = getScreenWidth(activity) * 85 / 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(lp);
    }

    public static ProgressDialog newProgressDlg(Context context) {
        ProgressDialog dlg = new ProgressDialog(context);
        // Touching outside does not dismiss the dialog.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    public static void dismissProgressDlg(ProgressDialog dlg) {
        // The null and showing checks let this be called repeatedly or before the dialog exists.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    public static void dismissPopWin(PopupWindow popWin) {
        if (popWin != null && popWin.isShowing()) {
            popWin.dismiss();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 6 dp at density 2.75 is 16.5
        // + 0.5 = 17 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getActivityContentWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度减去状态栏高度
     */
    public static int getActivityContentHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarHgt = 0;
        // Looks up the platform status_bar_height dimension by name; if it is missing, the id is 0
        // and nothing is subtracted. For example, 1920 px with a 72 px bar gives 1848.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHgt = activity.getResources().getDimensionPixelSize(resId);
        }
        return dm.heightPixels - statusBarHgt;
    }

    public static RecyclerView.ItemDecoration createDivideLiner(int color, int size) {
        DividerLine dividerLine = new DividerLine(RecyclerView.VERTICAL);
        dividerLine.setColor(color);
        dividerLine.setSize(size);
        return dividerLine;
    }

    /**
     * 标题栏高度随用户类型：老师用 common_title_height，家长用 common_ptitle_height。
     * 高度对任何父布局的 LayoutParams 都一样设置，第二个参数用不到。
     */
    public static void setLayoutTitleParams(CommonTitleLayout layoutTitle, boolean linearParent) {
        // The height is written into the view's existing LayoutParams, so the view must already
        // have params from its parent layout.
        ViewGroup.LayoutParams params = layoutTitle.getLayoutParams();
        // BaseData.isTeacherType is read at call time, so it must be set before titles are sized.
        params.height = layoutTitle.getResources().getDimensionPixelSize(BaseData.isTeacherType ?
                R.dimen.common_title_height : R.dimen.common_ptitle_height);
        layoutTitle.setLayoutParams(params);
    }

    public static void hideIMM(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view's window token is used so the keyboard can still
        // be hidden.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showIMM(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request; the editText should be attached and focused for the
        // keyboard to appear.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String getEditTextStr(EditText editText) {
        // Trims the ends, so input made only of spaces yields an empty string.
        return editText.getText().toString().trim();
    }

    public static boolean isNullOrEmpty(String str) {
        // Treats whitespace-only text as empty, unlike the TextUtils.isEmpty checks elsewhere in
        // this class.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String phone) {
        // matches needs the whole string to fit, so any 11 digits starting with 15 pass, while a
        // second digit of 2 or a 10-digit string fails. Null returns false rather than throwing.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 服务器返回的头像：完整地址原样返回，否则是主机上的路径，拼上 BaseData.BASE_HOST
     */
    public static String getPhotoUrl(String photo) {
        // Null, empty and absolute http or https values come back unchanged, so passing a result
        // in again does not add the host twice.
        if (TextUtils.isEmpty(photo) || photo.startsWith("http://") || photo.startsWith("https://")) {
            return photo;
        }
        // Adds a slash only when one is missing, so a/b.jpg and /a/b.jpg both become BASE_HOST
        // followed by /a/b.jpg.
        return BaseData.BASE_HOST + (photo.startsWith("/") ? "" : "/") + photo;
    }

    /**
     * 班级二维码等图片的完整地址，与 getPhotoUrl 相同
     */
    public static String getFullPhotoUrl(String photo) {
        return getPhotoUrl(photo);
    }

    public static String getSmallPhotoUrl(String photo) {
        // Completes the path first, so relative server paths also get the thumbnail parameter.
        return directSmallPhotoUrl(getPhotoUrl(photo));
    }

    /**
     * 已是完整地址的网络图片取缩略图；本地路径原样返回
     */
    public static String directSmallPhotoUrl(String photoUrl) {
        // Anything not starting with http, such as a local file path, is returned as is; https
        // also passes this test.
        if (TextUtils.isEmpty(photoUrl) || !photoUrl.startsWith("http")) {
            return photoUrl;
        }
        return photoUrl + SMALL_PHOTO_PARAM;
    }

    public static String getVideoThumbUrl(String videoUrl) {
        // Empty input is returned as is rather than as a bare parameter. Unlike
        // directSmallPhotoUrl, any non-empty value, local or remote, gets the parameter.
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        return videoUrl + VIDEO_THUMB_PARAM;
    }

    /**
     * 评论/点赞时带上的动态图片：图片动态取第一张的缩略图，视频动态取视频截帧
     */
    public static String commentTimelinePicUrl(ClassTimelinePojo timeline) {
        // Only the first url is used; a missing or empty list yields an empty string.
        ArrayList<String> urls = timeline.getUrl();
        if (urls == null || urls.size() == 0) {
            return "";
        }
        // Type 0 is handled as a picture post, and any other type as video.
        return timeline.getType() == 0 ? directSmallPhotoUrl(urls.get(0)) : getVideoThumbUrl(urls.get(0));
    }

    /**
     * 1 老师，其它为家长
     */
    public static int defaultAvatarInComment(int userType) {
        // Any code other than BaseData.TIMELINE_TYPE_TEACHER, unknown ones included, gets the
        // parent avatar.
        return userType == BaseData.TIMELINE_TYPE_TEACHER ? R.drawable.icon_defautl_teacher_avatar : R.drawable.icon_default_parent_avatar_small;
    }

    public static Uri getOutputMediaFileUri() {
        // Points at the same temp_capture.jpg that CropAvatarUtil uses for camera shots; the call
        // also creates its folder.
        return Uri.fromFile(CropAvatarUtil.getTempCaptureFile());
    }
}
