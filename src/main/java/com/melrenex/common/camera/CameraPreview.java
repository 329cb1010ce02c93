/*
 * Preview can start from two sides: refreshCamera when a camera arrives, and surfaceChanged when
 * the surface becomes ready. Both go through startPreview, which does nothing until there is both
 * a camera and a valid surface. The view never opens or releases a camera itself.
 */
package com.melrenex.common.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头预览（竖屏，旋转90度）。摄像头可以稍后通过 refreshCamera 传入或更换。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // This type was required for camera preview on old platform versions; newer versions
        // ignore it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 停掉旧的预览，用 camera 在当前 surface 上重新开始预览；surface 还没建好时等 surfaceChanged
     */
    public void refreshCamera(Camera camera) {
        // Only a different camera is stopped here; passing the same camera again goes straight on
        // to restarting its preview.
        if (mCamera != null && mCamera != camera) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // 旧摄像头可能已释放
            }
        }
        mCamera = camera;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        try {
            // Stopping first lets startPreview run on a camera that is already previewing, as
            // happens on every surfaceChanged.
            mCamera.stopPreview();
            // Rotates only what is displayed, for a portrait screen; captured frame data is not
            // rotated by this call.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            // Failures are only logged, and the preview then stays stopped.
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 之后必定有 surfaceChanged，由它开始预览
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
