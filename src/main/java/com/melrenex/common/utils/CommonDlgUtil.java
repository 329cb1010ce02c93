/*
 * Builds the app's modal dialogs: confirm-only, cancel-and-confirm, and a student leave-reason
 * picker. Each builder inflates a layout and wraps it with CommonUtil.createCustomDlg. It wires
 * the close, cancel and confirm views so each dismisses the dialog before calling the listener,
 * then calls show and only afterwards CommonUtil.setDlgParams. Overloads that take int resource
 * ids resolve them through StringUtil.CpStrGet and forward to the String versions. Button colors
 * and backgrounds follow BaseData.isTeacherType, so the role must be set before a dialog is shown.
 */
package com.melrenex.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.listener.DlgActionListener;
import com.melrenex.common.listener.StudentLeaveReasonListener;

public class CommonDlgUtil {
    /**
     * Resolves strRes to text and forwards, so it behaves exactly like the String overload below.
     */
    public static void showMsgConfirmDlg(Activity mCtx, int strRes, boolean canCancle, final DlgActionListener listner) {
        CommonDlgUtil.showMsgConfirmDlg(mCtx, StringUtil.CpStrGet(strRes), canCancle, listner);
    }

    /**
     * Single-button dialog. The close icon reports cancelBtnClick and the confirm view reports
     * confirmBtnClick, each after dismissing. When canCancle is true, a back-press dismissal calls
     * neither listener method.
     */
    public static void showMsgConfirmDlg(Activity mCtx, String dlgInfo, boolean canCancle, final DlgActionListener listener) {
        View view = mCtx.getLayoutInflater().inflate(R.layout.dlg_confirm_layout, null);
        final Dialog dlg = CommonUtil.createCustomDlg(mCtx, view);

        ImageView img_close = (ImageView)view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // listener may be null; the dialog still closes.
                if(listener != null)
                    listener.cancelBtnClick();
            }
        });

        TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
        tv_content.setText(dlgInfo);

        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        setFillBtn(tv_confirm);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if(listener != null)
                    listener.confirmBtnClick();
            }
        });
        dlg.setCancelable(canCancle);
        dlg.show();
        CommonUtil.setDlgParams(mCtx, dlg);
    }

    /**
     * Forwards with an empty right label, so the confirm view keeps the layout's own text.
     */
    public static void showMsgCancelConfirmDlg(Activity mCtx, int strRes, final DlgActionListener listner){
        CommonDlgUtil.showMsgCancelConfirmDlg(mCtx, StringUtil.CpStrGet(strRes), listner);
    }

    public static void showMsgCancelConfirmDlg(Activity mCtx, int dlgInfoRes, int rightStr,  final DlgActionListener listner){
        CommonDlgUtil.showMsgCancelConfirmDlg(mCtx, StringUtil.CpStrGet(dlgInfoRes),StringUtil.CpStrGet(rightStr), listner);
    }

    public static void showMsgCancelConfirmDlg(Activity mCtx, String dlgInfoStr, final DlgActionListener listner) {
        showMsgCancelConfirmDlg(mCtx,dlgInfoStr,"",listner);

    }

    /**
     * Two-button dialog that can only be closed through its views, because setCancelable(false)
     * blocks the back key. Both the close icon and the cancel view report cancelBtnClick.
     */
    public static void showMsgCancelConfirmDlg(Activity mCtx, String dlgInfoStr, String rightStr, final DlgActionListener listner) {
        View view = mCtx.getLayoutInflater()
                .inflate(R.layout.dlg_common_cancel_confirm, null);
        final Dialog dlg = CommonUtil.createCustomDlg(mCtx, view);

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.cancelBtnClick();
            }
        });

        TextView tv_exit_msg = (TextView) view.findViewById(R.id.tv_exit_msg);
        tv_exit_msg.setText(dlgInfoStr);

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        setStrokeBtn(tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.cancelBtnClick();
            }
        });

        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        setFillBtn(tv_confirm);
        // An empty or null rightStr leaves the confirm text the layout defines. For example, the
        // overload above passes "" and gets that default.
        if (!TextUtils.isEmpty(rightStr)){
            tv_confirm.setText(rightStr);
        }
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.confirmBtnClick();
            }
        });

        dlg.setCancelable(false);
        dlg.show();
        CommonUtil.setDlgParams(mCtx, dlg);
    }

    public static void showConfirmCancelDlg(Activity mCtx, int dlgInfoRes, int leftStr, final DlgActionListener listner) {
        CommonDlgUtil.showConfirmCancelDlg(mCtx, StringUtil.CpStrGet(dlgInfoRes), StringUtil.CpStrGet(leftStr), listner);
    }



    public static void showConfirmCancelDlg(Activity mCtx, int dlgInfoRes,  final DlgActionListener listner) {
        CommonDlgUtil.showConfirmCancelDlg(mCtx, StringUtil.CpStrGet(dlgInfoRes), StringUtil.CpStrGet(R.string.str_confirm), listner);
    }

    /**
     * Same wiring as showMsgCancelConfirmDlg but built from a different layout. Here leftStr
     * always replaces the confirm text, even when it is empty; the int-only overload above
     * supplies R.string.str_confirm for it.
     */
    public static void showConfirmCancelDlg(Activity mCtx, String dlgInfo, String leftStr, final DlgActionListener listner) {
        View view = mCtx.getLayoutInflater()
                .inflate(R.layout.dlg_common_confirm_cancel, null);
        final Dialog dlg = CommonUtil.createCustomDlg(mCtx, view);

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.cancelBtnClick();
            }
        });

        TextView tv_exit_msg = (TextView)view.findViewById(R.id.tv_exit_msg);
        tv_exit_msg.setText(dlgInfo);

        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        setStrokeBtn(tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.cancelBtnClick();
            }
        });

        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        tv_confirm.setText(leftStr);
        setFillBtn(tv_confirm);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                if (listner != null)
                    listner.confirmBtnClick();
            }
        });

        dlg.setCancelable(false);
        dlg.show();
        CommonUtil.setDlgParams(mCtx, dlg);
    }

    /**
     * Fill background for the primary action, chosen by the current role.
     */
    public static void setFillBtn(TextView textView) {
        textView.setBackgroundResource(BaseData.isTeacherType? R.drawable.bg_fill_teacher_btn : R.drawable.bg_fill_parent_btn);
    }

    public static void setStrokeBtn(TextView textView) {
        // Cancel-style button: role-specific text colors from a color state list plus a stroke
        // background. The text color stays unchanged if no list is returned.
        Resources resource = textView.getContext().getResources();
        ColorStateList csl = resource.getColorStateList(BaseData.isTeacherType ? R.color.textcolor_dlg_cancel_teacher : R.color.textcolor_dlg_cancel_parent);
        if (csl != null) {
            textView.setTextColor(csl);
        }
        textView.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_stroke_teacher_btn : R.drawable.bg_stroke_parent_btn);
    }

    /**
     * Lets the user pick one of three leave states for a student. leave_reason_id is the current
     * state (0, 1 or 2, as noted in the confirm handler below). The close and cancel views dismiss
     * without calling listener, and listener is called only when the confirmed state differs from
     * the current one.
     */
    public static void showStudentLeaveReasonDlg(Activity mCtx, int leave_reason_id, final StudentLeaveReasonListener listener) {

        View view = mCtx.getLayoutInflater()
                .inflate(R.layout.dlg_layout_student_absence, null);
        final Dialog dlg = CommonUtil.createCustomDlg(mCtx, view);

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        final LinearLayout layout_noleave = (LinearLayout)view.findViewById(R.id.layout_noleave);
        final LinearLayout layout_affair = (LinearLayout)view.findViewById(R.id.layout_affair);
        final LinearLayout layout_sick = (LinearLayout)view.findViewById(R.id.layout_sick);
        // Teachers never see the no-leave option. Parents see it only when the student currently
        // has a reason; for example, a parent opening with 0 sees just the two reasons.
        layout_noleave.setVisibility(!BaseData.isTeacherType && leave_reason_id != 0 ? View.VISIBLE : View.GONE);
        // The three click handlers act as a radio group: each activates its own row and clears the
        // other two, so at most one row is active at confirm time.
        layout_noleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_noleave.setActivated(true);
                layout_affair.setActivated(false);
                layout_sick.setActivated(false);
            }
        });
        layout_affair.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_affair.setActivated(true);
                layout_sick.setActivated(false);
                layout_noleave.setActivated(false);
            }
        });
        layout_sick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_noleave.setActivated(false);
                layout_affair.setActivated(false);
                layout_sick.setActivated(true);
            }
        });



        // Teachers get the current reason preselected. Parents instead have that option hidden, so
        // they can only change to a different state. With any other id, nothing is preselected.
        if (leave_reason_id == 1){
            if (BaseData.isTeacherType){
                layout_affair.setActivated(true);
            }else{
                layout_affair.setVisibility(View.GONE);
            }
        }else if(leave_reason_id == 2){
            if (BaseData.isTeacherType){
                layout_sick.setActivated(true);
            }else{
                layout_sick.setVisibility(View.GONE);
            }
        }


        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });


        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, the dialog stays open and only a toast is shown.
                if (!layout_noleave.isActivated() && !layout_affair.isActivated()  && !layout_sick.isActivated()){
                    CommonUtil.showToast(R.string.str_sel_leave_reason);
                    return;
                }
                dlg.dismiss();
                //leave_reason_id  0 未请假 1 没时间  2 生病
                int newLeaveReasonId = 0;
                if (layout_affair.isActivated()){
                    newLeaveReasonId = 1;
                }
                if (layout_sick.isActivated()){
                    newLeaveReasonId = 2;
                }

                // Checked last, so no-leave wins if it is active; with the radio behavior only one
                // of the three can be.
                if (layout_noleave.isActivated()){
                    newLeaveReasonId = 0;
                }

                // An unchanged selection produces no callback; for example, a teacher opening with
                // 1 who confirms affair again just closes the dialog. A change to no leave is sent
                // as -1 rather than 0, so a parent at 2 choosing no leave yields
                // studentLeaveStatus(-1). listener must be non-null here.
                if (newLeaveReasonId != leave_reason_id) {
                    if (newLeaveReasonId == 0)
                        newLeaveReasonId = -1;
                    listener.studentLeaveStatus(newLeaveReasonId);
                }
            }
        });

        // Not cancelable, so the back key cannot close it; only close, cancel or a valid confirm
        // do.
        dlg.setCancelable(false);
        dlg.show();
        CommonUtil.setDlgParams(mCtx, dlg);

    }
}
