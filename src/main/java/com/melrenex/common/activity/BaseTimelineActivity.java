/*
 * Shows a scrollable class timeline of picture and video posts with likes and inline comments, and
 * leaves the network requests, target screens and parent-side setup to subclasses through abstract
 * hooks. Subclasses start requests in the call* and fetchCommentsAPI hooks and report back through
 * the public success, failure and result methods, which update adapterPicsList and the adapters. A
 * refresh sets isRefreshData so processDataFromServer replaces the list, while load-more appends
 * the page that ends at the last row's add_time. Comment, reply and delete actions share
 * waitCommentTimeline, replyIdx, delIdx and chgRecyclerView, so the matching setter method must
 * run before its result arrives. EventBus handlers patch posts in picsTimeLine; comment and like
 * changes wait for onResume to redraw.
 */
package com.melrenex.common.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.adapter.ClassTimelineAdapter;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.listener.PostTimelineTypeListener;
import com.melrenex.common.pojo.ClassPicsTimeLine;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.NewCommentsRsp;
import com.melrenex.common.pojo.TimelineComment;
import com.melrenex.common.popwin.DelCommentMenuPopwindow;
import com.melrenex.common.popwin.PostMenuPopwindow;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.utils.TimelineLikeUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.endlessrecyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the type switch, post button, send bar and send button, the confirm-dialog
 * callbacks for deleting a post, and the delete callback of the comment pop-up menu.
 */
public abstract class BaseTimelineActivity extends BasePullMoreActivity implements View.OnClickListener, DlgActionListener, DelCommentMenuPopwindow.DelCommentListener {

    protected ImageView imgPost;
    protected RelativeLayout layoutTop;
    protected CommonTitleLayout layoutTitle;
    protected TextView tvChangeType;
    protected SwipeRefreshLayout swipeRefreshWidget;
    protected RecyclerView layoutRecyclePics;
    protected RelativeLayout layoutAllContainer;

    /**
     * Rows shown by mAdapter: the loaded posts, optionally preceded by a synthetic new-comments
     * header row with id 0. Load-more reads the last element, so this list must not be empty when
     * doLoadMoreAction runs.
     */
    private ArrayList<ClassTimelinePojo> adapterPicsList = new ArrayList<>();
    private DividerLine dividerLine;

    /**
     * Read from the intent in initViews; true gives the class-wide view with a subclass title and
     * new-comment fetching, false shows the user's own posts, hides the type switch and broadcasts
     * deletions.
     */
    public boolean showClassPicsType = false;
    /**
     * Request parameters filled here before a call* hook; postPhotoComment and
     * getMoreClassPicsData clear it first, so values left from an earlier request are dropped.
     */
    public HashMap<String, Object> params = new HashMap<>();
    private LayoutInflater inflater;

    /**
     * Accumulated server data: replaced by a non-empty refresh result and extended by each loaded
     * page. The EventBus handlers search its timeline list to find posts by id.
     */
    private ClassPicsTimeLine picsTimeLine = new ClassPicsTimeLine();
    /**
     * Latest response handed to getClassTimelineSuc, kept so processDataFromServer can read it.
     */
    private ClassPicsTimeLine serverPicsTimeLine;
    /**
     * Set by refreshLatestClassPics, cleared by getMoreClassPicsData and after each processed
     * response; it decides whether a response replaces or appends.
     */
    public boolean isRefreshData = false;

    protected EditText etComment;
    protected Button btnSendComment;
    protected RelativeLayout layoutSendContent;
    /**
     * Post targeted by the pending comment, reply or comment deletion; set by commentPhoto or
     * showDelCommentPopWindow and read again when the subclass reports success.
     */
    public ClassTimelinePojo waitCommentTimeline;
    /**
     * -1 means a top-level comment; otherwise the index in the post's comment_list of the comment
     * being answered, used for the hint, the reply_* params and the scroll target.
     */
    public int replyIdx = -1;
    /**
     * Index in waitCommentTimeline's comment list of the comment chosen for deletion.
     */
    public int delIdx = 0;

    /**
     * Comment list inside the row being acted on, refreshed in place after an add or delete result
     * instead of rebinding the whole timeline.
     */
    private RecyclerView chgRecyclerView;
    private ClassTimelineAdapter mAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Last result passed to fetchNewCommentResult; when its total is positive, a refresh in the
     * class view prepends a header row built from it.
     */
    private NewCommentsRsp newCommentsRsp;
    /**
     * Pending-reload flag consumed by onResume; set when renderView runs without waiting and when
     * another screen reports a new post.
     */
    private boolean shouldRefreshAction = false;
    public boolean fromPush = false;

    public ClassTimelinePojo delTimeline;
    /**
     * A third of the screen width, set in initViews; video thumbnails use it as width and one and
     * a half times it as height.
     */
    private int timelineVideoThumbWdh = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_class_timeline;
    }

    @Override
    public void initViews() {
        timelineVideoThumbWdh = CommonUtil.getScreenWidth(this) / 3;
        layoutAllContainer = (RelativeLayout)findViewById(R.id.layout_all_container);
        layoutTop = (RelativeLayout)findViewById(R.id.layout_top);

        layoutTitle = (CommonTitleLayout)findViewById(R.id.layout_title);
        CommonUtil.setLayoutTitleParams(layoutTitle, false);
        tvChangeType = (TextView)findViewById(R.id.tv_change_type);
        tvChangeType.setOnClickListener(this);
        swipeRefreshWidget = (SwipeRefreshLayout)this.findViewById(R.id.swipe_refresh_widget);
        layoutRecyclePics = (RecyclerView)this.findViewById(R.id.layoutRecyclePics);

        imgPost = (ImageView)findViewById(R.id.img_post);
        imgPost.setOnClickListener(this);
        // The activated state selects the teacher or parent styling, as with the other
        // isTeacherType checks below.
        imgPost.setActivated(BaseData.isTeacherType);
        layoutSendContent = (RelativeLayout)findViewById(R.id.layout_send_content);
        layoutSendContent.setOnClickListener(this);
        btnSendComment = (Button)findViewById(R.id.btn_send_comment);
        btnSendComment.setOnClickListener(this);
        etComment = (EditText)findViewById(R.id.et_comment);
        btnSendComment.setBackgroundResource(BaseData.isTeacherType? R.drawable.bg_fill_round_teacher_btn:R.drawable.bg_fill_round_parent_btn);
        etComment.setBackgroundResource(BaseData.isTeacherType? R.drawable.bg_stroke_teacher_corner:R.drawable.bg_stroke_parent_corner);
        showClassPicsType = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);
        inflater = LayoutInflater.from(this);
        // Teachers get the list built at once; for parents renderView is not called here, and the
        // setup is left to the subclass's initParentData.
        if (BaseData.isTeacherType) {
            renderView(false);
        } else {
            initParentData();
        }
    }

    /**
     * Builds the list, refresh and comment-input wiring. With wait true it loads at once;
     * otherwise the load happens in onResume through shouldRefreshAction. Each call adds another
     * divider, scroll listener and text watcher, so it is meant to run once per activity.
     */
    public void renderView(boolean wait) {
        if (showClassPicsType) {
            layoutTitle.setTitle(setupClassTitle());
        } else {
            layoutTitle.setTitle(R.string.str_class_pics_my_title);
            tvChangeType.setVisibility(View.GONE);
        }
        setDivideLine();
        createDataAdapter();
        // The RecyclerView is given this header/footer wrapper rather than mAdapter itself, so
        // extra views can sit around the timeline rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        layoutRecyclePics.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Replaces the layout manager set in setDivideLine; both are vertical.
        layoutRecyclePics.setLayoutManager(new LinearLayoutManager(this));
        layoutRecyclePics.addOnScrollListener(mOnScrollListener);
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLatestClassPics();
            }
        });
        // Marks a load as pending; with wait true it is done now and the flag is cleared so
        // onResume does not fetch a second time.
        shouldRefreshAction = true;
        if (wait) {
            loadNewComments();
            shouldRefreshAction = false;
        }
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String etContent = editable.toString();
                // Send is enabled only while the box holds at least one character.
                btnSendComment.setEnabled(etContent.length() > 0);
            }
        });
        // The watcher only fires on later edits, so the button starts disabled explicitly.
        btnSendComment.setEnabled(false);
    }

    @Override
    public void doLoadMoreAction() {
        // Pages backwards by passing the add_time of the last row as the end time; e.g. if the
        // last row has add_time 1000, the next request is built with endTime 1000.
        getMoreClassPicsData(adapterPicsList.get(adapterPicsList.size() - 1).getAdd_time());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return layoutRecyclePics;
    }

    //设置分割线
    private void setDivideLine() {
        //分割线的实现
        dividerLine = new DividerLine(RecyclerView.VERTICAL);
        dividerLine.setSize(1);
        // Opaque light-grey ARGB colour, one pixel thick.
        dividerLine.setColor(0xffdddddd);
        layoutRecyclePics.addItemDecoration(dividerLine);
        layoutRecyclePics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_change_type) {
            changeClassTimelineType();
        } else if (id == R.id.img_post) {
            PostMenuPopwindow picPopWin = new PostMenuPopwindow(this, new PostTimelineTypeListener() {
                @Override
                public void postPics() {
                    // Opens the multi-select gallery capped at BaseData.MAX_POST_PICS; the chosen
                    // images are collected into a new list and passed as a parcelable array to the
                    // subclass's post screen.
                    RxGalleryFinal.with(BaseTimelineActivity.this)
                            .image()
                            .multiple()
                            .maxSize(BaseData.MAX_POST_PICS)
                            .imageLoader(ImageLoaderType.GLIDE)
                            .subscribe(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                    ArrayList<MediaBean> selectedPics = new ArrayList<MediaBean>();
                                    selectedPics.addAll(imageMultipleResultEvent.getResult());
                                    IntentActivityUtil.toActivityParcelableArrayParam(BaseTimelineActivity.this, postTimelineActivityName(), selectedPics);
                                }
                            })
                            .openGallery();
                }

                @Override
                public void postVideo() {
                    // Video posts go straight to the subclass's recording screen without a gallery
                    // step.
                    IntentActivityUtil.toActivity(BaseTimelineActivity.this, recordVideoActivityName());
                }
            });
            picPopWin.doShow(this, layoutAllContainer);
        } else if (id == R.id.layout_send_content) {
            CommonUtil.hideIMM(this);
            layoutSendContent.setVisibility(View.GONE);
            etComment.setText("");
        } else if (id == R.id.btn_send_comment) {
            postPhotoComment();
        }
    }

    //适配器
    private void createDataAdapter() {
        // Built once; later calls keep the existing adapter, and new data reaches it through
        // changeAdapterData.
        if (mAdapter == null) {
            mAdapter = new ClassTimelineAdapter(this, adapterPicsList) {
                @Override
                public void convertView(ViewHolder holder, ClassTimelinePojo classItem, int position) {
                    //描述
                    if (TextUtils.isEmpty(classItem.getDes())) {
                        holder.getView(R.id.tv_pics_content).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.tv_pics_content).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_pics_content, classItem.getDes());
                    }
                    //发布者名
                    holder.setText(R.id.tv_teacher_name, StringUtil.CpStrStrPara(classItem.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER ? R.string.str_pics_from_teacher : R.string.str_pics_from_parent, classItem.getUser_name()));
                    //发布时间
                    holder.setText(R.id.tv_pics_created, TimeUtils.getTimeElapse(classItem.getAdd_time() * 1000L));
                    //删除照片（点击他自己发布的班级照片才有）
                    if (isSelfTimeline(classItem)) {
                        holder.getView(R.id.tv_del_pics).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_del_pics).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteClassPicsId(classItem);
                            }
                        });
                    } else {
                        holder.getView(R.id.tv_del_pics).setVisibility(View.GONE);
                    }
                    //标签
                    ViewGroup layoutTags = (ViewGroup)holder.getView(R.id.layout_tags);
                    // Row views are recycled, so old tag views are removed before one view per tag
                    // is inflated; a null tag list leaves the area empty.
                    layoutTags.removeAllViews();
                    if (classItem.getTag() != null) {
                        for (String tag : classItem.getTag()) {
                            TextView tagView = (TextView)inflater.inflate(R.layout.view_show_post_tag, layoutTags, false);
                            tagView.setActivated(BaseData.isTeacherType);
                            tagView.setText(StringUtil.CpStrStrPara(R.string.str_pics_tag, tag));
                            layoutTags.addView(tagView);
                        }
                    }
                    //发布者头像
                    Glide.with(BaseTimelineActivity.this)
                            .load(CommonUtil.getSmallPhotoUrl(classItem.getUser_photo()))
                            .placeholder(R.drawable.icon_defautl_teacher_avatar)
                            .transform(new GlideCircleTransform(BaseTimelineActivity.this))
                            .into((ImageView) holder.getView(R.id.img_teacher_avatar));
                    //照片
                    RecyclerView picRecycle = (RecyclerView) holder.getView(R.id.layout_postpics);
                    RelativeLayout layoutVideo = (RelativeLayout)holder.getView(R.id.layout_video);
                    // Type 0 is a picture post; any other type is shown as a video whose first url
                    // is both the thumbnail source and the playback target.
                    if (classItem.getType() == 0) {
                        picRecycle.setVisibility(View.VISIBLE);
                        layoutVideo.setVisibility(View.GONE);
                        // A null url list hides the picture grid; a non-null list, even an empty
                        // one, is handed to doShowClassPic.
                        if (classItem.getUrl() == null) {
                            picRecycle.setVisibility(View.GONE);
                            picRecycle.removeAllViews();
                        } else {
                            picRecycle.setVisibility(View.VISIBLE);
                            doShowClassPic(picRecycle, classItem.getUrl());
                        }
                    } else {
                        picRecycle.setVisibility(View.GONE);
                        layoutVideo.setVisibility(View.VISIBLE);
                        // The cast relies on layout_video sitting in a FrameLayout. Example: a
                        // 1080 px screen gives a 360 px wide, 540 px tall thumbnail.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutVideo.getLayoutParams();
                        params.width = timelineVideoThumbWdh;
                        params.height = params.width * 3 / 2;
                        layoutVideo.setLayoutParams(params);
                        Glide.with(BaseTimelineActivity.this).load(CommonUtil.getVideoThumbUrl(classItem.getUrl().get(0))).into((ImageView)holder.getView(R.id.img_video_thumb));
                        layoutVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IntentActivityUtil.toActivityStrParam(BaseTimelineActivity.this, BasePortraitVideoPlayActivity.class, classItem.getUrl().get(0));
                            }
                        });
                    }
                    //点喜欢
                    final TextView tvFavPeople = (TextView) holder.getView(R.id.tv_fav_people);
                    final ImageView favImg = (ImageView) holder.getView(R.id.img_post_like);
                    // Drawn from the item's current state; a tap asks the subclass to toggle, and
                    // changeFavSuc later redraws these same two views.
                    renderPhotoPostFav(classItem, favImg, tvFavPeople);

                    favImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changePostFavoriteState(classItem, favImg, tvFavPeople);
                        }
                    });
                    //评论列表
                    ((ImageView) holder.getView(R.id.img_post_comments)).setImageResource(BaseData.isTeacherType?R.drawable.drawable_post_comment_teacher:R.drawable.drawable_post_comment_parent);
                    favImg.setImageResource(BaseData.isTeacherType?R.drawable.drawable_post_like_teacher:R.drawable.drawable_post_like_parent);
                    RecyclerView timelineComments = (RecyclerView)holder.getView(R.id.layout_post_comments);
                    // Each bind gives the nested comment list a new adapter over this post's
                    // comments.
                    renderPhotoPostComment(classItem, timelineComments);
                    //点击添加评论
                    holder.getView(R.id.img_post_comments).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // -1 starts a top-level comment on the post rather than a reply.
                            commentPhoto(classItem, -1, (RecyclerView)holder.getView(R.id.layout_post_comments));
                        }
                    });
                }

                @Override
                protected void gotoNewComments() {
                    mDatas.remove(0);
                    newCommentsRsp.total = 0;
                    layoutRecyclePics.getAdapter().notifyDataSetChanged();
                    IntentActivityUtil.toActivity(BaseTimelineActivity.this, timelineNewCommentsActivityName());
                }
            };
        }
    }

    /**
     * True only when the poster type matches the signed-in role and the poster id matches the user
     * id; e.g. a teacher with id 7 looking at a parent post by user 7 gets false, since the type
     * must match too.
     */
    private boolean isSelfTimeline(ClassTimelinePojo classItem) {
        boolean isSelf = true;
        if (BaseData.isTeacherType) {
            if (classItem.getUser_type() != BaseData.TIMELINE_TYPE_TEACHER || classItem.getUser_id() != BaseData.mUserInfo.id) {
                isSelf = false;
            }
        } else {
            if (classItem.getUser_type() != BaseData.TIMELINE_TYPE_PARENT || classItem.getUser_id() != BaseData.mUserInfo.id) {
                isSelf = false;
            }
        }
        return isSelf;
    }

    /**
     * Opens the input bar and records the target state used by postPhotoComment and
     * addNewCommentSuc. The hint is the plain comment hint for a new comment or when answering
     * one's own comment; otherwise it names the other user, with parent or teacher wording by
     * their type.
     */
    private void commentPhoto(ClassTimelinePojo commentTimeline, int replyIdx, RecyclerView changeRecyclerView) {
        //显示软键盘
        waitCommentTimeline = commentTimeline;
        this.replyIdx = replyIdx;
        chgRecyclerView = changeRecyclerView;
        layoutSendContent.setVisibility(View.VISIBLE);
        etComment.setFocusable(true);
        etComment.requestFocus();
        CommonUtil.showIMM(this, etComment);
        if (replyIdx == -1) {
            etComment.setHint(R.string.str_comment_hint);
        } else {
            TimelineComment comment = commentTimeline.getComment_list().get(replyIdx);
            if (comment.getUser_id() == BaseData.mUserInfo.id && comment.getUser_type() == (BaseData.isTeacherType ? BaseData.TIMELINE_TYPE_TEACHER : BaseData.TIMELINE_TYPE_PARENT)) {
                etComment.setHint(R.string.str_comment_hint);
            } else {
                int resId = comment.getUser_type() == BaseData.TIMELINE_TYPE_PARENT?R.string.str_comment_replay_hint:R.string.str_comment_replay_teacher_hint;
                etComment.setHint(StringUtil.CpStrStrPara(resId, comment.getUser_name()));
            }
        }
    }

    /**
     * Records the same target state as commentPhoto but with delIdx, then shows the delete menu;
     * delComment below is this activity's DelCommentListener callback.
     */
    private void showDelCommentPopWindow(ClassTimelinePojo commentTimeline, int delIdx, RecyclerView changeRecyclerView) {
        waitCommentTimeline = commentTimeline;
        this.delIdx = delIdx;
        chgRecyclerView = changeRecyclerView;
        DelCommentMenuPopwindow delPopWindow = new DelCommentMenuPopwindow(this);
        delPopWindow.doShow(this, layoutAllContainer);
    }

    private void renderPhotoPostFav(ClassTimelinePojo classItem, ImageView favImg, TextView tvFavPeople) {
        // With no likes the names line is hidden and emptied, so a recycled row shows no stale
        // names.
        tvFavPeople.setVisibility(classItem.getLaud_count() == 0? View.GONE:View.VISIBLE);
        if (classItem.getLaud_count() == 0) {
            tvFavPeople.setText("");
        } else {
            tvFavPeople.setText(TimelineLikeUtil.timelineLikeSpan(this, getFavPeopleStr(classItem)));
        }
        // is_laud 1 means the current user has liked the post; any other value shows the unliked
        // icon.
        favImg.setActivated(classItem.getIs_laud() == 1);
    }

    //评论列表
    private void renderPhotoPostComment(final ClassTimelinePojo classItem, final RecyclerView recyclerView ) {
        // 复用的行再次绑定时分割线已经加过
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(CommonUtil.createDivideLiner(0xffd2d2d2, 1));
            // The shared timeline divider is added as well, so comment rows carry both
            // decorations.
            recyclerView.addItemDecoration(dividerLine);
        }
        ArrayList<TimelineComment> comments = classItem.getComment_list();
        // Hidden for null or empty lists; the adapter is still set so later resetData calls on
        // chgRecyclerView find one.
        recyclerView.setVisibility(comments==null || comments.size()==0?View.GONE:View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // position in the click handler is the index into comment_list and becomes replyIdx or
        // delIdx.
        recyclerView.setAdapter(new CommonBaseAdapter<TimelineComment>(this, R.layout.layout_timeline_comment_item, comments) {
            @Override
            public void convert(ViewHolder holder, final TimelineComment itemData, final int position) {
                Glide.with(BaseTimelineActivity.this)
                        .load(CommonUtil.getSmallPhotoUrl(itemData.getUser_photo()))
                        .placeholder(CommonUtil.defaultAvatarInComment(itemData.getUser_type()))
                        .transform(new GlideCircleTransform(BaseTimelineActivity.this))
                        .into((ImageView)holder.getView(R.id.img_comment_avatar));
                holder.setText(R.id.tv_comment_time, TimeUtils.getTimeElapse(itemData.getAdd_time() * 1000L));
                holder.setText(R.id.tv_comment_username, itemData.getUser_type()==BaseData.TIMELINE_TYPE_TEACHER?StringUtil.CpStrStrPara(R.string.str_class_teacher, itemData.getUser_name()):itemData.getUser_name());
                String content = itemData.getContent();
                // A reply_user with user_id 0 counts as no reply and shows the plain content;
                // otherwise the reply template with the target's name is rendered from HTML.
                if (itemData.getReply_user() != null && itemData.getReply_user().getUser_id()!=0) {
                    int replyStrID = userReplyStr(itemData.getReply_user().getUser_type());
                    content = StringUtil.CpStrStr2Para(replyStrID, itemData.getReply_user().getUser_name(), itemData.getContent());
                    ((TextView)holder.getView(R.id.tv_comment_content)).setText(StringUtil.CpStrHtmlColor(content));
                } else {
                    holder.setText(R.id.tv_comment_content, content);
                }
                holder.getView(R.id.layout_comment_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping one's own comment offers deletion; tapping anyone else's starts
                        // a reply to it.
                        if (itemData.getUser_id() == BaseData.mUserInfo.id && itemData.getUser_type() == (BaseData.isTeacherType ? BaseData.TIMELINE_TYPE_TEACHER : BaseData.TIMELINE_TYPE_PARENT)) {
                            showDelCommentPopWindow(classItem, position, recyclerView);
                        } else {
                            commentPhoto(classItem, position, recyclerView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the reply template by the viewer's role (str_comment_* for teachers, str_pcomment_*
     * for parents) and by the replied user's type, parent or otherwise teacher.
     */
    private int userReplyStr(int userType) {
        if (BaseData.isTeacherType) {
            return userType==BaseData.TIMELINE_TYPE_PARENT?R.string.str_comment_reply:R.string.str_comment_reply_teacher;
        } else {
            return userType==BaseData.TIMELINE_TYPE_PARENT?R.string.str_pcomment_reply:R.string.str_pcomment_reply_teacher;
        }
    }


    /**
     * Needs waitCommentTimeline set by commentPhoto. Builds params from the token, post id, text
     * and a photo URL chosen by CommonUtil, adds the replied user's id, type and name when
     * replyIdx is not -1, then hands off to callAddCommentAPI.
     */
    private void postPhotoComment() {
        String etContent = CommonUtil.getEditTextStr(etComment);
        if (TextUtils.isEmpty(etContent)) {
            CommonUtil.showToast(R.string.str_err_input_comment);
        } else {
            setProgressVisibility(true);
            params.clear();
            params.put("token", BaseData.mUserInfo.token);
            params.put("photo_id", waitCommentTimeline.getId());
            params.put("content", etContent);
            params.put("photo_url", CommonUtil.commentTimelinePicUrl(waitCommentTimeline));
            if (replyIdx!=-1) {
                params.put("reply_id", waitCommentTimeline.getComment_list().get(replyIdx).getUser_id());
                params.put("reply_type", waitCommentTimeline.getComment_list().get(replyIdx).getUser_type());
                params.put("reply_name", waitCommentTimeline.getComment_list().get(replyIdx).getUser_name());
            }

            callAddCommentAPI();
        }
    }

    /**
     * Takes the full comment list returned for waitCommentTimeline, stores it on the post,
     * refreshes chgRecyclerView in place, closes the input bar and scrolls the timeline toward the
     * comment.
     */
    public void addNewCommentSuc(ArrayList<TimelineComment> comments) {
        CommonUtil.hideIMM(this);
        etComment.setText("");
        layoutSendContent.setVisibility(View.GONE);
        waitCommentTimeline.setComment_list(comments);
        chgRecyclerView.setVisibility(comments==null || comments.size()==0?View.GONE:View.VISIBLE);
        ((CommonBaseAdapter) chgRecyclerView.getAdapter()).resetData(comments);
        ScrollToEndComment();
    }

    /**
     * Scrolls by the row height below the like bar, minus the replied comment's bottom when
     * replying. Example: a 900 px row whose like bar ends at 600 scrolls 300 px; replying to a
     * comment ending at 120 scrolls 180 px.
     */
    private void ScrollToEndComment() {
        for (int idx=0, totalHgt; idx < adapterPicsList.size(); idx ++) {
            if (adapterPicsList.get(idx).getId() == waitCommentTimeline.getId()) {
                //找到对应的照片
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutRecyclePics.getLayoutManager();
                int firstIdx = linearLayoutManager.findFirstVisibleItemPosition();
                // getChildAt indexes only attached rows, so the adapter index is shifted by the
                // first visible position; the row must be on screen for this lookup.
                View picRecyclerItem =layoutRecyclePics.getChildAt(idx - firstIdx);
                totalHgt = picRecyclerItem.getHeight();
                //减去喜欢的高度
                RelativeLayout layoutLike = (RelativeLayout) picRecyclerItem.findViewById(R.id.layout_like_info);
                totalHgt -= layoutLike.getBottom();
                //找到对应评论
                RecyclerView commentsView = (RecyclerView) picRecyclerItem.findViewById(R.id.layout_post_comments);
                LinearLayoutManager commentsLayoutManager = (LinearLayoutManager) commentsView.getLayoutManager();
                firstIdx = commentsLayoutManager.findFirstVisibleItemPosition();
                // For a top-level comment (replyIdx -1) no comment height is subtracted.
                if (replyIdx >= 0) {
                    View commentView = commentsView.getChildAt(replyIdx - firstIdx);
                    totalHgt -= (commentView.getBottom());
                }
                //scroll
                layoutRecyclePics.smoothScrollBy(0, totalHgt);
                break;
            }
        }
    }

    //谁赞了
    private String getFavPeopleStr(ClassTimelinePojo classItem) {
        // Each name is appended after a separator and the first character, the leading comma, is
        // deleted afterwards; teacher names are wrapped in the class-teacher template.
        String favPeople;
        if (classItem.getLaud_count() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (LaudUserItem item : classItem.getLaud_users()) {
                stringBuilder.append(", ").append(item.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER?StringUtil.CpStrStrPara(R.string.str_class_teacher, item.getUser_name()):item.getUser_name());
            }
            stringBuilder.delete(0, 1);
            favPeople = stringBuilder.toString();
        } else {
            favPeople = "";
        }
        return favPeople;
    }

    /**
     * Remembers the post and asks for confirmation; confirmBtnClick then starts
     * callDelTimelineAPI, and the outcome arrives through delTimelineSuc or delTimelineFail.
     */
    private void deleteClassPicsId(ClassTimelinePojo delItem) {
        delTimeline = delItem;
        CommonDlgUtil.showMsgConfirmDlg(this, R.string.str_del_classpics, true, this);
    }

    /**
     * Three-column grid; tapping a picture opens the browse screen with the full url list and the
     * tapped index.
     */
    private void doShowClassPic(RecyclerView picRecycle, final ArrayList<String> pics) {
        picRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycle.setAdapter(new CommonAdapter<String>(this, R.layout.layout_class_single_pic, pics) {
            @Override
            public void convert(ViewHolder holder, String photoUrl, final int position) {
                String url = CommonUtil.directSmallPhotoUrl(photoUrl);
                Glide.with(BaseTimelineActivity.this).load(url).into((ImageView)holder.getView(R.id.iv_photo));
                holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentActivityUtil.toActivityStringArrayIntParam(BaseTimelineActivity.this, browsePicsActivityName(), pics, position);
                    }
                });
            }
        });
    }

    /**
     * 确认删除
     */
    @Override
    public void confirmBtnClick() {
        // Shows progress and starts the subclass's deletion of delTimeline.
        setProgressVisibility(true);
        callDelTimelineAPI();
    }

    //删除照片成功
    public void delTimelineSuc() {
        // Stops the spinner, drops delTimeline from the shown rows and redraws; only the own-posts
        // view broadcasts the deleted id for other screens.
        swipeRefreshWidget.setRefreshing(false);
        adapterPicsList.remove(delTimeline);
        changeAdapterData();
        //通知其它界面
        if (!showClassPicsType) {
            EventBus.getDefault().post(new BaseEvents.DelTimeLineEvent(delTimeline.getId()));
        }
    }

    //删除照片失败
    public void delTimelineFail(String error) {
        swipeRefreshWidget.setRefreshing(false);
        CommonUtil.showToast(error);
    }

    @Override
    public void cancelBtnClick() {

    }

    /**
     * Asks for the newest page with end time 0 and marks the response to replace the list.
     */
    public void refreshLatestClassPics() {
        isRefreshData = true;
        swipeRefreshWidget.setRefreshing(true);
        callClassTimelineAPI(0);
    }

    public void getClassTimelineSuc(ClassPicsTimeLine data) {
        swipeRefreshWidget.setRefreshing(false);
        // The footer is hidden on every response, whether it came from a refresh or a load-more.
        hideFooterView();
        serverPicsTimeLine = data;
        processDataFromServer();
    }

    public void getClassTimelineFail(String error) {
        swipeRefreshWidget.setRefreshing(false);
        hideFooterView();
        CommonUtil.showToast(error);
    }

    /**
     * On refresh a non-empty result replaces picsTimeLine and the rows, with the new-comments
     * header first in the class view when newCommentsRsp has a positive total, and scrolls to the
     * top; an empty result clears the rows with a toast. On load-more the page is appended to both
     * lists, and a page shorter than BaseData.PAGE_SERVER_DATA_CNT shows the end footer, e.g. 7
     * posts when the page size is 10.
     */
    private void processDataFromServer() {
        if (isRefreshData) {
            ArrayList<ClassTimelinePojo> newPicsData = serverPicsTimeLine.getTimeline();
            if (newPicsData != null && newPicsData.size() > 0) {
                picsTimeLine = serverPicsTimeLine;
                adapterPicsList.clear();
                if (showClassPicsType && newCommentsRsp!=null && newCommentsRsp.total>0) {
                    // The header row reuses post fields: id 0, laud_count holds the new-comment
                    // total, user_photo the response's photo and is_laud its user_type.
                    ClassTimelinePojo pojo = new ClassTimelinePojo();
                    pojo.setId(0);
                    pojo.setLaud_count(newCommentsRsp.total);
                    pojo.setUser_photo(newCommentsRsp.user_photo);
                    pojo.setIs_laud(newCommentsRsp.user_type);
                    adapterPicsList.add(pojo);
                }
                adapterPicsList.addAll(picsTimeLine.getTimeline());
                changeAdapterData();
                layoutRecyclePics.scrollToPosition(0);
            } else {
                CommonUtil.showToast(R.string.str_class_pics_none);
                adapterPicsList.clear();
                mAdapter.notifyDataSetChanged();
                picsTimeLine = serverPicsTimeLine;
            }
        } else {
            picsTimeLine.getTimeline().addAll(serverPicsTimeLine.getTimeline());
            if (serverPicsTimeLine.getTimeline().size() < BaseData.PAGE_SERVER_DATA_CNT) {
                showEndFooterView();
            }
            adapterPicsList.addAll(serverPicsTimeLine.getTimeline());
            changeAdapterData();
        }
        // Reset after every response so the next one appends unless a refresh is started again.
        isRefreshData = false;
    }

    /**
     * A post made on another screen triggers a reload the next time this screen resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostPicsSucEvent(BaseEvents.PostPicsEvents event) {
        shouldRefreshAction = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefreshAction) {
            loadNewComments();
            shouldRefreshAction = false;
        }
        if (adapterDataChanged) {
            changeAdapterData();
            adapterDataChanged = false;
        }
    }

    /**
     * The class view first fetches new-comment info and refreshes from fetchNewCommentResult; the
     * own-posts view refreshes straight away.
     */
    private void loadNewComments() {
        if (showClassPicsType) {
            fetchNewComments();
        } else {
            refreshLatestClassPics();
        }
    }

    private void fetchNewComments() {
        swipeRefreshWidget.setRefreshing(true);
        fetchCommentsAPI();
    }

    /**
     * Stores the result for processDataFromServer's header row before starting the refresh, so the
     * header reflects this fetch.
     */
    public void fetchNewCommentResult(NewCommentsRsp rsp) {
        newCommentsRsp = rsp;
        refreshLatestClassPics();
    }

    private void getMoreClassPicsData(long endTime) {
        // While a pull-to-refresh is pending no older page is asked for: the refresh replaces the
        // list, and its result hides the loading footer.
        if (swipeRefreshWidget.isRefreshing()) {
            return;
        }
        // Cleared so the response is appended rather than replacing the list; params is emptied
        // before the hook.
        isRefreshData = false;
        params.clear();
        callClassTimelineAPI(endTime);
    }



    private void changeAdapterData() {
        mAdapter.resetData(adapterPicsList);
    }

    /**
     * Set by the comment and like event handlers; onResume redraws once and clears it.
     */
    private boolean adapterDataChanged = false;
    /**
     * Matches by id in picsTimeLine, removes that object from both lists and redraws at once. The
     * loop breaks right after the removal, since continuing a for-each over a modified list would
     * throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelTimeLineEvent(BaseEvents.DelTimeLineEvent event) {
        int timelineId = event.getDelTimelineId();
        for (ClassTimelinePojo item : picsTimeLine.getTimeline()) {
            if (item.getId() == timelineId) {
                picsTimeLine.getTimeline().remove(item);
                adapterPicsList.remove(item);
                changeAdapterData();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelTimeLineCommentEvent(BaseEvents.DelTimeLineCommentEvent event) {
        int timelineId = event.getDelTimelineId();
        for (ClassTimelinePojo item : picsTimeLine.getTimeline()) {
            if (item.getId() == timelineId) {
                item.setComment_list(event.getComments());
                adapterDataChanged = true;
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTimeLineCommentEvent(BaseEvents.AddTimeLineCommentEvent event) {
        int timelineId = event.getAddCommentTimelineId();
        for (ClassTimelinePojo item : picsTimeLine.getTimeline()) {
            if (item.getId() == timelineId) {
                item.setComment_list(event.getComments());
                adapterDataChanged = true;
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTimeLineFavEvent(BaseEvents.ChgTimeLineFavEvent event) {
        int timelineId = event.getChgTimelineFavId();
        for (ClassTimelinePojo item : picsTimeLine.getTimeline()) {
            if (item.getId() == timelineId) {
                if (event.getFavPeople()==null) {
                    item.setLaud_count(0);
                } else {
                    item.setLaud_count(event.getFavPeople().size());
                }
                item.setLaud_users(event.getFavPeople());
                item.setIs_laud(event.isFavPhoto());
                adapterDataChanged = true;
                break;
            }
        }
    }


    /**
     * alreadyFav is true when is_laud is 1, telling the subclass whether to remove or add the
     * like; the views are passed along so changeFavSuc can redraw them.
     */
    private void changePostFavoriteState(ClassTimelinePojo data, ImageView favImg, TextView favPeople) {
        setProgressVisibility(true);
        changeTimelineFavAPI(data, favImg, favPeople, data.getIs_laud() == 1);
    }

    /**
     * Flips is_laud from the state sent with the request and takes the server's liker list as the
     * new users and count; laudData must be non-null, since its size is read.
     */
    public void changeFavSuc(ClassTimelinePojo favTimeline, ImageView favImg, TextView favPeople, boolean alreadyFav, ArrayList<LaudUserItem> laudData) {
        favTimeline.setIs_laud(alreadyFav ? 0 : 1);
        favTimeline.setLaud_users(laudData);
        favTimeline.setLaud_count(laudData.size());
        renderPhotoPostFav(favTimeline, favImg, favPeople);
    }

    /**
     * Removes delIdx from waitCommentTimeline's comments only when that index exists, then
     * refreshes chgRecyclerView; an out-of-range index changes nothing.
     */
    public void delTimelineCommentSuc() {
        ArrayList<TimelineComment> comments = waitCommentTimeline.getComment_list();
        if (comments!=null && comments.size()>delIdx) {
            comments.remove(delIdx);
            chgRecyclerView.setVisibility(comments==null || comments.size()==0?View.GONE:View.VISIBLE);
            ((CommonBaseAdapter) chgRecyclerView.getAdapter()).resetData(comments);
        }
    }

    @Override
    public void delComment() {
        setProgressVisibility(true);
        callDelCommentAPI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutSendContent.getVisibility() == View.VISIBLE) {
                CommonUtil.hideIMM(this);
                layoutSendContent.setVisibility(View.GONE);
                etComment.setText("");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclass hooks: the *ActivityName methods give the screens to open, and the call* and
     * fetchCommentsAPI methods start requests from the state set above, with the public success,
     * failure and result methods as the entry points for their results.
     */
    protected abstract void changeClassTimelineType();
    protected abstract Class<?> timelineNewCommentsActivityName();
    protected abstract Class<?> postTimelineActivityName();
    protected abstract Class<?> recordVideoActivityName();
    protected abstract Class<?> browsePicsActivityName();
    protected abstract void callDelTimelineAPI();
    protected abstract String setupClassTitle();
    protected abstract void initParentData();
    protected abstract void fetchCommentsAPI();
    /**
     * addTime 0 requests the newest page; otherwise it is the add_time of the last loaded row,
     * which marks where the next older page should end.
     */
    protected abstract void callClassTimelineAPI(long addTime);
    protected abstract void changeTimelineFavAPI(ClassTimelinePojo data, ImageView favImg, TextView favPeople, boolean alreadyFav);
    protected abstract void callAddCommentAPI();
    protected abstract void callDelCommentAPI();
}
