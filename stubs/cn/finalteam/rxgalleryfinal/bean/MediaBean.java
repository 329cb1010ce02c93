// Stand-in for RxGalleryFinal (not served): one picked picture, its title and the path of a readable file.
package cn.finalteam.rxgalleryfinal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only title, original path and fromPaint; the library's MediaBean also carries MediaStore
 * fields such as id, mime type, width, height and thumbnail paths.
 */
public class MediaBean implements Parcelable {

    private String title;
    private String originalPath;
    private int fromPaint;

    public MediaBean() {
    }

    protected MediaBean(Parcel in) {
        title = in.readString();
        originalPath = in.readString();
        fromPaint = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int isFromPaint() {
        return fromPaint;
    }

    public void setFromPaint(int fromPaint) {
        this.fromPaint = fromPaint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(originalPath);
        dest.writeInt(fromPaint);
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
