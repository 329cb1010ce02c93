/*
 * Shows one homework assignment and the students' submissions for it, while subclasses supply the
 * requests and target activities. initViews binds the views and reads the intent extras. With no
 * ClassWorkPojo passed in, the subclass fetches today's or a special assignment and returns it
 * through fetchTodyHWSuc; otherwise the passed assignment is drawn at once. initWorkView fills the
 * assignment fields and may request submissions, whose callbacks store the list and redraw it.
 * Deletion runs through a confirm dialog, tryDelHomeworkItem, callDelHomeworkAPI and
 * deleteHomeworkSuc, and BaseData.isTeacherType switches the title height, button style and upload
 * button between teacher and parent.
 */
package com.melrenex.common.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melrenex.common.R;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.adapter.HomeworkDividerLine;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.listener.AwardPopDismissListener;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.pojo.ClassWorkPojo;
import com.melrenex.common.pojo.HomeworkdescriptionBean;
import com.melrenex.common.pojo.UserWorkPojo;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.utils.TimeUtils;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.common.widget.FlowLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The abstract hooks start requests or name activities, and the public result methods below update
 * the views when those results arrive.
 */
public abstract class BaseWorkDetailActivity extends BaseActivity implements View.OnClickListener,
        AwardPopDismissListener {
    public TextView tvWorkDate;
    public TextView tvWorkTitle;
    public FlowLayout layoutTags;
    public TextView tvClassDetailTitle;
    public TextView tvClassDetail;
    public TextView tvClassGuideTitle;
    public TextView tvGuideDetail;
    public ImageView imgWork;
    public TextView tvSendWork;
    public TextView layoutNoHomework;
    public RecyclerView layoutStudentWork;
    public RelativeLayout layoutStudentWorkList;
    /**
     * Replaced with a new adapter each time a non-empty submission list is drawn.
     */
    private CommonBaseAdapter<UserWorkPojo> mAdapter;

    public LinearLayout layoutWorkDetailContent;
    public LinearLayout parent_layout;
    public boolean isSendWork; //标明从我要布置作业进入布置界面，还是从查看作业进入，查看历史作业是为false
    public ClassWorkPojo dayWorkPojo;
    public TextView tv_history;// 历史作业按钮
    /**
     * Taken from STRING_PARAM; a non-empty value makes the fetch path call callSpecialClassHWAPI
     * instead of callTodayHWAPI.
     */
    public String specialWorkId;
    /**
     * Taken from BOOLEAN_PARAM; when true, the history button is hidden and the title uses the
     * category and lesson names instead of the weekday.
     */
    public boolean isSpecialHW;  //特殊每日任务
    public CommonTitleLayout layoutTitle;
    public RelativeLayout layoutWorkMedia;
    public ImageView imgPlay;
    public VideoView vvWork;
    /**
     * Indexed by TimeUtils.getWeekDayIdx of the work date to put the weekday name into the regular
     * title.
     */
    private String[] weekArrays;
    /**
     * Replaced by each successful fetch and set to null on failure; renderStudentWork treats null
     * the same as an empty list.
     */
    private ArrayList<UserWorkPojo> studentHomeworks = new ArrayList<>();  //学生交作业
    /**
     * Holds the submission confirmed for deletion until deleteHomeworkSuc removes it; a later
     * confirm overwrites it.
     */
    public UserWorkPojo tryDelHomeworkItem;

    protected abstract void setUILayout();

    /**
     * Empty by default, so a subclass that does not override it makes no request for today's work.
     */
    public void callTodayHWAPI() {
    }

    protected abstract void callSpecialClassHWAPI(String specialWorkId);

    protected abstract void callStudentWorkAPI();

    protected abstract void callSendHWAPI();

    protected abstract Class<?> workHistoryActivityName();

    protected abstract Class<?> browserPicsActivityName();

    protected abstract void callDelHomeworkAPI();

    public int getLayoutId() {
        return R.layout.activity_work_detail;
    }

    @Override
    public void initViews() {
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        layoutWorkDetailContent = (LinearLayout) findViewById(R.id.layout_work_detail_content);
        tvWorkDate = (TextView) findViewById(R.id.tv_work_date);
        tvWorkTitle = (TextView) findViewById(R.id.tv_work_title);
        layoutTags = (FlowLayout) findViewById(R.id.layout_tags);
        tvClassDetailTitle = (TextView) findViewById(R.id.tv_class_detail_title);
        tvClassDetail = (TextView) findViewById(R.id.tv_class_detail);
        tvClassGuideTitle = (TextView) findViewById(R.id.tv_class_guide_title);
        tvGuideDetail = (TextView) findViewById(R.id.tv_guide_detail);
        imgWork = (ImageView) findViewById(R.id.img_work);
        tvSendWork = (TextView) findViewById(R.id.tv_send_work);
        tvSendWork.setOnClickListener(this);
        layoutStudentWorkList = (RelativeLayout) findViewById(R.id.layout_student_work_list);
        layoutStudentWork = (RecyclerView) findViewById(R.id.layoutStudentWork);
        layoutNoHomework = (TextView) findViewById(R.id.layout_no_homework);
        layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
        // The title bar height comes from a teacher or a parent dimension, depending on the user
        // type.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(BaseData.isTeacherType ? R.dimen.common_title_height :
                R.dimen.common_ptitle_height);
        layoutTitle.setLayoutParams(layoutParams);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);
        layoutWorkMedia = (RelativeLayout) findViewById(R.id.layout_work_media);
        imgPlay = (ImageView) findViewById(R.id.img_play);
        vvWork = (VideoView) findViewById(R.id.vv_work);
        vvWork.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        // Loaded before initWorkView runs, because the regular title reads a weekday name from
        // this array.
        weekArrays = getResources().getStringArray(R.array.arrays_week_day);

        layoutWorkDetailContent.setVisibility(View.VISIBLE);
        isSpecialHW = getIntent().getBooleanExtra(IntentActivityUtil.BOOLEAN_PARAME, false);
        dayWorkPojo = (ClassWorkPojo) getIntent().getSerializableExtra(IntentActivityUtil.OBJECT_PARAME);
        specialWorkId = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);
        // With no assignment in the intent, this screen has to fetch the assignment itself.
        isSendWork = dayWorkPojo == null;

        tvSendWork.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_fill_teacher_btn : R.drawable.bg_fill_parent_btn);
        layoutNoHomework.setText(BaseData.isTeacherType ? R.string.str_no_homework_tadvice : R.string.str_no_homework_padvice);
        // The history button shows only when fetching regular work: no pojo and isSpecialHW false
        // give VISIBLE, and every other case gives GONE.
        tv_history.setVisibility(isSpecialHW || !isSendWork ? View.GONE : View.VISIBLE);

        if (isSendWork) {
            // The subclass sets up its layout before the request goes out, and the result comes
            // back through fetchTodyHWSuc.
            setUILayout();
            if (TextUtils.isEmpty(specialWorkId)) {
                callTodayHWAPI();
            } else {
                callSpecialClassHWAPI(specialWorkId);
            }
        } else {
            layoutTitle.setTitle(R.string.str_work_detail_title);
            // A passed-in assignment counts as already sent, so initWorkView also asks for the
            // student submissions.
            initWorkView(true);
        }
    }

    /**
     * Keeps the received list itself, so deleteHomeworkSuc later removes items from that same
     * list.
     */
    public void fetchStudentHomeWorkSuc(ArrayList<UserWorkPojo> studentHomeworks) {
        setProgressVisibility(false);
        this.studentHomeworks = studentHomeworks;
        renderStudentWork();
    }

    public void fetchStudentHomeWorkFail(String errMsg) {
        setProgressVisibility(false);
        CommonUtil.showToast(errMsg);
        studentHomeworks = null;
        renderStudentWork();
    }

    private void renderStudentWork() {
        // Null and empty both show the empty-state text, and parents still get an upload button
        // here.
        if (studentHomeworks == null || studentHomeworks.size() == 0) {
            layoutStudentWork.setVisibility(View.GONE);
            layoutNoHomework.setVisibility(View.VISIBLE);

            if (!BaseData.isTeacherType) {
                tvSendWork.setVisibility(View.VISIBLE);
                tvSendWork.setText(R.string.str_start_upload_homework);
            }
        } else {
            // For parents, the button text depends on whether any submission is their own; for
            // example, with is_self values 0, 1, 0 the loop stops at the second entry and shows
            // the try-another text.
            if (!BaseData.isTeacherType) {
                tvSendWork.setVisibility(View.VISIBLE);
                tvSendWork.setText(R.string.str_start_upload_homework);
                for (UserWorkPojo pojo : studentHomeworks) {
                    if (pojo.getIs_self() == 1) {
                        tvSendWork.setText(R.string.str_try_another_upload_homework);
                        break;
                    }
                }
            }
            initWorkAdapter();
            layoutStudentWork.setVisibility(View.VISIBLE);
            layoutNoHomework.setVisibility(View.GONE);
        }
    }

    private void initWorkAdapter() {
        //recyclerView 的分割线
        // Added on the first render only, so re-renders do not stack dividers.
        if (layoutStudentWork.getItemDecorationCount() == 0) {
            HomeworkDividerLine tldividerLine = new HomeworkDividerLine(this, LinearLayoutManager.VERTICAL);
            layoutStudentWork.addItemDecoration(tldividerLine);
        }
        layoutStudentWork.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Binds one submission row: the avatar, the delete link, the name, the text, the elapsed
        // time and a grid of pictures.
        mAdapter = new CommonBaseAdapter<UserWorkPojo>(this, R.layout.layout_student_homework_item, studentHomeworks) {
            @Override
            protected void convert(ViewHolder holder, final UserWorkPojo content, int position) {
                Glide.with(BaseWorkDetailActivity.this)
                        .load(CommonUtil.getPhotoUrl(content.getStudent_photo()))
                        .placeholder(R.drawable.icon_default_student_avatar)
                        .transform(new GlideCircleTransform(BaseWorkDetailActivity.this))
                        .into(((ImageView) holder.getView(R.id.img_poster_avatar)));

                // The delete link shows only for the user's own submission (is_self 1); the
                // listener is set on every row but cannot be tapped while GONE.
                holder.getView(R.id.tv_del).setVisibility(content.getIs_self() == 1 ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryDeleteWork(content);
                    }
                });

                holder.setText(R.id.tv_poster_name, content.getStudent_name());
                holder.getView(R.id.tv_poster_name).setActivated(BaseData.isTeacherType);
                holder.setText(R.id.tv_hw_content, content.getContent());
                // add_time is in seconds and is converted to milliseconds as a long, since
                // 1,500,000,000 s becomes 1,500,000,000,000 ms, which is beyond int range.
                holder.setText(R.id.tv_work_date, TimeUtils.getTimeElapse(content.getAdd_time() * 1000L));

                RecyclerView picRecycle = (RecyclerView) holder.getView(R.id.layout_work_pics);
                // With no photo list, the grid is hidden and its views are cleared so a reused row
                // shows no leftover pictures.
                if (content.getPhoto_url() == null) {
                    picRecycle.setVisibility(View.GONE);
                    picRecycle.removeAllViews();
                } else {
                    picRecycle.setVisibility(View.VISIBLE);
                    doShowClassPic(picRecycle, content.getPhoto_url());
                }
            }
        };

        layoutStudentWork.setAdapter(mAdapter);
    }

    private void tryDeleteWork(final UserWorkPojo delItem) {
        // Cancel does nothing; confirm shows progress, records the item and leaves the request to
        // the subclass.
        CommonDlgUtil.showMsgConfirmDlg(BaseWorkDetailActivity.this, R.string.str_del_homework_dlg, true, new DlgActionListener() {
            @Override
            public void confirmBtnClick() {
                setProgressVisibility(true);
                tryDelHomeworkItem = delItem;
                callDelHomeworkAPI();
            }

            @Override
            public void cancelBtnClick() {
            }
        });
    }

    private void doShowClassPic(RecyclerView picRecycle, final ArrayList<String> pics) {
        // Three columns; each cell loads the small photo URL, and a tap opens the subclass's
        // picture browser with the whole list and the tapped position.
        picRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycle.setAdapter(new CommonAdapter<String>(this, R.layout.layout_class_single_pic, pics) {
            @Override
            public void convert(ViewHolder holder, String content, final int position) {
                String photoDirect = CommonUtil.directSmallPhotoUrl(content);
                Glide.with(BaseWorkDetailActivity.this).load(photoDirect).into((ImageView) holder.getView(R.id.iv_photo));
                holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentActivityUtil.toActivityStringArrayIntParam(BaseWorkDetailActivity.this,
                                browserPicsActivityName(), pics, position);
                    }
                });
            }
        });
    }

    public void fetchTodyHWSuc(ClassWorkPojo dayWorkPojo, boolean hasSendWork) {
        // Stored first, because initWorkView reads dayWorkPojo at once.
        this.dayWorkPojo = dayWorkPojo;
        initWorkView(hasSendWork);
        sendWorkFinish(hasSendWork);
    }

    private void initWorkView(boolean hasSendWork) {
        // The send button appears only when this screen fetched the assignment itself.
        tvSendWork.setVisibility(isSendWork ? View.VISIBLE : View.GONE);
        if (isSendWork) {
            tvWorkDate.setVisibility(View.GONE);
        }
        tvWorkDate.setText(TimeUtils.workDateDesc(dayWorkPojo.getDate()));
        // Reads homeworkdescription by fixed index 0 to 3, so the list needs at least four entries
        // or get throws IndexOutOfBoundsException.
        if (isSpecialHW) {
            tvWorkTitle.setText(StringUtil.CpStrStr2Para(R.string.str_special_work_title, dayWorkPojo.getCategory_name(), dayWorkPojo.getLessonName()));
        } else {
            tvWorkTitle.setText(StringUtil.CpStrStr2Para(R.string.str_work_title,
                    weekArrays[TimeUtils.getWeekDayIdx(dayWorkPojo.getDate())], dayWorkPojo.getHomeworkdescription()
                            .get(0).getContent()));
        }

        // Entry 1 holds comma-separated tags with the spaces stripped; for example, "a, b" becomes
        // "a,b" and yields two tag views. An empty string leaves any existing tag views untouched.
        String homeworkTags = dayWorkPojo.getHomeworkdescription().get(1).getContent();
        homeworkTags = homeworkTags.replaceAll(" ", "");
        if (!TextUtils.isEmpty(homeworkTags)) {
            String[] tags = homeworkTags.split(",");
            layoutTags.removeAllViews();
            for (String tag : tags) {
                TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.view_show_post_tag, layoutTags, false);
                tagView.setText(StringUtil.CpStrStrPara(R.string.str_pics_tag, tag));
                layoutTags.addView(tagView);
            }
        }
        tvClassDetailTitle.setText(dayWorkPojo.getHomeworkdescription().get(2).getTitle());
        tvClassDetail.setText(dayWorkPojo.getHomeworkdescription().get(2).getContent());
        tvClassGuideTitle.setText(dayWorkPojo.getHomeworkdescription().get(3).getTitle());
        tvGuideDetail.setText(dayWorkPojo.getHomeworkdescription().get(3).getContent());
        Glide.with(this).load(dayWorkPojo.getHomeworkcontent().getPicurl()).into(imgWork);
        // Submissions are requested only after the work has been sent.
        if (hasSendWork) {
            callStudentWorkAPI();
        }
    }

    public void sendWorkFinish(boolean hasSendWork) {
        // Once the work is sent, the button is disabled and shows the sent text; otherwise it
        // offers posting.
        tvSendWork.setEnabled(!hasSendWork);
        tvSendWork.setText(hasSendWork ? R.string.str_work_special_sended : R.string.str_postpics_post);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_send_work) {
            if (BaseData.isTeacherType) {
                // Only teachers get the progress indicator before the send request.
                setProgressVisibility(true);
            }
            callSendHWAPI();
        } else if (viewId == R.id.tv_history) {
            IntentActivityUtil.toActivity(this, workHistoryActivityName());
        }
    }


    public void deleteHomeworkSuc() {
        // Removes the stored item by equals and redraws the list, so removing the last submission
        // switches to the empty state.
        studentHomeworks.remove(tryDelHomeworkItem);
        renderStudentWork();
    }

    public void renderNoHW() {
        // INVISIBLE hides the content but keeps its space in the layout.
        layoutWorkDetailContent.setVisibility(View.INVISIBLE);
    }
}
