/*
 * Handles results from the avatar flow. A gallery pick or a camera capture is passed to
 * CropAvatarUtil.zoomPhoto, and a crop result removes the temporary camera file; request 6709 also
 * runs the subclass hook doPhotoExtras first. decodeCropUri then reads the cropped image back as a
 * Bitmap. Any result other than RESULT_OK is ignored.
 */
package com.melrenex.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseAvatarActivity extends BaseActivity {

    protected abstract void doPhotoExtras();

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 判断返回操作是否正常
            switch (requestCode) {
                case 101: // picked from gallery
                    if (data != null) {
                        // The gallery Uri is resolved to a file path and wrapped again as a file
                        // Uri before it is handed to the cropper.
                        Uri newUri = Uri.fromFile(new File(CropAvatarUtil.getDataPath(this, data.getData())));
                        CropAvatarUtil.zoomPhoto(this, newUri);
                    }
                    break;
                case 102: // taken with camera
                    // If no capture Uri exists, the take_picture_error toast is shown and no crop
                    // starts.
                    if(CropAvatarUtil.getTempCaptureUri(this) != null) {
                        CropAvatarUtil.zoomPhoto(this, CropAvatarUtil.getTempCaptureUri(this));
                    }else{
                        CommonUtil.showToast(R.string.take_picture_error);
                    }
                    break;
                case 103:
                    if(CropAvatarUtil.getCropImgUri(this) != null){
                        CropAvatarUtil.removeShootCameraFile();
                    }else{
                        CommonUtil.trackLogDebug("CROP ERROR!");
                    }
                    break;
                case 6709:
                    if(CropAvatarUtil.getCropImgUri(this) != null){
                        // doPhotoExtras runs only when a cropped image Uri exists, and before the
                        // camera file is removed.
                        doPhotoExtras();
                        CropAvatarUtil.removeShootCameraFile();
                    }else{
                        CommonUtil.trackLogDebug("CROP ERROR!");
                    }
                    break;
            }
        }
    }

    public Bitmap decodeCropUri(){
        Bitmap mBitmap = null;
        // try-with-resources closes the stream. On an IOException the stack trace is printed and
        // null is returned, and BitmapFactory also returns null for data it cannot decode.
        try (InputStream in = getContentResolver().openInputStream(CropAvatarUtil.getCropImgUri(this))) {
            mBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

}
