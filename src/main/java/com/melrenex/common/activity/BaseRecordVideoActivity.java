/*
 * Runs a hold-to-record video screen whose subclass names the screen to open afterwards. onResume
 * opens the back or front camera into a CameraPreview. Pressing the capture button prepares a
 * MediaRecorder on that camera, starts it and begins a 200 ms tick that fills a circular progress
 * view toward a 10 s limit. Releasing the button, reaching the limit or pausing calls stopRecord.
 * A take under 3 s resets the screen for another try. A longer take returns its duration as a
 * result or opens the post screen with it, then finishes. mCamera, mediaRecorder, recording,
 * startRecordTime and frontCamera are shared across these paths, and a tap on the preview requests
 * autofocus.
 */
package com.melrenex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.camera.CameraPreview;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.RecordVideoCircleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecordVideoActivity extends BaseActivity implements View.OnClickListener {
	private Camera mCamera;
	private CameraPreview mPreview;
	private MediaRecorder mediaRecorder;

	private RecordVideoCircleView progressVideoView;
	private ImageView btnSwitchCamera;
	/**
	 * True from startRecord until stopRecord; it keeps a second ACTION_DOWN from starting another
	 * take and tells onPause to stop recording.
	 */
	private boolean recording;
	private ImageView button_capture;
	private TextView tv_record;
	private ImageView imgBack;
	private LinearLayout camera_preview;
	/**
	 * Set when the recorder actually starts; stopRecord and refreshProgressView measure elapsed
	 * time from it.
	 */
	private long startRecordTime;
	/**
	 * Read from the launching intent; chooses between returning the duration as a result and
	 * opening the post screen.
	 */
	private boolean fromPostActivity = false;
	/**
	 * Selects the camera for refreshCamera and chooseCamera and the orientation hint in
	 * prepareMediaRecorder; the switch button toggles it.
	 */
	private boolean frontCamera = false;
	private boolean finishRecordVideo = false;	// 视频拍摄完成后不再响应拍摄按钮

	protected abstract Class<?> getPostTimelineActivityName();

	@Override
	public int getLayoutId() {
		return R.layout.activity_record_video;
	}

	/**
	 * 获取前置摄像头ID，没有则返回-1
	 */
	private int findFrontFacingCamera() {
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		// Takes the first matching id in index order, so on devices with several front cameras the
		// lowest-numbered one wins.
		for (int i = 0; i < numberOfCameras; i++) {

			CameraInfo info = new CameraInfo();

			Camera.getCameraInfo(i, info);

			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {

				cameraId = i;

				break;

			}

		}

		return cameraId;
	}

	/**
	 * 获取后置摄像头ID，没有则返回-1
	 */
	private int findBackFacingCamera() {
		int cameraId = -1;
		// Search for the back facing camera
		// get the number of cameras
		int numberOfCameras = Camera.getNumberOfCameras();
		// for every camera check
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
		return cameraId;
	}

	@Override
	public void initViews() {
		fromPostActivity = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);

		camera_preview = (LinearLayout) findViewById(R.id.camera_preview);
		button_capture = (ImageView) findViewById(R.id.button_capture);
		tv_record = (TextView) findViewById(R.id.tv_record);
		progressVideoView = (RecordVideoCircleView) findViewById(R.id.view_record_video);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		btnSwitchCamera = (ImageView) findViewById(R.id.img_switch_camera);
		btnSwitchCamera.setOnClickListener(this);
		// mCamera is still null at this point; onResume opens the camera and hands it to this
		// preview through refreshCamera.
		mPreview = new CameraPreview(this, mCamera);
		camera_preview.addView(mPreview);

		// 拍照按钮初始化
		button_capture.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed once a long enough take is finished.
				if (finishRecordVideo) {
					return false;
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!recording) {
						startRecord();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Releasing the finger ends the take; other actions are consumed without
					// effect.
					stopRecord();
				}
				return true;
			}
		});

		camera_preview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A failed focus request is only logged, and the touch is still consumed.
					try {
						focusOnTouch(event);
					} catch (Exception e) {
						CommonUtil.trackLogDebug(getString(R.string.fail_when_camera_try_autofocus, e.toString()));
					}
				}
				return true;
			}
		});

		progressVideoView.setMinProgress(28L);
	}

	private void focusOnTouch(MotionEvent event) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			// A focus region is set only when the camera reports metering-area support; otherwise
			// a plain autofocus runs over the default area.
			if (parameters.getMaxNumMeteringAreas() > 0) {
				Rect rect = calculateFocusArea(event.getX(), event.getY());
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
				// Camera.Area weights must lie in 1 to 1000.
				meteringAreas.add(new Camera.Area(rect, 800));
				parameters.setFocusAreas(meteringAreas);
				mCamera.setParameters(parameters);
				mCamera.autoFocus(mAutoFocusTakePictureCallback);
			} else {
				mCamera.autoFocus(mAutoFocusTakePictureCallback);
			}
		}
	}

	private Rect calculateFocusArea(float x, float y) {
		int buffer = 500;
		// Maps the touch into the camera's -1000 to 1000 area space. Example: on a 1000 px wide
		// preview, x = 500 maps to 0, and clamp returns -250, giving a square from -250 to 250. At
		// x = 1000 the value is 1000, so clamp returns 500 and the square spans 500 to 1000.
		int left = clamp(Float.valueOf((x / mPreview.getWidth()) * 2000 - 1000).intValue(), buffer);
		int top = clamp(Float.valueOf((y / mPreview.getHeight()) * 2000 - 1000).intValue(), buffer);
		return new Rect(left, top, left + buffer, top + buffer);
	}

	/**
	 * Returns the left or top edge of a square of focusAreaSize centred on the touch; when the
	 * touch lies within half the size of either end of the range it returns 1000 - size or -1000
	 * instead, so the square ends at that edge.
	 */
	private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
		int result;
		if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
			if (touchCoordinateInCameraReper > 0) {
				result = 1000 - focusAreaSize;
			} else {
				result = -1000;
			}
		} else {
			result = touchCoordinateInCameraReper - focusAreaSize / 2;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断手机是否有可用的摄像头硬件
		if (!hasCamera(getApplicationContext())) {
			CommonUtil.showToast(R.string.dont_have_camera_error);
			releaseCamera();
			releaseMediaRecorder();
			finish();
		}

		// Hides the switch button when there is no front camera.
		checkFrontCamera();
		// Reopens the camera that onPause released, because refreshCamera acts only while mCamera
		// is null.
		refreshCamera();
	}

	/**
	 * 检查是否有前置摄像头，没有则隐藏切换按钮
	 */
	protected void checkFrontCamera() {
		int cameraId = findFrontFacingCamera();
		if (cameraId < 0) {
			btnSwitchCamera.setVisibility(View.GONE);
		}
	}

	/**
	 * 摄像头未打开时打开后置摄像头并刷新预览
	 */
	private void refreshCamera() {
		// Opens the camera that frontCamera names whenever none is held; a missing camera (-1) or a
		// denied permission ends in the catch with the permission toast.
		if (mCamera == null) {
			int cameraId = frontCamera ? findFrontFacingCamera() : findBackFacingCamera();
			try {
				mCamera = Camera.open(cameraId);
				mPreview.refreshCamera(mCamera);
			} catch (Exception e) {
				CommonUtil.showToast(R.string.str_err_camera_permission);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 录制中离开：与松开拍摄按钮一样结束录制
		if (recording) {
			stopRecord();
		}
		// The camera is released on every pause so other apps can use it, and reopened on resume.
		releaseCamera();
		// Pending progress ticks are dropped so none fires stopRecord while the screen is paused.
		if (recordHandler != null) {
			recordHandler.removeCallbacksAndMessages(null);
		}
	}

	private boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	private void stopRecord() {
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was captured;
			// catching it lets the cleanup below still run.
			mediaRecorder.stop(); // stop the recording
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopRecordHandler();
		releaseMediaRecorder();
		recording = false;

		releaseMediaRecorder();

		long lastRecordTime = System.currentTimeMillis() - startRecordTime;
		
		// Example: releasing after 2500 ms lands here, clearing the progress and showing the
		// controls that startRecord hid.
		if (lastRecordTime < 3000) {
			progressVideoView.setProgress(0);
			CommonUtil.showToast(R.string.str_recrod_video_too_short);
			imgBack.setVisibility(View.VISIBLE);
			tv_record.setVisibility(View.VISIBLE);
			btnSwitchCamera.setVisibility(View.VISIBLE);
		} else {
			// Set first so touches arriving while the activity closes cannot start a new take.
			finishRecordVideo = true;
			releaseCamera();
			// The duration in ms goes back as a long extra, or is cast to int for the post screen.
			if (fromPostActivity) {
				Intent intent = new Intent();
				intent.putExtra(IntentActivityUtil.INT_PARAME, lastRecordTime);
				setResult(RESULT_OK, intent);
			} else {
				IntentActivityUtil.toActivityIntParam(this, getPostTimelineActivityName(), (int) lastRecordTime);
			}
			finish();
		}
	}

	/**
	 * 停止视频拍摄进度条计时器
	 */
	protected void stopRecordHandler() {
		// Only what = 0 messages serve as the progress tick.
		recordHandler.removeMessages(0);
	}

	/**
	 * 启动视频拍摄进度条计时器
	 */
	protected void startRecordHandler() {
		// Each tick reschedules itself from recordHandler until progress reaches 100, giving about
		// five updates a second.
		recordHandler.sendEmptyMessageDelayed(0, 200);
	}

	private void startRecord() {
		imgBack.setVisibility(View.GONE);
		tv_record.setVisibility(View.GONE);
		btnSwitchCamera.setVisibility(View.GONE);
		// Controls are hidden before preparing so they stay hidden for the whole take.
		if (!prepareMediaRecorder()) {
			CommonUtil.showToast(R.string.camera_init_fail);
			releaseCamera();
			releaseMediaRecorder();
			finish();
		}

		// Touch events arrive on the UI thread, where runOnUiThread runs the block at once, before
		// recording is set below.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 工作在Activity或者ApplicationContext Looper中
				try {
					mediaRecorder.start();
					startRecordTime = System.currentTimeMillis();
					progressVideoView.setProgress(1);
					startRecordHandler();
					// Holds the requested orientation at its current value for the rest of the
					// activity.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						changeRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} catch (Exception e) {
					Log.i("---", "Exception in thread");
					releaseCamera();
					releaseMediaRecorder();
					finish();
				}
			}
		});
		recording = true;
	}
	
	private void changeRequestedOrientation(int requestedOrientation){
		setRequestedOrientation(requestedOrientation);
	}

	private void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset(); // clear recorder configuration
			mediaRecorder.release(); // release the recorder object
			mediaRecorder = null;
			// Relocks the camera that prepareMediaRecorder unlocked, so this process can use it
			// for preview again.
			if (mCamera != null) {
				mCamera.lock(); // lock camera for later use
			}
		}
	}

	@SuppressWarnings("deprecation")
	private boolean prepareMediaRecorder() {
		mediaRecorder = new MediaRecorder();

		// Uses the open camera, or opens the one frontCamera selects if none is held.
		refreshCamera();
		if (mCamera == null) {
			return false;
		}

		// The camera must be unlocked before setCamera so that MediaRecorder can drive it;
		// releaseMediaRecorder locks it again.
		mCamera.unlock();

		mediaRecorder.setCamera(mCamera);

		// Both sources must be set before setProfile, which sets output format, encoders and frame
		// size together.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Rotation metadata for portrait takes: 90 for the back camera, 270 for the front;
			// landscape takes get no hint.
			mediaRecorder.setOrientationHint(frontCamera ? 270 : 90);
		}
		
		mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));

		mediaRecorder.setOutputFile(CropAvatarUtil.createTempRecordVideoFilePath());

		try {
			// On failure the recorder is released and false makes startRecord show an error and
			// finish.
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			return false;
		}
		return true;
	}

	/** Clear any existing preview / recording resources */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	private AutoFocusCallback mAutoFocusTakePictureCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Log.i("tap_to_focus", "success!");
			} else {
				Log.i("tap_to_focus", "fail!");
			}
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.img_back) {
			finish();
		} else if (viewId == R.id.img_switch_camera) {
			// The held camera is released before the flag flips and the other camera is opened.
			releaseCamera();
			frontCamera = !frontCamera;
			chooseCamera();
		}
	}
	/**
	 * 切换摄像头
	 */
	public void chooseCamera() {
		int cameraId;
		if (frontCamera) {
			cameraId = findFrontFacingCamera();
		} else {
			cameraId = findBackFacingCamera();
		}
		// With no camera on the chosen side mCamera stays null, and refreshCamera tries again on
		// the next resume or take.
		if (cameraId >= 0) {
			mCamera = Camera.open(cameraId);
			mPreview.refreshCamera(mCamera);
		}
	}

	/**
	 * Overrides dispatchMessage, so the tick is handled directly and any other message goes
	 * through normal dispatch.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reaching 100 percent ends the take just as releasing the button does.
				if (refreshProgressView() >= 100) {
					stopRecord();
				}else{
					startRecordHandler();
				}
				break;
			default:
				super.dispatchMessage(msg);

			}
		}
	};
	
	private int refreshProgressView(){
		long currentTime = System.currentTimeMillis();
		// Percent of a 10,000 ms limit: 3500 ms elapsed gives 350000 / 10000 = 35; from 10 s
		// onward it is 100 or more.
		int progress = (int) (((currentTime - startRecordTime) * 100) / (10 * 1000));
		progressVideoView.setProgress(progress);
		return progress;
	}

}
