/*
 * Lets the user fill a picture with colour from five recent-colour swatches and a pop-up colour
 * grid, then save, share or upload the result. The picture comes from the painted copy on disk if
 * present, else the local original, else a DownloadManager download whose completion receiver
 * displays it. Every save or share first writes the view's bitmap to the painted-copy path through
 * SaveImageAsyn, then runs the step chosen by a type code. Uploading runs through a subclass token
 * fetch, fetchTokenSuc and a Qiniu upload with retries, and the subclass receives the uploaded
 * URL. Leaving the screen saves once more before finishing.
 */
package com.melrenex.common.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.melrenex.common.R;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.popwin.FingerPaintMorePopwindow;
import com.melrenex.common.qiniu.QiniuUtils;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.MD5Utils;
import com.melrenex.common.utils.SaveImageAsyn;
import com.melrenex.common.wx.WechatShareUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.ColourImageView;
import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BasePaintActivity extends BaseActivity implements
	View.OnClickListener {

/**
 * Swatch view ids, paired by index with CommonColor; initImageColor reads one id for each of the
 * CommonColor.length colours, so this array needs at least as many entries.
 */
private static final int[] imgColorIdx = { R.id.img_common_color1,
	R.id.img_common_color2, R.id.img_common_color3,
	R.id.img_common_color4, R.id.img_common_color5 };
private static final int[] CommonColor = { 0xffffc7cf, 0xfff7c01c,
	0xffaed044, 0xff98c9ca, 0xffc0c0c0 };

public ColourImageView colourImageView;
private RelativeLayout layoutContainer;
private ImageView undoText;
private ImageView uploadSaveText;
private ImageView resetText;
private ImageView shareText;
private ImageView colorImages[];
private ImageView imgColorPic;
private android.widget.TableLayout layoutColorPick;
/**
 * Swatch colours, most recent first; index 0 is the active fill colour, and the list keeps exactly
 * five entries because each insert at the front is matched by one removal.
 */
private ArrayList<Integer> orderColor = new ArrayList<Integer>();
private Bitmap cachedBitmap;
// 涂色原图地址
public String fpPhotoUrl;
// 涂色原图id
public String photoId;
// 本地涂色原图地址
private String localFpPhotoPath;
// 本地涂色成品图地址
private String localFpChgPhotoPath;
// 缩放
private PhotoViewAttacher mAttacher;
// 下载原始图片的id
private long dlId = -1;
// 标记是否显示最终恢复结果
private boolean showResetResult = false;
// 七牛上传token
private String strUpToken;
// 七牛上传图片失败后重试次数
private int retryCnt = 0;

@Override
public int getLayoutId() {
	return R.layout.activity_finger_paint;
}

@Override
public void initViews() {
	FileUtils.checkFolderExistOrCreate(BaseData.isTeacherType ? FileUtils.BASE_TEACHER_FP_PATH : FileUtils.BASE_PARENT_FP_PATH);
	fpPhotoUrl = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
	photoId = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM2);
	localFpPhotoPath = FileUtils.fingerImagePath(fpPhotoUrl, false);
	localFpChgPhotoPath = FileUtils.fingerImagePath(fpPhotoUrl, true);
	colourImageView = (ColourImageView) findViewById(R.id.color_image);
	initImageColor();
	imgColorPic = (ImageView) findViewById(R.id.img_color_pic);
	imgColorPic.setOnClickListener(this);
	layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);

	colourImageView.setModel(ColourImageView.Model.FILLCOLOR);
	colourImageView.setOnRedoUndoListener(new ColourImageView.OnRedoUndoListener() {

		@Override
		public void onRedoUndo(int canDoNum, int canRedoNum) {
			undoText.setEnabled(canDoNum != 0);
		}
	});
	uploadSaveText = (ImageView) findViewById(R.id.tv_upload_save);
	uploadSaveText.setOnClickListener(this);
	resetText = (ImageView) findViewById(R.id.tv_reset);
	resetText.setOnClickListener(this);
	undoText = (ImageView) findViewById(R.id.tv_undo);
	undoText.setOnClickListener(this);
	undoText.setEnabled(false);
	shareText = (ImageView) findViewById(R.id.tv_share);
	shareText.setOnClickListener(this);
	setProgressVisibility(true);

	// The painted copy wins over the original. If only the original is missing it is fetched in
	// the background with showResetResult left false, so the painted picture stays on screen.
	if (FileUtils.checkFileExist(localFpChgPhotoPath)) {
		loadBitmapFromFile(localFpChgPhotoPath);
		if (!FileUtils.checkFileExist(localFpPhotoPath)) {
			// 如果原图找不到，则重新下载
			dlCurPhoto();
		}
	} else if (FileUtils.checkFileExist(localFpPhotoPath)) {
		loadBitmapFromFile(localFpPhotoPath);
	} else {
		// Nothing on disk: the flag tells the receiver to display the original once it arrives.
		showResetResult = true;
		dlCurPhoto();
	}

	layoutColorPick = (TableLayout) findViewById(R.id.layout_color_pick);
	// Every Button in the grid's rows gets the same handler; any other child view is skipped.
	for (int i = 0; i < layoutColorPick.getChildCount(); i++) {
		for (int j = 0; j < ((TableRow) layoutColorPick.getChildAt(i))
				.getChildCount(); j++) {
			if (((TableRow) layoutColorPick.getChildAt(i)).getChildAt(j) instanceof Button) {
				((TableRow) layoutColorPick.getChildAt(i)).getChildAt(j)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								toggleShowColorPickLayout();
								// The colour is read from the button's background, so each grid
								// button needs a ColorDrawable background.
								int color = ((ColorDrawable) view
										.getBackground()).getColor();
								// With [A,B,C,D,E], picking C gives [C,A,B,D,E], and picking a new
								// colour X drops E at index 4 and gives [X,A,B,C,D]. Because the
								// list holds Integer objects, remove with an int argument removes
								// by position, not by value.
								int idx = orderColor.indexOf(color);
								if (idx == -1) {
									orderColor.remove(4);
								} else {
									orderColor.remove(idx);
								}
								orderColor.add(0, color);
								renderColorImage();
							}
						});
			}
		}
	}
}

/**
 * Each call replaces the cached bitmap and attaches a fresh PhotoViewAttacher so the new image can
 * be zoomed.
 */
private void loadBitmapFromFile(String filePath) {
	cachedBitmap = BitmapFactory.decodeFile(filePath);
	colourImageView.setImageBitmap(cachedBitmap);
	mAttacher = new PhotoViewAttacher(colourImageView);
}

private void initImageColor() {
	int colorLen = CommonColor.length;
	colorImages = new ImageView[colorLen];
	for (int i = 0; i < colorLen; i++) {
		colorImages[i] = (ImageView) findViewById(imgColorIdx[i]);
		// Swatch 0 shows the active colour and gets no click handler; tapping swatch i moves its
		// colour to the front.
		if (i > 0) {
			colorImages[i].setOnClickListener(new ColorImageClick(i));
		}
		orderColor.add(CommonColor[i]);
	}
	renderColorImage();
}

private class ColorImageClick implements View.OnClickListener {
	private int imgIdx;

	public ColorImageClick(int imgIdx) {
		this.imgIdx = imgIdx;
	}

	@Override
	public void onClick(View v) {
		// Tapping swatch 2 on [A,B,C,D,E] gives [C,A,B,D,E], and C becomes the fill colour.
		int color = orderColor.get(imgIdx);
		orderColor.remove(imgIdx);
		orderColor.add(0, color);
		renderColorImage();
	}
}

private void renderColorImage() {
	// The view paints with the first colour, then the swatches are redrawn in list order.
	colourImageView.setColor(orderColor.get(0));
	int colorLen = CommonColor.length;
	for (int i = 0; i < colorLen; i++) {
		colorImages[i].setBackgroundColor(orderColor.get(i));
	}
}

private void toggleShowColorPickLayout() {
	// Captured once, so both listeners act on the state from before the animation, not on
	// visibility changed part way through.
	final boolean showing = layoutColorPick.getVisibility() == View.VISIBLE;
	AnimatorSet animatorSet = new AnimatorSet();
	if (showing) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(layoutColorPick, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(layoutColorPick, "translationY", 0f,
						colourImageView.getHeight()));
	} else {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(layoutColorPick, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(layoutColorPick, "translationY",
						colourImageView.getHeight(), 0f));
	}
	animatorSet.addListener(new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// A hidden grid is made visible at the start so the fade-in can be seen. A shown grid
			// is hidden only after it has faded out and slid down by the image view's height.
			if (!showing) {
				layoutColorPick.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			layoutColorPick.setVisibility(showing ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	});
	animatorSet.setDuration(200L).start();
}

private PhotoDLReceiver photoDLReceiver;

private void dlCurPhoto() {
	// A pending download already fetches this file, and its receiver shows it if showResetResult is set.
	if (dlId != -1) {
		return;
	}
	// The receiver is registered before enqueue so the completion broadcast cannot arrive while
	// nothing is listening.
	photoDLReceiver = new PhotoDLReceiver();
	registerReceiver(photoDLReceiver, new IntentFilter(
			DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	Uri photoUri = Uri.parse(fpPhotoUrl);
	DownloadManager.Request request = new DownloadManager.Request(photoUri);
	// The receiver loads localFpPhotoPath, so this destination has to be the file
	// fingerImagePath(fpPhotoUrl, false) resolves to.
	// A file Uri: since Android 10 a public dir must be a standard one, and FPaint is not.
	request.setDestinationUri(Uri.fromFile(new File(localFpPhotoPath)));
	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
	DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	dlId = dm.enqueue(request);
}

@Override
public void onClick(View v) {
	int viewId = v.getId();
	if (viewId == R.id.tv_upload_save) {
		// Stays disabled until the upload chain ends: fetchTokenFail, a successful upload or the
		// third failed attempt enables it again.
		uploadSaveText.setEnabled(false);
		saveFP(5);
	} else if (viewId == R.id.tv_reset) {
		CommonDlgUtil.showMsgCancelConfirmDlg(this,
				R.string.str_reset_paint, new DlgActionListener() {

					@Override
					public void confirmBtnClick() {
						// Drops the painted state and the saved painted copy, posts
						// PhotoChangedEvent so listeners refresh, then shows the original,
						// downloading it first if it is not on disk.
						colourImageView.onRecycleBitmaps();
						File chgedFile = new File(
								FileUtils.fingerImagePath(fpPhotoUrl, true));
						chgedFile.delete();
						EventBus.getDefault().post(new BaseEvents.PhotoChangedEvent());
						if (FileUtils.checkFileExist(localFpPhotoPath)) {
							loadBitmapFromFile(localFpPhotoPath);
						} else {
							showResetResult = true;
							dlCurPhoto();
						}
					}

					@Override
					public void cancelBtnClick() {
					}
				});
	} else if (viewId == R.id.tv_undo) {
		colourImageView.undo();
	} else if (viewId == R.id.tv_share) {
		showMorePopWindow();
	} else if (viewId == R.id.img_color_pic) {
		toggleShowColorPickLayout();
	}
}

private void showMorePopWindow() {
	FingerPaintMorePopwindow picPopWin = new FingerPaintMorePopwindow(this, new FingerPaintMorePopwindow.IFPMoreActionListener() {

				@Override
				public void shareClassTimeline() {
					saveFP(4);
				}

				@Override
				public void saveFPToLocal() {
					saveFP(1);
				}

				@Override
				public void shareFPToTimeline() {
					saveFP(2);
				}

				@Override
				public void shareFPToWx() {
					saveFP(3);
				}
			});
	picPopWin.doShow(this, layoutContainer);
}

/**
 * type picks the follow-up once the bitmap is written: 1 shows a toast, 2 and 3 share to WeChat
 * passing 1 or 0, 4 opens the subclass's timeline screen with the image, 5 starts the upload and 6
 * finishes the activity. Any other value only saves.
 */
private void saveFP(final int type) {
	SaveImageAsyn saveImageAsyn = new SaveImageAsyn();
	saveImageAsyn.execute(colourImageView.getmBitmap(), localFpChgPhotoPath);
	saveImageAsyn.setOnSaveSuccessListener(new SaveImageAsyn.OnSaveFinishListener() {

				@Override
				public void onSaveFinish(String filePath) {
					EventBus.getDefault().post(new BaseEvents.PhotoChangedEvent());
					if (type == 1) {
						CommonUtil.showToast(R.string.str_fp_save_local_suc);
					} else if (type == 2) {
						WechatShareUtils.getInstance().sendPhotoToWeiXin(BasePaintActivity.this, userWXAPPId(),
										1,
										localFpChgPhotoPath);
					} else if (type == 3) {
						WechatShareUtils.getInstance().sendPhotoToWeiXin(BasePaintActivity.this, userWXAPPId(),
										0,
										localFpChgPhotoPath);
					} else if (type == 4) {
						// A single MediaBean carries the painted file path, the source URL as its
						// title and setFromPaint(1).
						ArrayList<MediaBean> selectedPics = new ArrayList<MediaBean>();
						MediaBean fpBean = new MediaBean();
						fpBean.setTitle(fpPhotoUrl);
						fpBean.setFromPaint(1);
						fpBean.setOriginalPath(localFpChgPhotoPath);
						selectedPics.add(fpBean);
						IntentActivityUtil.toActivityParcelableArrayParam(
								BasePaintActivity.this, postTimelineActivityName(),
								selectedPics);
					} else if (type == 5) {
						fetchUploadToken();
					} else if (type == 6) {
						finish();
					}
				}
			});
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Recycles both the view's bitmaps and the decoded one; the try keeps a recycle failure from
	// skipping the download cleanup below.
	colourImageView.onRecycleBitmaps();
	try {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	// A pending download still has its receiver registered, so the receiver is removed and the
	// download cancelled. After completion dlId is -1 and this step is skipped.
	if (dlId != -1) {
		try {
			unregisterReceiver(photoDLReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(dlId);
	}
}

public class PhotoDLReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// Unregisters itself before anything else, so dlCurPhoto registers a fresh receiver
			// for each download.
			unregisterReceiver(photoDLReceiver);
			Cursor cursor = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(dlId));
			// Success needs both a row for dlId and a STATUS_SUCCESSFUL status; a download with no
			// row counts as failed.
			boolean success = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
			cursor.close();
			// Cleared so that a later reset can start a new download.
			dlId = -1;
			// A failed download leaves no file to show.
			if (showResetResult && success) {
				showResetResult = false;
				loadBitmapFromFile(localFpPhotoPath);
			}
		}
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handle = false;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back is always consumed. The screen closes through saveFP(6), or at once if no bitmap has
		// loaded yet.
		handle = true;
		checkSaveBeforeFinish();
	} else {
		handle = super.onKeyDown(keyCode, event);
	}
	return handle;
}

@Override
public void onBackIconPress() {
	checkSaveBeforeFinish();
}

private void checkSaveBeforeFinish() {
	// A null cachedBitmap means no picture has been shown yet, so there is nothing to save.
	if (cachedBitmap != null) {
		saveFP(6);
	} else {
		finish();
	}
}

/**
 * Entry point after fetchUploadToken succeeds; resetting the count gives each token a fresh set of
 * attempts.
 */
public void fetchTokenSuc(String uptoken) {
	strUpToken = uptoken;
	retryCnt = 0;
	uploadImageToQiniu(new File(localFpChgPhotoPath));
}
private void uploadImageToQiniu(File resFile) {
	QiniuUtils.from(this).queue(resFile, new QiniuUtils.UploadListener() {

		@Override
		public void onSuccess(File file, String key) {
			sendUploadImgToServer(fetchQiniuUploadedUrl(key));
			uploadSaveText.setEnabled(true);
		}

		@Override
		public void onError(File file, int errorCode) {
			// The first two failures retry with the same file and token. The third hides the
			// progress indicator, shows a failure toast and stops, so a token gets at most three
			// attempts.
			retryCnt++;
			if (retryCnt == 3) {
				setProgressVisibility(false);
				CommonUtil.showToast(R.string.str_post_class_pics_fail);
				uploadSaveText.setEnabled(true);
			} else {
				uploadImageToQiniu(file);
			}
		}
	}, strUpToken);
}
/**
 * A token failure ends the upload chain: progress is hidden, the message is shown and the upload
 * button is enabled again.
 */
public void fetchTokenFail(String reminder) {
	setProgressVisibility(false);
	CommonUtil.showToast(reminder);
	uploadSaveText.setEnabled(true);
}

/**
 * Invoked after save type 5; fetchTokenSuc and fetchTokenFail are the public methods that continue
 * or end the upload.
 */
protected abstract void fetchUploadToken();
protected abstract Class<?> postTimelineActivityName();
/**
 * Receives the URL that fetchQiniuUploadedUrl builds from the uploaded key.
 */
protected abstract void sendUploadImgToServer(String imgFullName);
protected abstract String fetchQiniuUploadedUrl(String key);
/**
 * Passed to WechatShareUtils for save types 2 and 3.
 */
protected abstract String userWXAPPId();
}
