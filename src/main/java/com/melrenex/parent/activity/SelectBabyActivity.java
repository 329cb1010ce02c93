/*
 * Lets a parent pick their child in a class found by invite code. The code arrives as the intent's
 * STRING_PARAM extra and is sent with the user token to getClassInfo. On success, showData fills
 * in the class and teacher names and lists the students followed by a trailing add entry; on
 * error, a toast is shown and the screen closes. Tapping a student opens AddBabyProfileActivity
 * when no relation flag is set, and SelectBabyRelationActivity otherwise. Tapping the add entry
 * opens AddNewBabyActivity for the class, and an AddBabySucEvent closes this screen.
 */
package com.melrenex.parent.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.adapter.ClassStudentAdapter;
import com.melrenex.parent.pojo.ClassInfo;
import com.melrenex.parent.pojo.ClassStudentInfo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.widget.SelectBabyDividerItemDecoration;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class SelectBabyActivity extends BaseActivity {

    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.baby_recyview)
    RecyclerView babyRecyview;

    /**
     * Set from the getClassInfo response; showData reads it and appends to its student list.
     */
    private ClassInfo mCurClassDetail;
    private ClassStudentAdapter mAdapter;
    private String classInviteCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_baby;
    }

    @Override
    public void initViews() {
        classInviteCode = getIntent().getStringExtra(IntentActivityUtil.STRING_PARAM);

        // Progress is shown before the class lookup is queued.
        setProgressVisibility(true);
        Call<RspData<ClassInfo>> getClassInfoCall = RetrofitConfig.createService().getClassInfo(CommonData.mUserInfo.token, classInviteCode);
        getClassInfoCall.enqueue(new APICallback<RspData<ClassInfo>>(this) {
            @Override
            public void onSuccess(RspData<ClassInfo> responseData) {
                mCurClassDetail = responseData.data;
                showData();
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                finish();
            }
        });
    }

    private void showData() {
        tvClassName.setText(mCurClassDetail.getName());
        // A null teacher name hides the label with INVISIBLE, keeping its space; otherwise
        // str_class_create_by formats the name.
        if (mCurClassDetail.getCreate_teacher().getCreate_teacher_name() == null) {
            tvTeacherName.setVisibility(View.INVISIBLE);
        } else {
            tvTeacherName.setText(StringUtil.CpStrStrPara(R.string.str_class_create_by, mCurClassDetail.getCreate_teacher().getCreate_teacher_name()));
        }
        // A null list is replaced by an empty one so the add entry can still be appended; a class
        // with no students then shows only that entry.
        if (mCurClassDetail.getStudent() == null) {
            mCurClassDetail.setStudent(new ArrayList<ClassStudentInfo>());
        }
        // 列表末尾的"添加宝宝"占位项
        ClassStudentInfo newStudentItem = new ClassStudentInfo();
        // The add entry gets id -1 and nothing else, and is appended last so it follows every real
        // student.
        newStudentItem.setId(-1);
        mCurClassDetail.getStudent().add(newStudentItem);

        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        babyRecyview.setLayoutManager(listLayoutManager);
        babyRecyview.addItemDecoration(new SelectBabyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mAdapter = new ClassStudentAdapter(SelectBabyActivity.this, mCurClassDetail.getStudent()) {
            @Override
            protected void convertAddNew(ViewHolder holder, final ClassStudentInfo studentInfo, int position) {
                holder.getView(R.id.tv_add_baby).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentActivityUtil.toActivityIntParam(SelectBabyActivity.this, AddNewBabyActivity.class, mCurClassDetail.getId());
                    }
                });
            }

            @Override
            protected void convert(ViewHolder holder, final ClassStudentInfo studentInfo, int position) {
                // The avatar is loaded, cropped to a circle, only when the photo string is
                // non-empty.
                if (!TextUtils.isEmpty(studentInfo.getPhoto())) {
                    Glide.with(SelectBabyActivity.this).load(CommonUtil.getPhotoUrl(studentInfo.getPhoto())).transform(new GlideCircleTransform(SelectBabyActivity.this)).into((ImageView) holder.getView(R.id.img_avatar));
                }
                holder.setText(R.id.tv_name, studentInfo.getName());
                // Each icon is activated only when its flag equals exactly 1.
                holder.getView(R.id.img_mom).setActivated(studentInfo.getIs_m() == 1);
                holder.getView(R.id.img_dad).setActivated(studentInfo.getIs_f() == 1);
                holder.getView(R.id.img_folks).setActivated(studentInfo.getIs_q() == 1);
                holder.getView(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For example, flags 0,1,0 open SelectBabyRelationActivity, while 0,0,0
                        // open AddBabyProfileActivity; either way the student's id is passed.
                        if (hasNoAnyRelations(studentInfo)) {
                            IntentActivityUtil.toActivityIntParam(SelectBabyActivity.this, AddBabyProfileActivity.class, studentInfo.getId());
                        } else {
                            IntentActivityUtil.toActivityIntParam(SelectBabyActivity.this, SelectBabyRelationActivity.class, studentInfo.getId());
                        }
                    }
                });
            }
        };
        babyRecyview.setAdapter(mAdapter);
    }

    /**
     * Returns true only when getIs_f, getIs_m and getIs_q all return 0. A flag of 2 leaves its
     * icon unactivated but still counts as a relation here.
     */
    public boolean hasNoAnyRelations(ClassStudentInfo studentInfo) {
        if (studentInfo.getIs_f() == 0 && studentInfo.getIs_m() == 0 && studentInfo.getIs_q() == 0) {
            return true;
        }
        return false;
    }

    // 加过宝宝以后关闭该页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBabySucEvent(Events.AddBabySucEvent event) {
        // Closes this screen when an AddBabySucEvent is delivered on the main thread.
        finish();
    }
}
