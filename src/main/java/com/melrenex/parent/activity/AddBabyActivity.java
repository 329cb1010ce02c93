/*
 * Screen where a parent enters a child's invite code. Tapping the enter image opens
 * SelectBabyActivity with the typed code. The help text opens a dialog explaining how to get the
 * QR code. The relogin option logs out on the server, then clears local login state and returns to
 * LoginActivity. The screen closes when an AddBabySucEvent arrives on EventBus.
 */
package com.melrenex.parent.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.listener.InputTextWatcher;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonDlgUtil;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.FileUtils;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.ParentSP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Call;

public class AddBabyActivity extends BaseActivity {

    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.layout_addbaby)
    RelativeLayout layoutAddbaby;
    @BindView(R.id.img_invite_enter)
    ImageView imgInviteEnter;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.img_status)
    ImageView imgStatus;
    @BindView(R.id.tv_help)
    TextView tvHelp;
    @BindView(R.id.tv_relogin)
    TextView tvRelogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addbaby;
    }

    /**
     * Users who already have students see the title bar and no relogin link. Users with none get
     * only the relogin link, so their way out of this screen is logging out.
     */
    @Override
    public void initViews() {
        //判断是否有学员
        if (CommonData.mUserInfo.student != null && CommonData.mUserInfo.student.size() > 0) {
            layoutTitle.setVisibility(View.VISIBLE);
            tvRelogin.setVisibility(View.INVISIBLE);
        } else {
            layoutTitle.setVisibility(View.INVISIBLE);
            tvRelogin.setVisibility(View.VISIBLE);
        }
        etInviteCode.addTextChangedListener(new InputTextWatcher(imgInviteEnter));
    }

    @OnClick({R.id.img_invite_enter, R.id.tv_help, R.id.tv_relogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_invite_enter:
                // The invite code travels as the string parameter of SelectBabyActivity; this
                // screen stays open until the add-baby success event arrives.
                IntentActivityUtil.toActivityStrParam(this, SelectBabyActivity.class, CommonUtil.getEditTextStr(etInviteCode));
                break;
            case R.id.tv_help:
                showHowToGetQrcodeDlg();
                break;
            case R.id.tv_relogin:
                doReloginDlg();
                break;
        }
    }

    /**
     * Asks for confirmation first; cancelling does nothing and the user stays on this screen.
     */
    private void doReloginDlg() {
        CommonDlgUtil.showMsgCancelConfirmDlg(this, R.string.str_wait_relogin, new DlgActionListener() {
            @Override
            public void confirmBtnClick() {
                doReLogin();
            }

            @Override
            public void cancelBtnClick() {

            }
        });
    }

    private void doReLogin() {
        // The progress indicator is shown here; the shared APICallback built with this activity is
        // expected to end it.
        setProgressVisibility(true);
        Call<RspData> call = RetrofitConfig.createService().logoutUser(CommonData.mUserInfo.token);
        call.enqueue(new APICallback<RspData>(this) {
            @Override
            public void onSuccess(RspData responseData) {
                // Both the success and error paths run the same local logout, so the user is
                // signed out on the device even if the server call fails.
                doLogoutAction();
            }

            @Override
            public void onError(String error) {
                doLogoutAction();
            }
        });
    }

    /**
     * Opens the login screen first, then clears the login flag, saved token and push tag, and
     * wipes files through FileUtils. It then broadcasts LogoutSucEvent for other subscribers and
     * finally closes this activity.
     */
    private void doLogoutAction() {
        IntentActivityUtil.toActivity(this, LoginActivity.class);
        SPUtil.getInstance().setValue("HAS_LOGIN", false);
        SPUtil.getInstance().remove("USER_TOKEN");
        SPUtil.getInstance().remove(ParentSP.USER_JPUSH_TAG);
        FileUtils.removeAllFile(false);

        EventBus.getDefault().post(new BaseEvents.LogoutSucEvent());
        finish();
    }

    private void showHowToGetQrcodeDlg() {
        // Passing layoutAddbaby only supplies layout parameters for inflation; with attachToRoot
        // false, the view is not added to this screen.
        View dlgView = getLayoutInflater().inflate(R.layout.dlg_how_to_get_baby_qrcode, layoutAddbaby, false);
        final Dialog dlg = CommonUtil.createCustomDlg(this, dlgView);
        TextView tv_confirm = (TextView) dlgView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // Lets back or an outside tap close the dialog as well as the confirm text.
        dlg.setCancelable(true);
        dlg.show();
        // Runs after show(), so the dialog's window parameters are adjusted once it is displayed.
        CommonUtil.setDlgParams(this, dlg);
    }

    /**
     * Delivered on the main thread; closing here means that, once a child is added further along
     * the flow, the user does not land back on the code-entry screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBabySucEvent(Events.AddBabySucEvent event) {
        finish();
    }
}
