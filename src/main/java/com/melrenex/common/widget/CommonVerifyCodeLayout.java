/*
 * Combines a text field with a send-code button and a 60-second resend countdown. A tap on the
 * button asks the GetVerifyCodeListener for a phone number and validates it, then calls
 * doGetVerifyCode and starts the countdown. The text watcher reports whether the field holds
 * exactly 11 characters. The countdown is a chain of delayed what-0 messages on mCntDwHdl, each
 * lowering mCnt, and resetCodeBtn ends the chain and restores the button.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.listener.GetVerifyCodeListener;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;

public class CommonVerifyCodeLayout extends RelativeLayout {
	private TextView tv_identifying_code;
	private RelativeLayout layout_container;
	private EditText et_content;
	private GetVerifyCodeListener mListener;
	/**
	 * Seconds left in the countdown. It is 0 before the first countdown and after one finishes.
	 */
	private int mCnt = 0;
	/**
	 * Each message lowers mCnt, then either reposts itself one second later or, at 0, resets the
	 * button. Trace: doCountDown sets 60 and shows 60; the ticks show 59 down to 1; the sixtieth
	 * tick, about 60 seconds in, reaches 0 and restores the send text.
	 */
	Handler mCntDwHdl = new Handler() {
		public void handleMessage(Message msg) {
			mCnt--;
			if (mCnt == 0) {
				resetCodeBtn();
			} else {
				tv_identifying_code.setText(StringUtil.CpStrIntPara(
						R.string.resend_identifying_code, mCnt));
				mCntDwHdl.sendEmptyMessageDelayed(0, 1000);
			}
		};
	};

	public CommonVerifyCodeLayout(Context context) {
		this(context, null);
	}

	public CommonVerifyCodeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonVerifyCodeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_verifycode_item, null);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(view);
		layout_container = (RelativeLayout) view
				.findViewById(R.id.layout_container);
		tv_identifying_code = (TextView) view
				.findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setVerifyListener do nothing.
				if(mListener == null)return;
				String strPhone = mListener.getPhoneNumber();
				// An empty number and a malformed one show different messages. Neither starts the
				// countdown, so the button stays usable for another try.
				if (CommonUtil.isNullOrEmpty(strPhone)) {
					mListener.showErrorString(R.string.input_your_phone);
				} else if (CommonUtil.isMobileNO(strPhone) == false) {
					mListener
							.showErrorString(R.string.input_right_your_phone);
				} else {
					mListener.doGetVerifyCode();
					doCountDown();
				}
			}
		});
		et_content = (EditText) view.findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Only a text of exactly 11 characters enables the button, and not while the resend
				// countdown runs. mListener must be set before any text change, including one made
				// by setContent.
				boolean bEnable = editable.toString().length() == 11;
				tv_identifying_code.setEnabled(bEnable && !mCntDwHdl.hasMessages(0));
				mListener.setVerifyBtnEnablity(bEnable);
			}
		});
		// The button starts disabled until the watcher sees 11 characters.
		tv_identifying_code.setEnabled(false);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommonVerifyCodeItem);
		// Only the teacher style flag is read here. It picks both the container background and the
		// button background.
		boolean isTeacher = typeArray
				.getBoolean(R.styleable.CommonVerifyCodeItem_tagVerifyCodeType,
						false);
		layout_container
				.setBackgroundResource(isTeacher ? R.drawable.drawable_bg_login_edit_teacher
						: R.drawable.drawable_bg_login_edit_parent);
		tv_identifying_code
				.setBackgroundResource(isTeacher ? R.drawable.drawable_bg_telcode_teacher
						: R.drawable.drawable_bg_telcode_parent);
		typeArray.recycle();
	}

	public void setContent(String content) {
		et_content.setText(content);
	}

	public String getContent() {
		return CommonUtil.getEditTextStr(et_content);
	}


	public void setVerifyListener(GetVerifyCodeListener listener) {
		mListener = listener;
	}

	protected void doCountDown() {
		mCnt = 60;
		tv_identifying_code.setText(StringUtil.CpStrIntPara(
				R.string.resend_identifying_code, mCnt));
		// Clearing pending what-0 messages before posting keeps a single chain alive. A second
		// call therefore restarts at 60 instead of making two chains tick twice per second.
		mCntDwHdl.removeMessages(0);
		mCntDwHdl.sendEmptyMessageDelayed(0, 1000);
		setBtnEnable(false);
	}
	
	public void setBtnEnable(boolean enable){
		tv_identifying_code.setEnabled(enable);
	}
	
	public void resetCodeBtn(){
		// Clearing the queue first stops a pending tick from lowering mCnt and overwriting the
		// restored send text.
		mCntDwHdl.removeMessages(0);
		tv_identifying_code.setText(R.string.str_send_code);
		setBtnEnable(true);
	}

}
