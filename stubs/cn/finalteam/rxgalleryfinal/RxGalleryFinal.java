// Stand-in for RxGalleryFinal (not served): picks images through the system picker (GalleryPickActivity).
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

public class RxGalleryFinal {

    /** The request GalleryPickActivity serves; one picker is open at a time. */
    static RxGalleryFinal sPending;

    private Context mContext;
    String mMimeType = "*/*";
    boolean mMultiple;
    int mMaxSize = 1;
    RxBusResultSubscriber<ImageMultipleResultEvent> mSubscriber;

    private RxGalleryFinal(Context context) {
        mContext = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        mMimeType = "image/*";
        return this;
    }

    public RxGalleryFinal multiple() {
        mMultiple = true;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    /**
     * The loader type is dropped here; in the library it chooses the engine, such as Glide, that
     * draws the gallery grid.
     */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        // 系统相册自己画缩略图，不需要图片加载器
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        mSubscriber = subscriber;
        return this;
    }

    public void openGallery() {
        sPending = this;
        Intent intent = new Intent(mContext, GalleryPickActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
