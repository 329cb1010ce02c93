/*
 * Shows a single class-timeline post with its text, tags, author, photo grid or video thumbnail,
 * likes and comments, and lets the current user like it, comment, reply, or delete their own post
 * and comments. Subclasses supply the network calls through the abstract call… methods and the
 * browse-photos target, and report results back through the public …Suc and …Fail methods. Those
 * methods update singleData, redraw the affected views and post BaseEvents through EventBus.
 * Shared state includes singleData, params, replyIdx and delCommentPos, which must be set before
 * the matching API call is made.
 */
package com.melrenex.common.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.DividerLine;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.ClassTimelinePojo;
import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.TimelineComment;
import com.melrenex.common.popwin.DelCommentMenuPopwindow;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.utils.TimelineLikeUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 圈子详情界面基类
 */
public abstract class BaseTimelineDetailActivity extends BaseActivity implements View.OnClickListener, DlgActionListener, DelCommentMenuPopwindow.DelCommentListener {

    public CommonTitleLayout layoutTitle;
    public RelativeLayout layoutAllContainer;
    public ScrollView layoutScrollview;

    //动态
    public RelativeLayout layoutTimelineContainer;
    public ImageView imgTeacherAvatar;
    public TextView tvTeacherName;
    public TextView tvPicsContent;
    public FlowLayout layoutTags;
    public RecyclerView layoutPostpics;
    public ImageView imgPostComments, imgPostLike;
    public TextView tvPicsCreated;
    public RelativeLayout layoutLikeInfo, layoutVideo;
    public TextView tvDelPics, tvFavPeople;
    public RecyclerView layoutPostComments;

    //视频
    public ImageView imgVideoThumb;

    //评论
    public RelativeLayout layoutSendContent;
    public Button btnSendComment;
    public EditText etComment;


    /**
     * Post being shown; every render and click handler reads it, so it must be set (from the
     * intent or fetchDetailSuc) before renderDetail runs.
     */
    public ClassTimelinePojo singleData;


    /**
     * Request parameters; postPhotoComment clears and refills this map just before calling
     * callAddCommentAPI.
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * Index in singleData's comment list of the comment picked for deletion; set by
     * showDelCommentPopWindow and read by delCommentSuc.
     */
    public int delCommentPos = -1;
    /**
     * Index of the comment being replied to, or -1 when commenting on the post itself; set by
     * commentPhoto and read by postPhotoComment.
     */
    public int replyIdx = -1;
    /**
     * Post id from the intent; 0 means the whole post was passed as a serializable extra instead
     * of being fetched.
     */
    public int timelineId = 0;

    private LayoutInflater inflater;

    /**
     * Width in pixels for the video thumbnail, one third of the screen width.
     */
    private int timelineVideoThumbWdh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_timeline_detail;
    }

    @Override
    public void initViews() {

        // For a 1080-pixel-wide screen this gives 360, so renderDetail sizes the video box to 360
        // by 540.
        timelineVideoThumbWdh = CommonUtil.getScreenWidth(this) / 3;

        layoutAllContainer = (RelativeLayout) findViewById(R.id.layout_all_container);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        layoutScrollview = (ScrollView) findViewById(R.id.layout_scrollview);

        //动态
        layoutTimelineContainer = (RelativeLayout) findViewById(R.id.layout_timeline_container);
        imgTeacherAvatar = (ImageView) findViewById(R.id.img_teacher_avatar);
        tvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
        tvDelPics = (TextView) findViewById(R.id.tv_del_pics);
        tvDelPics.setOnClickListener(this);
        tvPicsContent = (TextView) findViewById(R.id.tv_pics_content);
        layoutTags = (FlowLayout) findViewById(R.id.layout_tags);
        layoutPostpics = (RecyclerView) findViewById(R.id.layout_postpics);
        layoutLikeInfo = (RelativeLayout) findViewById(R.id.layout_like_info);
        tvPicsCreated = (TextView) findViewById(R.id.tv_pics_created);
        imgPostComments = (ImageView) findViewById(R.id.img_post_comments);
        imgPostComments.setOnClickListener(this);
        imgPostLike = (ImageView) findViewById(R.id.img_post_like);
        imgPostLike.setOnClickListener(this);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutVideo.setOnClickListener(this);
        imgVideoThumb = (ImageView) findViewById(R.id.img_video_thumb);
        tvFavPeople = (TextView) findViewById(R.id.tv_fav_people);
        layoutPostComments = (RecyclerView) findViewById(R.id.layout_post_comments);

        //评论
        layoutSendContent = (RelativeLayout) findViewById(R.id.layout_send_content);
        layoutSendContent.setOnClickListener(this);
        btnSendComment = (Button) findViewById(R.id.btn_send_comment);
        btnSendComment.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);

        // Send button and input field take the teacher or the parent styling, following the
        // current user's role.
        btnSendComment.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_fill_round_teacher_btn : R.drawable.bg_fill_round_parent_btn);
        etComment.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_stroke_teacher_corner : R.drawable.bg_stroke_parent_corner);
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
                // The send button is enabled only while the field holds at least one character.
                btnSendComment.setEnabled(etContent.length() > 0);
            }
        });

        // Starts disabled because the field is empty and afterTextChanged has not run yet.
        btnSendComment.setEnabled(false);

        inflater = getLayoutInflater();

        timelineId = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);

        setDivideLine();

        // A zero id means the post object arrives in the intent and is drawn at once; otherwise a
        // progress indicator is shown and the subclass fetches the post, then delivers it through
        // fetchDetailSuc.
        if (timelineId == 0) {
            singleData = (ClassTimelinePojo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
            renderDetail();
        } else {
            setProgressVisibility(true);
            fetchTimelineDetailAPI();
        }
    }


    //设置分割线
    private void setDivideLine() {
        // Draws a 1-pixel opaque light-gray line between comment rows.
        DividerLine dividerLine = new DividerLine(RecyclerView.VERTICAL);
        dividerLine.setSize(1);
        dividerLine.setColor(0xffd2d2d2);
        layoutPostComments.addItemDecoration(dividerLine);
    }

    /**
     * Entry point for the fetched post; replaces singleData and redraws the whole detail view.
     */
    public void fetchDetailSuc(ClassTimelinePojo pojo) {
        singleData = pojo;
        renderDetail();
    }


    private void renderDetail() {
        // An empty or null description hides the text view rather than leaving a blank line.
        if (TextUtils.isEmpty(singleData.getDes())) {
            tvPicsContent.setVisibility(View.GONE);
        } else {
            tvPicsContent.setVisibility(View.VISIBLE);
            tvPicsContent.setText(singleData.getDes());
        }
        tvTeacherName.setText(StringUtil.CpStrStrPara(singleData.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER ? R.string.str_pics_from_teacher : R.string.str_pics_from_parent, singleData.getUser_name()));
        // Multiplying by 1000L turns the seconds value into milliseconds using long arithmetic, so
        // large values cannot overflow int.
        tvPicsCreated.setText(TimeUtils.getTimeElapse(singleData.getAdd_time() * 1000L));
        tvDelPics.setVisibility(isSelfTimeline() ? View.VISIBLE : View.GONE);
        // Each tag is inflated as its own TextView and appended to the flow layout; a null tag
        // list adds nothing.
        if (singleData.getTag() != null) {
            for (String tag : singleData.getTag()) {
                TextView tagView = (TextView) inflater.inflate(R.layout.view_show_post_tag, layoutTags, false);
                tagView.setActivated(BaseData.isTeacherType);
                tagView.setText(StringUtil.CpStrStrPara(R.string.str_pics_tag, tag));
                layoutTags.addView(tagView);
            }
        }

        Glide.with(this).load(CommonUtil.getPhotoUrl(singleData.getUser_photo()))
                .transform(new GlideCircleTransform(this)).into(imgTeacherAvatar);

        // With no URLs, both the grid and its children are cleared; type 0 shows the photo grid,
        // and any other type is treated as a video whose thumbnail comes from the first URL.
        if (singleData.getUrl() == null || singleData.getUrl().size() == 0) {
            layoutPostpics.setVisibility(View.GONE);
            layoutPostpics.removeAllViews();
        } else {
            if (singleData.getType() == 0) {
                layoutPostpics.setVisibility(View.VISIBLE);
                doShowClassPic(layoutPostpics, singleData.getUrl());
            } else {
                // The cast requires layoutVideo's parent to be a FrameLayout; the height is 3/2 of
                // the width, giving a portrait box.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutVideo.getLayoutParams();
                params.width = timelineVideoThumbWdh;
                params.height = params.width * 3 / 2;
                layoutVideo.setLayoutParams(params);

                layoutVideo.setVisibility(View.VISIBLE);
                layoutPostpics.setVisibility(View.GONE);
                Glide.with(this).load(CommonUtil.getVideoThumbUrl(singleData.getUrl().get(0))).into(imgVideoThumb);
            }
        }

        imgPostComments.setImageResource(BaseData.isTeacherType ? R.drawable.drawable_post_comment_teacher : R.drawable.drawable_post_comment_parent);
        imgPostLike.setImageResource(BaseData.isTeacherType ? R.drawable.drawable_post_like_teacher : R.drawable.drawable_post_like_parent);

        // Likes and comments are drawn last, after the role-specific icons are set.
        renderPhotoPostFav(singleData, imgPostLike, tvFavPeople);
        renderPhotoPostComment(singleData, layoutPostComments);
    }

    /**
     * True only when the post's author type matches the current user's role and the author id
     * equals the logged-in id, so a matching id alone is not enough.
     */
    private boolean isSelfTimeline() {
        boolean isSelf = false;
        if (BaseData.isTeacherType) {
            if (singleData.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER && singleData.getUser_id() == BaseData.mUserInfo.id) {
                isSelf = true;
            }
        } else {
            if (singleData.getUser_type() == BaseData.TIMELINE_TYPE_PARENT && singleData.getUser_id() == BaseData.mUserInfo.id) {
                isSelf = true;
            }
        }
        return isSelf;
    }

    /**
     * Same role-and-id test as isSelfTimeline, applied to a comment author; it decides between
     * delete and reply.
     */
    private boolean isSelfComment(TimelineComment comment) {
        boolean isSelf = false;
        if (BaseData.isTeacherType) {
            if (comment.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER && comment.getUser_id() == BaseData.mUserInfo.id) {
                isSelf = true;
            }
        } else {
            if (comment.getUser_type() == BaseData.TIMELINE_TYPE_PARENT && comment.getUser_id() == BaseData.mUserInfo.id) {
                isSelf = true;
            }
        }
        return isSelf;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_del_pics) {
            deleteClassPicsId();
        } else if (viewId == R.id.img_post_comments) {
            // -1 opens the composer for a new top-level comment rather than a reply.
            commentPhoto(singleData, -1);
        } else if (viewId == R.id.img_post_like) {
            setProgressVisibility(true);
            // Passes the current liked state (is_laud == 1), so the subclass knows whether to like
            // or unlike.
            changePostFavoriteState(singleData, imgPostLike, tvFavPeople, singleData.getIs_laud() == 1);
        } else if (viewId == R.id.btn_send_comment) {
            postPhotoComment();
        } else if (viewId == R.id.layout_send_content) {
            // Tapping the composer's surrounding area closes it, hides the keyboard and discards
            // the draft.
            CommonUtil.hideIMM(this);
            layoutSendContent.setVisibility(View.GONE);
            etComment.setText("");
        } else if (viewId == R.id.layout_video) {
            // Plays the first URL, the same one whose thumbnail renderDetail showed.
            IntentActivityUtil.toActivityStrParam(this, BasePortraitVideoPlayActivity.class, singleData.getUrl().get(0));
        }
    }


    /**
     * 展示图片列表
     *
     * @param recyclerView 图片列表
     * @param pics         图片
     */
    private void doShowClassPic(RecyclerView recyclerView, final ArrayList<String> pics) {

        // Three-column grid; each cell loads a reduced-size URL, but a tap passes the original
        // list and the tapped position to the subclass's browse activity.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CommonAdapter<String>(this, R.layout.layout_class_single_pic, pics) {

            @Override
            public void convert(ViewHolder holder, String photoUrl, final int position) {
                String url = CommonUtil.directSmallPhotoUrl(photoUrl);
                Glide.with(BaseTimelineDetailActivity.this).load(url)
                        .into((ImageView) holder.getView(R.id.iv_photo));
                holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentActivityUtil.toActivityStringArrayIntParam(BaseTimelineDetailActivity.this, browsePicsActivityName(), pics, position);
                    }
                });
            }
        });
    }

    /**
     * Activity class that receives the photo list and start index when a grid photo is tapped.
     */
    protected abstract Class<?> browsePicsActivityName();


    /**
     * Runs when the delete-post confirmation dialog is accepted; the dialog was opened with this
     * activity as its listener in deleteClassPicsId.
     */
    @Override
    public void confirmBtnClick() {
        setProgressVisibility(true);
        callDelTimelineAPI();
    }

    /**
     * Tells other screens the post was removed, then closes this one, since there is nothing left
     * to show.
     */
    public void delTimelineSuc() {
        EventBus.getDefault().post(new BaseEvents.DelTimeLineEvent(singleData.getId()));
        finish();
    }

    public void delTimelineFail(String err) {
        CommonUtil.showToast(err);
    }

    protected abstract void callDelTimelineAPI();

    @Override
    public void cancelBtnClick() {

    }


    /**
     * Subclasses send the like or unlike request; fav is the state before the click.
     */
    protected abstract void changePostFavoriteState(ClassTimelinePojo data, ImageView imgPostLike, TextView tvFavPeople, boolean fav);

    /**
     * isFav is the old state, so is_laud flips: liking an unliked post (isFav false) stores 1 and
     * the event also carries 1. The like list and count come from the server's user list.
     */
    public void chgFavSuc(ClassTimelinePojo classItem, ImageView favImg, TextView favPeople, boolean isFav, ArrayList<LaudUserItem> laudUsers) {
        classItem.setIs_laud(isFav ? 0 : 1);
        classItem.setLaud_users(laudUsers);
        classItem.setLaud_count(laudUsers.size());
        renderPhotoPostFav(classItem, favImg, favPeople);

        EventBus.getDefault().post(new BaseEvents.ChgTimeLineFavEvent(singleData.getId(), laudUsers, !isFav ? 1 : 0));
    }

    /**
     * 渲染点赞信息
     */
    private void renderPhotoPostFav(ClassTimelinePojo classItem, ImageView favImg, TextView tvFavPeople) {
        // A zero like count hides the names line and clears its text; otherwise the names are
        // joined and styled by TimelineLikeUtil.
        tvFavPeople.setVisibility(classItem.getLaud_count() == 0 ? View.GONE : View.VISIBLE);
        if (classItem.getLaud_count() == 0) {
            tvFavPeople.setText("");
        } else {
            String favPeople = getFavPeopleStr(classItem);
            tvFavPeople.setText(TimelineLikeUtil.timelineLikeSpan(this, favPeople));
        }
        // The activated state drives the liked or unliked icon.
        favImg.setActivated(classItem.getIs_laud() == 1 ? true : false);
    }

    private String getFavPeopleStr(ClassTimelinePojo classItem) {
        String favPeople = "";
        // Each liker is prefixed with ", ", and teachers get the class-teacher label around their
        // name; the first character of the built string is then removed.
        if (classItem.getLaud_count() > 0) {
            StringBuilder builder = new StringBuilder();
            for (LaudUserItem item : classItem.getLaud_users()) {
                builder.append(", ").append(item.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER ? StringUtil.CpStrStrPara(R.string.str_class_teacher, item.getUser_name()) : item.getUser_name());
            }
            builder.delete(0, 1);
            favPeople = builder.toString();
        }
        return favPeople;
    }

    /**
     * 渲染评论信息
     */
    private void renderPhotoPostComment(final ClassTimelinePojo classItem, RecyclerView recyclerView) {
        // Sets a fresh adapter over the post's comment list; an empty or null list hides the
        // RecyclerView.
        final ArrayList<TimelineComment> comments = classItem.getComment_list();
        recyclerView.setVisibility(comments == null || comments.size() == 0 ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CommonBaseAdapter<TimelineComment>(this, R.layout.layout_timeline_comment_item, comments) {

            @Override
            public void convert(ViewHolder holder, final TimelineComment itemData, final int position) {
                Glide.with(BaseTimelineDetailActivity.this).load(CommonUtil.getPhotoUrl(itemData.getUser_photo()))
                        .placeholder(CommonUtil.defaultAvatarInComment(itemData.getUser_type()))
                        .transform(new GlideCircleTransform(BaseTimelineDetailActivity.this))
                        .into((ImageView) holder.getView(R.id.img_comment_avatar));

                holder.setText(R.id.tv_comment_time, TimeUtils.getTimeElapse(itemData.getAdd_time() * 1000L));
                holder.setText(R.id.tv_comment_username, itemData.getUser_type() == BaseData.TIMELINE_TYPE_TEACHER ? StringUtil.CpStrStrPara(R.string.str_class_teacher, itemData.getUser_name()) : itemData.getUser_name());
                String content = itemData.getContent();
                // A reply target with a nonzero user id turns the text into a reply line using the
                // parent or teacher wording, rendered as colored HTML; otherwise the plain content
                // is shown.
                if (itemData.getReply_user() != null && itemData.getReply_user().getUser_id() != 0) {
                    int replyRes = itemData.getReply_user().getUser_type() == BaseData.TIMELINE_TYPE_PARENT ? R.string.str_comment_reply : R.string.str_comment_reply_teacher;
                    content = StringUtil.CpStrStr2Para(replyRes, itemData.getReply_user().getUser_name(), content);
                    ((TextView) holder.getView(R.id.tv_comment_content)).setText(StringUtil.CpStrHtmlColor(content));
                } else {
                    holder.setText(R.id.tv_comment_content, content);
                }
                holder.getView(R.id.layout_comment_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping one's own comment offers deletion; tapping anyone else's opens a
                        // reply to it.
                        if (isSelfComment(itemData)) {
                            showDelCommentPopWindow(position);
                        } else {
                            commentPhoto(classItem, position);
                        }
                    }
                });
            }
        });
    }

    /**
     * Empty input only shows a toast; otherwise params gets the token, post id, text and picture
     * URL, plus the replied-to user's id, type and name when replyIdx points at a comment.
     */
    private void postPhotoComment() {
        String etContent = CommonUtil.getEditTextStr(etComment);
        if (TextUtils.isEmpty(etContent)) {
            CommonUtil.showToast(R.string.str_err_input_comment);
        } else {
            setProgressVisibility(true);
            params.clear();
            params.put("token", BaseData.mUserInfo.token);
            params.put("photo_id", singleData.getId());
            params.put("content", etContent);
            params.put("photo_url", CommonUtil.commentTimelinePicUrl(singleData));
            if (replyIdx != -1) {
                params.put("reply_id", singleData.getComment_list().get(replyIdx).getUser_id());
                params.put("reply_type", singleData.getComment_list().get(replyIdx).getUser_type());
                params.put("reply_name", singleData.getComment_list().get(replyIdx).getUser_name());
            }
            callAddCommentAPI();
        }
    }


    /**
     * Subclasses send the comment request built from params.
     */
    protected abstract void callAddCommentAPI();

    /**
     * Takes the server's full comment list as the new state, closes the composer, refreshes the
     * existing adapter, notifies other screens and scrolls to the bottom, where the new comment
     * appears.
     */
    public void addCommentSuc(ArrayList<TimelineComment> comments) {
        CommonUtil.hideIMM(this);
        etComment.setText("");
        layoutSendContent.setVisibility(View.GONE);
        singleData.setComment_list(comments);
        layoutPostComments.setVisibility(comments == null || comments.size() == 0 ? View.GONE : View.VISIBLE);
        ((CommonBaseAdapter) layoutPostComments.getAdapter()).resetData(comments);
        EventBus.getDefault().post(new BaseEvents.AddTimeLineCommentEvent(singleData.getId(), comments));
        layoutScrollview.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Asks for confirmation first; the actual delete starts in confirmBtnClick.
     */
    private void deleteClassPicsId() {
        CommonDlgUtil.showMsgConfirmDlg(this,
                R.string.str_del_classpics,
                true, this);
    }


    /**
     * Records the reply target, opens the composer and raises the keyboard on the input field. The
     * hint names the other user only when replying to someone else's comment; one's own comment or
     * the post itself gets the generic hint.
     */
    private void commentPhoto(ClassTimelinePojo commentTimeline, final int pos) {
        replyIdx = pos;
        layoutSendContent.setVisibility(View.VISIBLE);
        etComment.setFocusable(true);
        etComment.requestFocus();
        CommonUtil.showIMM(this, etComment);
        if (pos == -1) {
            etComment.setHint(R.string.str_comment_hint);
        } else {
            TimelineComment comment = commentTimeline.getComment_list().get(pos);
            if (isSelfComment(comment)) {
                etComment.setHint(R.string.str_comment_hint);
            } else {
                int hintRes = comment.getUser_type() == BaseData.TIMELINE_TYPE_PARENT ? R.string.str_comment_replay_hint : R.string.str_comment_replay_teacher_hint;
                etComment.setHint(StringUtil.CpStrStrPara(hintRes, comment.getUser_name()));
            }
        }
    }

    /**
     * Remembers which comment to remove before showing the menu, because the delComment callback
     * receives no position.
     */
    private void showDelCommentPopWindow(int pos) {
        delCommentPos = pos;
        DelCommentMenuPopwindow delPopWindow = new DelCommentMenuPopwindow(this);
        delPopWindow.doShow(this, layoutAllContainer);
    }

    /**
     * Called from the delete-comment menu; the subclass sends the request for the comment at
     * delCommentPos.
     */
    @Override
    public void delComment() {
        setProgressVisibility(true);
        callDelCommentAPI();
    }


    protected abstract void callDelCommentAPI();

    /**
     * The size check keeps the stored index within the current list before removing that entry
     * locally; then it notifies other screens and refreshes the adapter, hiding the list if it
     * became empty.
     */
    public void delCommentSuc() {
        ArrayList<TimelineComment> comments = singleData.getComment_list();
        if (comments != null && comments.size() > delCommentPos) {
            comments.remove(delCommentPos);
            EventBus.getDefault().post(new BaseEvents.DelTimeLineCommentEvent(singleData.getId(), singleData.getComment_list()));
            layoutPostComments.setVisibility(comments.size() == 0 ? View.GONE : View.VISIBLE);
            ((CommonBaseAdapter) layoutPostComments.getAdapter()).resetData(comments);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open composer and discards its text; only when it is hidden does
        // Back fall through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && layoutSendContent.getVisibility() == View.VISIBLE) {
            CommonUtil.hideIMM(this);
            layoutSendContent.setVisibility(View.GONE);
            etComment.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses load the post by timelineId and hand it to fetchDetailSuc.
     */
    protected abstract void fetchTimelineDetailAPI();
}
