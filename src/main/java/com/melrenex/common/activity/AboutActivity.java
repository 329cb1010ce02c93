/*
 * About screen that sizes its title bar by user type, shows the version line and makes the phone
 * and web rows tappable. BaseActivity.onCreate calls initViews, which wires the views, and onClick
 * dispatches by view id to a dial intent or a browser intent.
 */
package com.melrenex.common.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout_title;
    private RelativeLayout layoutContainer;
    private TextView tvVersion;
    private TextView tvPhone;
    private TextView tvWeb;
    private TextView tvMail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews() {
        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
        // One of two dimension resources is chosen by BaseData.isTeacherType and written into the
        // existing params; the cast requires layout_title's parent to be a RelativeLayout.
        layoutParams.height = getResources().getDimensionPixelSize(BaseData.isTeacherType ? R.dimen.common_title_height : R.dimen.common_ptitle_height);
        layout_title.setLayoutParams(layoutParams);

        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);

        tvVersion = (TextView) findViewById(R.id.tv_version);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(this);

        tvWeb = (TextView) findViewById(R.id.tv_web);
        tvWeb.setOnClickListener(this);

        // No listener is attached here, so tapping the mail row does nothing.
        tvMail = (TextView) findViewById(R.id.tv_mail);

        tvVersion.setText(StringUtil.CpStrStrPara(R.string.str_about_version, getVersionStr()));

    }

    public String getVersionStr(){
        // For example, a version name of 2.1.0 becomes 2.1.0-test when BaseData.DebugType is true
        // and stays 2.1.0 otherwise.
        return CommonUtil.getVersionName() + (BaseData.DebugType?"-test":"");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_phone) {
            // The number to dial is read from the str_about_phone string resource, and the web
            // address from str_about_web.
            IntentActivityUtil.callPhone(this, CommonUtil.getIDString(R.string.str_about_phone));
        } else if (viewId == R.id.tv_web) {
            IntentActivityUtil.toBrowserActivity(this, getString(R.string.str_about_web));
        }
    }
}
