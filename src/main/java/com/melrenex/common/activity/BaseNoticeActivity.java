/*
 * Shows a class's notices under two tabs, one for teachers and one for parents, each backed by a
 * fragment from createNoticeFragment. initViews reads the class index and whether the screen was
 * opened from a push. When opened from a push, initData runs only if checkUserNull returns false.
 * initData creates both fragments but adds only the teacher one. switchContent hides the current
 * fragment and adds or shows the other, so both keep their state. Each tab's activated flag marks
 * the visible tab, and tapping that tab again does nothing.
 */
package com.melrenex.common.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.widget.CommonTitleLayout;

public abstract class BaseNoticeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutContainer;
    private RelativeLayout layoutTitle;
    private CommonTitleLayout titlePart;
    private TextView tvNoticeTeacher, tvNoticeParent;
    private FrameLayout idContent;

    public int classIdx;

    //Fragment控制变量
    private FragmentManager mFragmentMan;
    public Fragment teacherFragment, parentFragment;

    public boolean fromPush = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_notice;
    }

    @Override
    public void initViews() {
        // Class index passed on to both fragments; it defaults to 0 when the extra is missing.
        classIdx = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, 0);
        fromPush = getIntent().getBooleanExtra(IntentActivityUtil.PUSH_PARAME, false);

        layoutContainer = (LinearLayout) findViewById(R.id.layout_container);

        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);

        titlePart = (CommonTitleLayout) findViewById(R.id.title_part);
        CommonUtil.setLayoutTitleParams(titlePart, false);

        tvNoticeTeacher = (TextView) findViewById(R.id.tv_notice_teacher);
        tvNoticeParent = (TextView) findViewById(R.id.tv_notice_parent);

        tvNoticeTeacher.setOnClickListener(this);
        tvNoticeParent.setOnClickListener(this);

        idContent = (FrameLayout) findViewById(R.id.id_content);

        mFragmentMan = getSupportFragmentManager();

        if (fromPush) {//推送过来的消息才判空
            if (!checkUserNull(this)) {
                initData();
            }
        } else {
            initData();
        }
    }

    public void initData() {
        teacherFragment = createNoticeFragment(true, classIdx);
        parentFragment = createNoticeFragment(false, classIdx);
        // Marks the teacher tab as current to match the fragment added below.
        tvNoticeTeacher.setActivated(true);

        // The parent fragment is added later, on the first switch to it.
        mFragmentMan.beginTransaction().add(R.id.id_content, teacherFragment).commit();
    }

    protected abstract boolean checkUserNull(BaseActivity activity);

    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = mFragmentMan.beginTransaction();

        // Checks isAdded so the second visit to a tab shows the existing fragment instead of
        // adding it again.
        if (!to.isAdded()) {
            //先隐藏当前的Fragment，然后添加并更新目标Fragment
            transaction.hide(from).add(R.id.id_content, to).commit();
        } else {
            //先隐藏当前的Fragment，然后显示目标Fragment
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_notice_teacher) {
            showTeacherPart();
        } else if (viewId == R.id.tv_notice_parent) {
            showParentPart();
        }
    }

    public void showParentPart() {
        // The activated flag is the only record of the current tab; both show methods rely on it
        // to avoid hiding the fragment that is already visible.
        if (!tvNoticeParent.isActivated()) {
            tvNoticeParent.setActivated(true);
            tvNoticeTeacher.setActivated(false);

            switchContent(teacherFragment, parentFragment);
        }
    }

    public void showTeacherPart() {
        if (!tvNoticeTeacher.isActivated()) {
            tvNoticeTeacher.setActivated(true);
            tvNoticeParent.setActivated(false);

            switchContent(parentFragment, teacherFragment);
        }
    }

    /**
     * Called twice in initData, once for each tab with the same class index.
     */
    public abstract Fragment createNoticeFragment(boolean isTeacher, int classIdx);
}
