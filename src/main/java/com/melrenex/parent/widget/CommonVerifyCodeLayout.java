/*
 * Pairs an input field with a send-code button. Tapping the button checks the phone number
 * supplied by a GetVerifyCodeListener, asks the listener to request a code, then starts a 60-tick
 * resend countdown. The countdown runs on a Handler: each message, one second after the last,
 * lowers mCnt and updates the button text until the count reaches zero and the button is reset. A
 * pending message also acts as the flag that a countdown is running, and the field's text watcher
 * reads it when deciding whether to enable the button. Taps do nothing until setVerifyListener has
 * supplied a listener.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.GetVerifyCodeListener;

public class CommonVerifyCodeLayout extends RelativeLayout {

	private TextView tv_identifying_code;
	private EditText et_content;
	private GetVerifyCodeListener mListener;
	private int mCnt = 0;
	/**
	 * The Handler binds to the Looper of the thread that constructs the view, so its messages run
	 * on that same thread.
	 */
	Handler mCntDwHdl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Starting from 60, the first message shows 59, and the sixtieth reaches 0 and resets
			// the button about sixty seconds after the tap.
			mCnt--;
			if (mCnt == 0) {
				resetCodeBtn();
			} else {
				tv_identifying_code.setText(StringUtil.CpStrIntPara(R.string.resend_identifying_code, mCnt));
				mCntDwHdl.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	public CommonVerifyCodeLayout(Context context) {
		this(context, null);
	}

	public CommonVerifyCodeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonVerifyCodeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_verifycode_item, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(param);
		addView(view);

		tv_identifying_code = (TextView) view.findViewById(R.id.tv_identifying_code);
		tv_identifying_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {

					String strPhone = mListener.getPhoneNumber();
					// An empty number and one that fails the mobile check produce different error
					// strings, and neither starts a request or a countdown.
					if (CommonUtil.isNullOrEmpty(strPhone)) {
						mListener.showErrorString(R.string.input_your_phone);
						return;
					} else if (!CommonUtil.isMobileNO(strPhone)) {
						mListener.showErrorString(R.string.input_right_your_phone);
						return;
					}
					mListener.doGetVerifyCode();
					doCountDown();
				}
			}
		});

		et_content = (EditText) view.findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strPhone = s.toString();
				// The button is enabled only while the field holds exactly 11 characters and no
				// resend countdown runs.
				boolean blHasConfigPhone = (strPhone.length() == 11);
				// A pending tick is the only countdown indicator checked here, so typing during a
				// countdown cannot re-enable the button early.
				tv_identifying_code.setEnabled(blHasConfigPhone && !mCntDwHdl.hasMessages(0));
				if (mListener != null) {
					// The listener is told only the result of the length check, whether or not a
					// countdown is running.
					mListener.setVerifyBtnEnablity(blHasConfigPhone);
				}
			}
		});
		// The button starts disabled because the watcher runs only after the first text change.
		tv_identifying_code.setEnabled(false);
	}

	public void setContent(String content) {
		et_content.setText(content);
	}

	public String getContent() {
		return CommonUtil.getEditTextStr(et_content);
	}

	public void setVerifyListener(GetVerifyCodeListener lst) {
		mListener = lst;
	}

	protected void doCountDown() {
		mCnt = 60;
		tv_identifying_code.setText(StringUtil.CpStrIntPara(R.string.resend_identifying_code, mCnt));
		// Removing any pending tick first keeps a restart from running two message chains, which
		// would count down twice per second.
		mCntDwHdl.removeMessages(0);
		mCntDwHdl.sendEmptyMessageDelayed(0, 1000);
		setBtnEnable(false);
	}

	public void setBtnEnable(boolean enable) {
		tv_identifying_code.setEnabled(enable);
	}

	public void resetCodeBtn() {
		// Clearing pending ticks stops a running countdown, and the button is re-enabled whatever
		// the field currently holds.
		mCntDwHdl.removeMessages(0);
		tv_identifying_code.setText(R.string.str_send_code);
		setBtnEnable(true);
	}
}
