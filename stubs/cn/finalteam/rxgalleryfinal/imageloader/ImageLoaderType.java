// Stand-in for RxGalleryFinal (not served): the thumbnail loader a caller names; the system picker draws its own.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
