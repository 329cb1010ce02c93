/*
 * Handles the image results of an avatar flow. Request 101 (the gallery, per its comment) and 102
 * (the camera) send the picture on to CropAvatarUtil.zoomPhoto for cropping. Requests 103 and 6709
 * check for a crop URI and then call FileStoreUtils.removeShootCameraFile. Only 6709 also calls
 * the subclass's doPhotoExtras, which can read the cropped picture through decodeCropUri.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.melrenex.parent.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.parent.utils.FileStoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseAvatarActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so no case below runs for them.
        if(resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 101:
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The gallery URI is turned into a file path, and that file's URI is what gets
                    // cropped.
                    CropAvatarUtil.zoomPhoto(this,Uri.fromFile(new File(CropAvatarUtil.getDataPath(this, uri))));
                }
                break;
            case 102:
                // 从相机返回的数据
                if (CropAvatarUtil.getTempCaptureUri(this) != null) {
                    CropAvatarUtil.zoomPhoto(this,CropAvatarUtil.getTempCaptureUri(this));
                } else {
                    // With no temporary capture URI there is nothing to crop, so the user is told
                    // the capture failed.
                    CommonUtil.showToast(R.string.take_picture_error);
                }
                break;
            case 103:
                if(CropAvatarUtil.getCropImgUri(this)!=null) {
                    //Avatar Cropped Successfully
                    FileStoreUtils.removeShootCameraFile();
                }else
                    CommonUtil.trackLogDebug("CROP ERROR!");
                break;
            // Only this crop path hands the result to the subclass; a missing crop URI is just
            // logged.
            case 6709:
                if(CropAvatarUtil.getCropImgUri(this)!=null) {
                    //Avatar Cropped Successfully
                    doPhotoExtras();

                    FileStoreUtils.removeShootCameraFile();
                }else
                    CommonUtil.trackLogDebug("CROP ERROR!");
                break;
        }
    }

    protected abstract void doPhotoExtras();

    /**
     * Decodes the cropped image through the content resolver, and try-with-resources closes the
     * stream. It returns null when the stream can't be opened or read (the IOException is only
     * printed) or when BitmapFactory can't decode the data.
     */
    public Bitmap decodeCropUri(){
        Bitmap bitmap=null;
        try (InputStream in = getContentResolver().openInputStream(CropAvatarUtil.getCropImgUri(this))) {
            bitmap= BitmapFactory.decodeStream(in);
        }catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }

}
