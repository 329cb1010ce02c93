/*
 * Builds a class timeline post from either a list of picked images or a just-recorded video,
 * uploads the media to Qiniu, and passes a JSON description of the post to a subclass. The intent
 * extras choose the mode: when no image list arrives, the screen switches to video. In image mode,
 * selectedPics may end with a placeholder entry whose empty title makes it the "add" tile. Tapping
 * post runs this chain: sendPost, then the subclass token fetch, then fetchTokenSuc, then
 * uploadVideo or uploadPics. For images, each distinct path is compressed and uploaded before the
 * URLs are assembled and callUploadPicsAPI is called.
 */
package com.melrenex.common.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.bumptech.glide.Glide;
import com.melrenex.common.BaseApplication;
import com.melrenex.common.R;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.SendClassPicsPojo;
import com.melrenex.common.qiniu.ImageCompressUtils;
import com.melrenex.common.qiniu.QiniuUtils;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BitmapUtils;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.CropAvatarUtil;
import com.melrenex.common.utils.EnlargeClickAreaUtils;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc   : 发送班级的图片或者视频
 */
public abstract class BasePostTimelineActivity extends BaseActivity implements View.OnClickListener,
        DlgActionListener {

    private TextView tvCancel;
    private TextView tvPost;
    private EditText etPostContent;
    private RecyclerView recycleSelectedPics;
    private TextView tvTagHint;
    /**
     * Child i of this layout holds the tag from tagsArray[i], and createTagsList relies on that
     * index match.
     */
    public FlowLayout layoutTags;

    public RelativeLayout layoutVideo;
    public ImageView videoThumb;

    public LinearLayout layoutContainer;

    private CommonAdapter<MediaBean> mAdapter;

    /**
     * Replaced in initViews by the intent extra, and null there means video mode. In image mode,
     * the last entry may be the empty-title placeholder.
     */
    private ArrayList<MediaBean> selectedPics = new ArrayList<>();
    //是否正在显示取消发布的对话框
    private boolean isShowDlg = false;
    //大图浏览路径
    public ArrayList<String> mBrowserPhotoPath = new ArrayList<>();
    /**
     * Holds real photo paths in selection order with duplicates kept, so the final URL list
     * mirrors exactly what the user picked.
     */
    public ArrayList<String> mUploadFilePaths = new ArrayList<>();
    //去掉重复的路径
    private ArrayList<String> mDeleteDupUploadPath = new ArrayList<>();
    /**
     * Created anew for each upload round in doUploadCompressFiles and filled only after every file
     * has a key.
     */
    public ArrayList<String> mUploadUrls;
    private String[] tagsArray;
    public boolean postVideo = false;
    /**
     * Recording length read from the intent, defaulting to 0, and sent as the post's video_time.
     */
    private int videoLen;
    @Override
    public int getLayoutId() {
        return R.layout.activity_post_pics;
    }

    @Override
    public void initViews() {
        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        tvCancel = ((TextView) findViewById(R.id.tv_cancel));
        tvCancel.setOnClickListener(this);
        tvPost = (TextView) findViewById(R.id.tv_post);
        tvPost.setOnClickListener(this);
        etPostContent = (EditText) findViewById(R.id.et_post_content);
        recycleSelectedPics = (RecyclerView) findViewById(R.id.recycle_selected_pics);
        tvTagHint = (TextView) findViewById(R.id.tv_tag_hint);
        layoutTags = (FlowLayout) findViewById(R.id.layout_tags);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutVideo.setOnClickListener(this);
        videoThumb = (ImageView) findViewById(R.id.img_video_thumb);
        // The post button's activated state follows the teacher flag.
        tvPost.setActivated(BaseData.isTeacherType);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        selectedPics = getIntent().getParcelableArrayListExtra(IntentActivityUtil.OBJECT_PARAME_ARRAY);

        videoLen = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);

        // A missing image list is the only signal that this post is a video.
        postVideo = selectedPics == null;

        recycleSelectedPics.setLayoutManager(new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL));

        // Tag views are only added for teachers. For other users nothing is added to layoutTags,
        // so createTagsList finds no activated child and returns null.
        if (BaseData.isTeacherType) {
            showTags();
        } else {
            tvTagHint.setVisibility(View.GONE);
            layoutTags.setVisibility(View.GONE);
        }

        showDifferentPostType();

        // On press, the parent is asked not to intercept touches, so the EditText can scroll its
        // own text inside a scrolling container. The request is released on up or cancel.
        // Returning false keeps the EditText's normal touch handling.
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
                return false;
            }
        });
    }

    /**
     * Chooses between the square video preview and the photo grid. The grid path assumes
     * selectedPics is non-null.
     */
    protected void showDifferentPostType() {
        //视频或者图片的发布
        if (postVideo) {
            layoutVideo.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layoutVideo.getLayoutParams();
            // A quarter of the screen width, for example 1080 >> 2 = 270, is used as both sides of
            // the square preview and as the thumbnail size.
            int width = CommonUtil.getScreenWidth(this) >> 2;
            param.width = width;
            param.height = width;
            layoutVideo.setLayoutParams(param);

            videoThumb.setImageBitmap(BitmapUtils.getVideoThumbnail(CropAvatarUtil.getTempRecordVideoFilePath(),
                    width, width, MediaStore.Images.Thumbnails.MINI_KIND));

            // Replaces the listener set in initViews, so tapping the preview plays the temporary
            // recording.
            layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentActivityUtil.toActivityStrParam(BasePostTimelineActivity.this,
                            BasePortraitVideoPlayActivity.class, CropAvatarUtil.getTempRecordVideoFilePath());
                }
            });
        } else {
            showSelectedPics();
        }
    }

    /**
     * Back press does not finish the activity; it asks for confirmation, and only confirmBtnClick
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (!isShowDlg) {
            showCancelPostDlg();
        }
    }

    private void showCancelPostDlg() {
        CommonDlgUtil.showMsgConfirmDlg(BasePostTimelineActivity.this,
                getString(postVideo ? R.string.str_post_video_cancel : R.string.str_post_pics_cancel),
                false,
                this);
    }

    /**
     * Inflates one toggleable tag view per entry of the string array, in array order.
     */
    private void showTags() {

        tagsArray = getResources().getStringArray(R.array.arrays_post_tags);

        LayoutInflater inflater = LayoutInflater.from(this);

        for (String tag : tagsArray) {
            final TextView tagView = ((TextView) inflater.inflate(R.layout.view_send_post_tag, layoutTags, false));
            tagView.setText(StringUtil.CpStrStrPara(R.string.str_pics_tag, tag));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Activated state doubles as the selection flag that createTagsList reads when
                    // the post is built.
                    tagView.setActivated(!tagView.isActivated());
                }
            });
            layoutTags.addView(tagView);
        }
    }

    /**
     * Makes sure the add tile is present, then creates the adapter once over the same list. Later
     * calls only refresh it, so list edits elsewhere show up here.
     */
    private void showSelectedPics() {
        detectShowAddMoreBtn();

        if (mAdapter == null) {
            mAdapter = new CommonAdapter<MediaBean>(BasePostTimelineActivity.this, R.layout.view_post_pic_preview,
                    selectedPics) {
                @Override
                public void convert(ViewHolder holder, final MediaBean classItem, final int position) {
                    String title = classItem.getTitle();

                    holder.getView(R.id.iv_del).setActivated(BaseData.isTeacherType);

                    // An empty title marks the add tile. The image is cleared because a recycled
                    // holder may still carry a photo.
                    if (TextUtils.isEmpty(title)) {
                        holder.getView(R.id.iv_del).setVisibility(View.GONE);
                        ((ImageView) holder.getView(R.id.iv_photo)).setImageDrawable(null);
                        holder.getView(R.id.iv_photo).setBackgroundResource(R.drawable.icon_add_pic);
                        holder.getView(R.id.layout_container).setOnClickListener(addMoreListener);
                    } else {
                        holder.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                        EnlargeClickAreaUtils.enlargeClickArea(holder.getView(R.id.iv_del),
                                false, true, true, false);
                        holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After removal, showSelectedPics runs detectShowAddMoreBtn again.
                                // If the grid was full with no add tile, the last entry is now a
                                // real photo, so the tile comes back.
                                selectedPics.remove(classItem);
                                showSelectedPics();
                            }
                        });


                        holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The add tile is excluded from the browser list. Because the tile
                                // is always last, the adapter position still points at the same
                                // photo in mBrowserPhotoPath.
                                mBrowserPhotoPath.clear();
                                for (MediaBean item : selectedPics) {
                                    if (!TextUtils.isEmpty(item.getTitle())) {
                                        mBrowserPhotoPath.add(item.getOriginalPath());
                                    }
                                }
                                IntentActivityUtil.toActivityStringArrayIntParam(BasePostTimelineActivity.this,
                                        browserPicActivityName(),
                                        mBrowserPhotoPath, position);
                            }
                        });

                        Uri uri;
                        uri = Uri.fromFile(new File(classItem.getOriginalPath()));

                        // Images flagged as painted are decoded straight from the file. Others go
                        // through Glide with a 10% thumbnail shown first.
                        if(classItem.isFromPaint() == 1) {
                            //涂鸦生成的图片直接显示原始图片
                            holder.setImageBitmap(R.id.iv_photo, BitmapFactory.decodeFile(classItem.getOriginalPath()));
                        } else {
                            Glide.with(mContext)
                                    .load(uri)
                                    .centerCrop()
                                    .thumbnail(0.1f)
                                    .into(((ImageView) holder.getView(R.id.iv_photo)));
                        }

                    }
                }
            };
            recycleSelectedPics.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    //返回浏览大图的Activity名字
    protected abstract Class<?> browserPicActivityName();

    /**
     * Appends the add tile only when the last entry is a real photo and the list is below the cap.
     * With cap N, N-1 photos gain a tile (N entries), while N photos get none. The list must not
     * be empty.
     */
    private void detectShowAddMoreBtn() {
        //检测是否显示添加按钮
        if (!TextUtils.isEmpty(selectedPics.get(selectedPics.size() - 1).getTitle()) &&
                selectedPics.size() < BaseData.MAX_POST_PICS) {
            MediaBean addMoreBean = new MediaBean();
            addMoreBean.setTitle("");
            selectedPics.add(addMoreBean);
        }
    }

    /**
     * The size includes the add tile, so the +1 cancels it. With 3 photos plus the tile (size 4),
     * the picker allows N-3 more.
     */
    private View.OnClickListener addMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //添加
            RxGalleryFinal
                    .with(BasePostTimelineActivity.this)
                    .image()
                    .multiple()
                    .maxSize(BaseData.MAX_POST_PICS - selectedPics.size() + 1)
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                            // An empty pick leaves the list and its add tile untouched.
                            if (imageMultipleResultEvent.getResult().size() == 0) {
                                return;
                            }
                            //去掉添加按钮
                            selectedPics.remove(selectedPics.size() - 1);
                            // New picks go after the existing photos. showSelectedPics then puts
                            // the tile back at the end if there is room.
                            selectedPics.addAll(imageMultipleResultEvent.getResult());
                            showSelectedPics();
                        }
                    })
                    .openGallery();
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            showCancelPostDlg();
        } else if (viewId == R.id.tv_post) {
            sendPost();
        }
    }

    /**
     * In image mode, a single entry means only the add tile is present, so nothing is sent. The
     * progress dialog is shown before the token request, and each failure path later hides it.
     */
    private void sendPost() {
        if (postVideo) {
            mProgressDialog.setMessage(getString(R.string.str_uploading_video));
        } else {
            if (selectedPics.size() == 1) {
                CommonUtil.showToast(R.string.str_error_no_upload_pics);
                return;
            }

            mProgressDialog.setMessage(getString(R.string.str_uploading_pics));
        }
        setProgressVisibility(true);

        fetchUploadToken();
    }

    //获取七牛token的请求由子类实现
    protected abstract void fetchUploadToken();

    /**
     * Upload token reused by every Qiniu queue call of the current round.
     */
    public String strUpToken;

    /**
     * Called by the subclass once its token request succeeds.
     */
    public void fetchTokenSuc(String strUpToken) {
        checkUploadToken(strUpToken);
    }

    public void fetchTokenFail(String errorMsg) {
        setProgressVisibility(false);
        CommonUtil.showToast(errorMsg);
    }

    /**
     * An empty token ends the round with a network error toast before any upload starts.
     */
    private void checkUploadToken(String strUpToken) {
        this.strUpToken = strUpToken;
        //token不得为空,否则提示网络出错
        if (TextUtils.isEmpty(this.strUpToken)) {
            setProgressVisibility(false);
            CommonUtil.showToast(R.string.str_error_network);
            return;
        }

        if (this.postVideo) {
            //上传视频
            retryCnt = 0;
            uploadVideo();
        } else {
            //上传图片
            uploadPics();
        }
    }

    /**
     * Builds the ordered path list and a distinct-path list. Only distinct paths are compressed,
     * so a photo picked twice is processed once.
     */
    private void uploadPics() {
        mUploadFilePaths.clear();
        mDeleteDupUploadPath.clear();
        for (MediaBean imgItem : selectedPics) {
            if (!TextUtils.isEmpty(imgItem.getTitle())) {
                mUploadFilePaths.add(imgItem.getOriginalPath());
                //去重
                if (!mDeleteDupUploadPath.contains(imgItem.getOriginalPath())) {
                    mDeleteDupUploadPath.add(imgItem.getOriginalPath());
                }
            }
        }

        //开始压缩图片
        compressedFiles.clear();

        // Completion is detected by count. For picks [A,B,A], the distinct list is [A,B], and
        // upload starts when the second compression succeeds. Errors are reported on the UI
        // thread.
        for (final String imgPath : mDeleteDupUploadPath) {
            ImageCompressUtils.from(this)
                    .load(imgPath)
                    .execute(new ImageCompressUtils.OnCompressListener() {
                        @Override
                        public void onSuccess(final File file) {
                            compressedFiles.put(imgPath, file);

                            if (compressedFiles.size() == mDeleteDupUploadPath.size()) {
                                doUploadCompressFiles(compressedFiles);
                            }
                        }

                        @Override
                        public void onError(final Throwable e) {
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
     * Maps each source path to its compressed file. It is cleared at the start of every image
     * round.
     */
    HashMap<String, File> compressedFiles = new HashMap<>();
    /**
     * Shared by all files in a round: the fifth upload error in total, whichever file it comes
     * from, stops retrying.
     */
    int retryCnt = 0;

    /**
     * Resets the URLs, keys and error count, then queues every compressed file at once.
     */
    private void doUploadCompressFiles(HashMap<String, File> compressedFiles) {
        //开始上传 图片
        mUploadUrls = new ArrayList<>();
        uploadedKeys.clear();
        retryCnt = 0;
        for (File resFile : compressedFiles.values()) {
            uploadImageToQiniu(resFile);
        }
    }

    /**
     * Maps each compressed file to the key Qiniu returned, and is used to look keys up by file.
     */
    HashMap<File, String> uploadedKeys = new HashMap<>();

    private void uploadImageToQiniu(File resFile) {
        QiniuUtils.from(this).queue(resFile, new QiniuUtils.UploadListener() {
            @Override
            public void onSuccess(File compressedFile, String key) {
                uploadedKeys.put(compressedFile, key);
                // Runs once every compressed file has a key. It walks the ordered path list, so
                // [A,B,A] yields URLs [uA,uB,uA] in the user's order.
                if (uploadedKeys.size() == compressedFiles.size()) {
                    //按照从相册选择的顺序添加
                    for (String imgPath : mUploadFilePaths) {
                        File temp = compressedFiles.get(imgPath);
                        mUploadUrls.add(fetchQiniuUploadedUrl(uploadedKeys.get(temp)));
                    }
                    sendJsonMsgToServer();
                }
            }

            @Override
            public void onError(File compressedFile, int respCode) {
                // Re-queues the same file until the shared count reaches 5.
                retryCnt++;
                if (retryCnt >= 5) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(R.string.str_post_class_pics_fail);
                } else {
                    uploadImageToQiniu(compressedFile);
                }
            }
        }, strUpToken);
    }

    //根据七牛返回的key生成URL,由子类实现
    protected abstract String fetchQiniuUploadedUrl(String key);

    /**
     * Fills in the teacher id or the user id depending on the role, then serializes the post with
     * the application's Gson.
     */
    private void sendJsonMsgToServer() {
        SendClassPicsPojo postItem = new SendClassPicsPojo();

        postItem.setClassid(getCurrentClassId());
        if (BaseData.isTeacherType) {
            postItem.setTeacherid(BaseData.mUserInfo.id);
        } else {
            postItem.setUserid(BaseData.mUserInfo.id);
        }
        postItem.setDesc(CommonUtil.getEditTextStr(etPostContent));
        postItem.setPics(mUploadUrls);
        // Null when no tag is activated.
        postItem.setTags(createTagsList());

        //具体调用的API由子类实现
        callUploadPicsAPI(BaseApplication.getGson().toJson(postItem));
    }

    //当前班级的ID,由子类实现
    protected abstract int getCurrentClassId();

    //上传的具体API,由子类实现
    protected abstract void callUploadPicsAPI(Object resultObj);

    /**
     * Creates the list lazily and returns null, not an empty list, when nothing is activated.
     * tagsArray[i] is read by child index.
     */
    private ArrayList<String> createTagsList() {
        ArrayList<String> postTags = null;
        int tagSize = layoutTags.getChildCount();
        for (int i = 0; i < tagSize; i++) {
            if (layoutTags.getChildAt(i).isActivated()) {
                if (postTags == null) {
                    postTags = new ArrayList<String>();
                }
                postTags.add(tagsArray[i]);
            }
        }

        return postTags;
    }

    /**
     * Deletes the temporary recording only in video mode, then closes the screen.
     */
    @Override
    public void confirmBtnClick() {
        isShowDlg = false;
        if (postVideo) {
            FileUtils.removeRecordVideoFile();
        }
        finish();
    }

    @Override
    public void cancelBtnClick() {
        isShowDlg = false;
    }

    /**
     * Uploads the temporary recording, turns the returned key into a URL through the subclass, and
     * re-queues the whole file on error until retryCnt reaches 5.
     */
    private void uploadVideo() {
        File videoFile = new File(CropAvatarUtil.getTempRecordVideoFilePath());
        QiniuUtils.from(this).queue(videoFile, new QiniuUtils.UploadListener() {

            @Override
            public void onSuccess(File compressedFile, String key) {
                sendVideoJsonMsgToServer(fetchQiniuUploadedUrl(key));
            }

            @Override
            public void onError(File compressedFile, int respCode) {
                retryCnt++;
                if (retryCnt >= 5) {
                    setProgressVisibility(false);
                    CommonUtil.showToast(R.string.str_post_class_video_fail);
                } else {
                    uploadVideo();
                }
            }
        }, strUpToken);
    }

    /**
     * Marks the post as type 1 and sends the single video URL in the same pics list that image
     * posts use.
     */
    private void sendVideoJsonMsgToServer(String videoUrl) {
        SendClassPicsPojo postItem = new SendClassPicsPojo();

        postItem.setClassid(getCurrentClassId());
        if (BaseData.isTeacherType) {
            postItem.setTeacherid(BaseData.mUserInfo.id);
        } else {
            postItem.setUserid(BaseData.mUserInfo.id);
        }
        postItem.setType(1);
        postItem.setVideo_time(videoLen);
        postItem.setDesc(CommonUtil.getEditTextStr(etPostContent));
        postItem.setTags(createTagsList());

        ArrayList<String> videoUrls = new ArrayList<>();
        videoUrls.add(videoUrl);
        postItem.setPics(videoUrls);

        //具体调用的API由子类实现
        callUploadPicsAPI(BaseApplication.getGson().toJson(postItem));
    }
}
