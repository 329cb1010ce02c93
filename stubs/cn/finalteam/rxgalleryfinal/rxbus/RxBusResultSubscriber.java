// Stand-in for RxGalleryFinal (not served): receives the pick result on the main thread.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultSubscriber<T> {

    protected abstract void onEvent(T t) throws Exception;

    /**
     * Hands one result to onEvent; an exception thrown there is logged, as the picker has no one
     * else to tell.
     */
    public final void deliver(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "onEvent failed", e);
        }
    }
}
