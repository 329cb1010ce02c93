/*
 * Lets a parent write a homework post, attach pictures and submit it for the current student. The
 * `selectedPics` list backs the grid, and its last entry may be an empty-title `MediaBean` that
 * works as the add-picture button. Submitting with text but no pictures posts directly. Otherwise
 * the code fetches an upload token, compresses each distinct picture, uploads the compressed files
 * and turns the returned keys into URLs in selection order, then posts everything in one request.
 * A reply of 1 starts the award path; any other reply closes the screen.
 */
package com.melrenex.parent.activity;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.bumptech.glide.Glide;
import com.melrenex.common.listener.AwardPopDismissListener;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.qiniu.ImageCompressUtils;
import com.melrenex.common.qiniu.QiniuUtils;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.EnlargeClickAreaUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.MainApplication;
import com.melrenex.parent.R;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.NoProgressAPICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.melrenex.parent.utils.WebUrlUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Call;

public class UploadHomeWorkActivity extends BaseRedFlowerActivity implements AwardPopDismissListener, DlgActionListener {
    public static String bucketName;
    public String strUpToken;
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.gap_view)
    View gapView;
    @BindView(R.id.et_post_content)
    EditText etPostContent;
    @BindView(R.id.recycle_selected_pics)
    RecyclerView recycleSelectedPics;
    private ArrayList<MediaBean> selectedPics = new ArrayList<>();

    @BindView(R.id.layout_container)
    LinearLayout layoutContainer;
    private boolean isShowDlg = false;
    public ArrayList<String> mBrowserPhotoPath = new ArrayList<>();
    public ArrayList<String> mUploadUrls = new ArrayList<>();
    public ArrayList<String> mUploadFilePaths = new ArrayList<>();
    private ArrayList<String> mDeleteDupUploadPath = new ArrayList<>();
    private String workID;
    private boolean isSpecialStudent = false;
    private CommonAdapter<MediaBean> mAdapter;
    private View.OnClickListener addMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the multi-image picker. The +1 is there because the add button itself takes a
            // slot in `selectedPics`: with a limit of 9 and 3 pictures plus the button (size 4),
            // up to 6 more can be picked, for 9 in total.
            RxGalleryFinal
                    .with(UploadHomeWorkActivity.this)
                    .image()
                    .multiple()
                    .maxSize(BaseData.MAX_POST_HOMEWORK_PICS - selectedPics.size() + 1)
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                            if (imageMultipleResultEvent.getResult().size() != 0) {
                                // Drops the trailing add button before appending the new picks, so
                                // the button never ends up in the middle of the list.
                                // `showSelectedPics` then puts it back at the end if the limit is
                                // not yet reached.
                                selectedPics.remove(selectedPics.size() - 1);
                                selectedPics.addAll(imageMultipleResultEvent.getResult());
                                showSelectedPics();
                            }
                        }
                    })
                    .openGallery();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_homework;
    }

    @Override
    public void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The homework id comes from the launching intent and is sent as "wid" in the final post.
        workID = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        recycleSelectedPics.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // An int extra of 1 marks a special student, which switches the submit call to the special
        // homework endpoint.
        isSpecialStudent = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0) == 1 ? true : false;

        showSelectedPics();
        // Keep the parent from stealing touches while the text field scrolls
        etPostContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the touch to the EditText, so scrolling and cursor
                // placement still work.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks for confirmation first. The dialog's
        // answer arrives in `confirmBtnClick` or `cancelBtnClick`.
        if (!isShowDlg) {
            showCancelPostDlg();
        }
    }

    @Override
    public void onBackIconPress() {
        showCancelPostDlg();
    }

    private void showCancelPostDlg() {
        // Passing this activity as the listener routes the dialog buttons to `confirmBtnClick` and
        // `cancelBtnClick`.
        CommonDlgUtil.showMsgConfirmDlg(this, getString(R.string.str_post_homework_cancel),
                false, this);
    }

    private void showSelectedPics() {
        // Runs before the adapter is built or refreshed, so the add button is already in the list
        // being shown.
        detectShowAddMoreBtn();
        if (mAdapter == null) {
            // The adapter is built once over the same `selectedPics` list object; later calls only
            // notify it, because every change is made to that shared list in place.
            mAdapter = new CommonAdapter<MediaBean>(this, R.layout.view_post_pic_preview, selectedPics) {
                @Override
                public void convert(ViewHolder holder, final MediaBean classItem, final int position) {
                    String title = classItem.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        // An empty title marks the add button. The image is cleared because
                        // recycled holders may still show a photo from an earlier row.
                        holder.getView(R.id.iv_del).setVisibility(View.GONE);
                        ((ImageView) holder.getView(R.id.iv_photo)).setImageDrawable(null);
                        holder.getView(R.id.iv_photo).setBackgroundResource(R.drawable.icon_add_pic);
                        holder.getView(R.id.layout_container).setOnClickListener(addMoreListener);
                    } else {
                        holder.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                        EnlargeClickAreaUtils.enlargeClickArea(holder.getView(R.id.iv_del), false, true,
                                true, false);
                        holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes this exact bean and redraws; the redraw re-adds the add
                                // button if the removal brought the list back under the limit.
                                selectedPics.remove(classItem);
                                showSelectedPics();
                            }
                        });
                        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mBrowserPhotoPath.clear();
                                // Only real pictures are passed to the browser. Since the add
                                // button is always last, a picture's adapter position equals its
                                // index in `mBrowserPhotoPath`.
                                for (MediaBean item : selectedPics) {
                                    if (!TextUtils.isEmpty(item.getTitle())) {
                                        mBrowserPhotoPath.add(item.getOriginalPath());
                                    }
                                }
                                IntentActivityUtil.toActivityStringArrayIntParam(UploadHomeWorkActivity.this,
                                        BrowserPicsActivity.class, mBrowserPhotoPath, position);
                            }
                        });
                        Uri uri = Uri.fromFile(new File(classItem.getOriginalPath()));
                        // `thumbnail(0.1f)` shows a tenth-size preview while the full image loads
                        // from the local file.
                        Glide.with(mContext)
                                .load(uri)
                                .centerCrop()
                                .thumbnail(0.1f)
                                .into((ImageView) holder.getView(R.id.iv_photo));
                    }

                }
            };
            recycleSelectedPics.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    // Appends an empty-title item that acts as the "add picture" button
    private void detectShowAddMoreBtn() {
        // Appends the button only when the list is empty or ends with a real picture, which
        // prevents a second button. It also stays below the limit: with 9 as the limit and 9
        // pictures picked, no button is added.
        if ((selectedPics.size() <= 0 || !TextUtils.isEmpty(selectedPics.get(selectedPics.size() - 1).getTitle()))
                && selectedPics.size() < BaseData.MAX_POST_HOMEWORK_PICS) {
            MediaBean addMoreBean = new MediaBean();
            addMoreBean.setTitle("");
            selectedPics.add(addMoreBean);
        }
    }

    @OnClick({R.id.tv_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload:
                sendPost();
                break;
        }
    }

    private void sendPost() {
        if (TextUtils.isEmpty(CommonUtil.getEditTextStr(etPostContent))) {
            CommonUtil.showToast(R.string.str_error_no_upload_content);
        } else if (selectedPics.size() == 1) {
            mProgressDialog.setMessage(getString(R.string.str_uploading_homework));
            setProgressVisibility(true);
            // No pictures now: URLs left from an earlier failed submit must not be posted.
            mUploadUrls.clear();
            sendJsonMsgToServer();
        } else {
            mProgressDialog.setMessage(getString(R.string.str_uploading_pics));
            setProgressVisibility(true);
            // Asks the server for an upload token first; every later upload step depends on it.
            final Call<RspData<String>> tokenCall = RetrofitConfig.createService().getUploadToken(CommonData.mUserInfo.token, 1);
            tokenCall.enqueue(new NoProgressAPICallback<RspData<String>>(UploadHomeWorkActivity.this) {
                @Override
                public void onSuccess(RspData<String> responseData) {
                    checkUploadToken(responseData.data);
                }

                @Override
                public void onFail(RspData<String> responseData) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(responseData.msg);
                }

                @Override
                public void onError(String error) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(error);
                }
            });
        }
    }

    private void checkUploadToken(String token) {
        strUpToken = token;
        // An empty token ends the submit here, since uploads cannot start without one.
        if (TextUtils.isEmpty(strUpToken)) {
            setProgressVisibility(false);
            CommonUtil.showToast(R.string.str_error_network);
        } else {
            uploadPics();
        }
    }

    private void uploadPics() {
        // Both lists are rebuilt on each submit. `mUploadFilePaths` keeps every picked path in
        // order, duplicates included; `mDeleteDupUploadPath` keeps each path once so each file is
        // compressed and uploaded only once. For picks A, B, A, these give A, B, A and A, B.
        mUploadFilePaths.clear();
        mDeleteDupUploadPath.clear();
        for (MediaBean imgItem : selectedPics) {
            if (!TextUtils.isEmpty(imgItem.getTitle())) {
                mUploadFilePaths.add(imgItem.getOriginalPath());
                if (!mDeleteDupUploadPath.contains(imgItem.getOriginalPath())) {
                    mDeleteDupUploadPath.add(imgItem.getOriginalPath());
                }
            }
        }

        compressedFiles.clear();
        // Compressions run per distinct path and may finish in any order. The upload step starts
        // only when the map holds an entry for every distinct path.
        for (final String imgPath : mDeleteDupUploadPath) {
            ImageCompressUtils.from(this)
                    .load(imgPath)
                    .execute(new ImageCompressUtils.OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            compressedFiles.put(imgPath, file);
                            if (compressedFiles.size() == mDeleteDupUploadPath.size()) {
                                doUploadCompressFiles(compressedFiles);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure handling is moved onto the UI thread because it hides the
                            // progress dialog and shows a toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setProgressVisibility(false);
                                    CommonUtil.showToast(R.string.str_post_class_pics_fail);
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Maps each original path to its compressed file, so the upload step can find the file for
     * every selected path.
     */
    HashMap<String, File> compressedFiles = new HashMap<>();
    /**
     * Upload failures counted across all files of one submit, not per file.
     */
    int retryCnt = 0;

    /**
     * Clears keys and URLs and resets the retry count before uploading, so results from an earlier
     * attempt cannot mix into this one.
     */
    private void doUploadCompressFiles(HashMap<String, File> compressedFiles) {
        uploadedKeys.clear();
        mUploadUrls.clear();
        retryCnt = 0;
        for (File resFile : compressedFiles.values()) {
            uploadImageToQiniu(resFile);
        }
    }

    /**
     * Maps each compressed file to the key the upload returned for it.
     */
    HashMap<File, String> uploadedKeys = new HashMap<>();

    private void uploadImageToQiniu(final File resFile) {
        QiniuUtils.from(this).queue(resFile, new QiniuUtils.UploadListener() {
            @Override
            public void onSuccess(File compressedFile, String key) {
                uploadedKeys.put(compressedFile, key);
                // Once every distinct file has a key, URLs are built in the order of
                // `mUploadFilePaths` (path to compressed file to key). A picture picked twice
                // therefore appears twice, in its original position.
                if (uploadedKeys.size() == compressedFiles.size()) {
                    for (String imgPath : mUploadFilePaths) {
                        mUploadUrls.add(WebUrlUtils.getUploadQiniuUrl(uploadedKeys.get(compressedFiles.get(imgPath)), 1));
                    }
                    sendJsonMsgToServer();
                }
            }

            @Override
            public void onError(File compressedFile, int code) {
                retryCnt++;
                // The five-failure limit is shared by all files: if file A fails 3 times and file
                // B fails twice, the fifth failure stops the submit. Before that, only the failed
                // file is queued again.
                if (retryCnt >= 5) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(R.string.str_post_class_pics_fail);
                } else {
                    uploadImageToQiniu(compressedFile);
                }
            }
        }, strUpToken);
    }

    private void sendJsonMsgToServer() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", CommonData.mUserInfo.token);
        params.put("cid", CommonData.mCurStudent.getStudent_class_id());
        params.put("wid", workID);
        params.put("sid", CommonData.mCurStudent.getStudent_id());
        params.put("content", CommonUtil.getEditTextStr(etPostContent));
        // The URL list is sent as a JSON array string; with no pictures it is an empty array.
        params.put("photo_url", MainApplication.getGson().toJson(mUploadUrls));

        Call<RspData<Integer>> postPicsCall;
        if (isSpecialStudent) {
            postPicsCall = RetrofitConfig.createService().uploadSpecialHomework(params);
        } else {
            postPicsCall = RetrofitConfig.createService().uploadHomework(params);
        }

        postPicsCall.enqueue(new APICallback<RspData<Integer>>(UploadHomeWorkActivity.this) {
            @Override
            public void onSuccess(RspData<Integer> responseData) {
                CommonUtil.showToast(responseData.msg);
                UMengEventAnalyticsUtils.SubmitHomeworkEvent(UploadHomeWorkActivity.this);
                // A reply of 1 takes the award path: it messages `jfHandler`, raises the local
                // award count by one and posts an `AddAwardEvent` for this student. This path does
                // not finish the activity here; `onAwardPopDismiss` does.
                if (responseData.data == 1) {
                    jfHandler.sendEmptyMessage(0);
                    CommonData.mCurStudent.setAward(CommonData.mCurStudent.getAward() + 1);
                    EventBus.getDefault().post(new Events.AddAwardEvent(CommonData.mCurStudent.getStudent_id()));
                } else {
                    finishActivity();
                }
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
            }
        });
    }

    @Override
    public void confirmBtnClick() {
        isShowDlg = false;
        // Reports RESULT_CANCELED to the caller, because leaving through this dialog posts
        // nothing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void cancelBtnClick() {
        isShowDlg = false;
    }

    @Override
    protected ViewGroup getParentViewContainer() {
        // Returns the layout that the base activity uses as this screen's parent view container.
        return layoutContainer;
    }

    @Override
    public void onAwardPopDismiss() {
        finishActivity();
    }
}
