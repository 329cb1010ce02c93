/*
 * Builds a notice-posting screen whose send button is enabled only while the text box holds
 * non-blank text. A subclass reads its launch parameters in initIntentParam and makes the actual
 * request in callSendNoticeAPI. On success sendNoticeSuc shows the given message, empties the box
 * and posts a PostNewNoticeEvent over EventBus so other screens can react.
 */
package com.melrenex.common.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.widget.CommonTitleLayout;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNoticeSendActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout parentLayout;
	private CommonTitleLayout layoutTitle;
	private TextView tvHistory;
	private LinearLayout layoutNotice;
	private EditText etNotice;
	private TextView tvSendNotice;

	@Override
	public int getLayoutId() {
		return R.layout.activity_send_notice;
	}

	@Override
	public void initViews() {
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		layoutTitle = (CommonTitleLayout) findViewById(R.id.layout_title);
		CommonUtil.setLayoutTitleParams(layoutTitle, false);
		tvHistory = (TextView) findViewById(R.id.tv_history);
		tvHistory.setOnClickListener(this);
		layoutNotice = (LinearLayout) findViewById(R.id.layout_notice);
		etNotice = (EditText) findViewById(R.id.et_notice);
		tvSendNotice = (TextView) findViewById(R.id.tv_send_notice);
		tvSendNotice.setOnClickListener(this);

		// Teacher and parent builds share this layout, and BaseData.isTeacherType picks the
		// matching border and button drawables.
		etNotice.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_stroke_teacher_corner : R.drawable.bg_stroke_parent_corner);
		tvSendNotice.setBackgroundResource(BaseData.isTeacherType ? R.drawable.bg_fill_teacher_btn : R.drawable.bg_fill_parent_btn);

		// Called once every view is bound, so the subclass can already use them; the notice title
		// is set only after this hook returns.
		initIntentParam();

		layoutTitle.setTitle(R.string.str_post_notice);
		etNotice.clearFocus();

		// Starts disabled because the box starts empty; the watcher below keeps it in step, so "
		// " leaves it disabled while " a" enables it.
		tvSendNotice.setEnabled(false);
		etNotice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String strContent = s.toString();
				tvSendNotice.setEnabled(strContent.trim().length() > 0);
			}
		});
	}

	protected abstract void initIntentParam();

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_send_notice) {
			sendNotice();
		}
	}

	private void sendNotice() {
		String noticeStr = CommonUtil.getEditTextStr(etNotice);
		// Second guard behind the disabled button: an empty string shows a toast and no request is
		// made.
		if (TextUtils.isEmpty(noticeStr)) {
			CommonUtil.showToast(R.string.str_error_notice_empty);
			return;
		} else {
			// The keyboard is hidden only when the request will go ahead.
			CommonUtil.hideIMM(this);
		}
		callSendNoticeAPI(noticeStr);
	}

	/**
	 * @param strNotice
	 *            公告内容
	 */
	protected abstract void callSendNoticeAPI(String strNotice);

	public void sendNoticeSuc(String reminder) {
		CommonUtil.showToast(reminder);
		// Emptying the box fires the watcher, which disables the send button again.
		etNotice.setText("");
		EventBus.getDefault().post(new BaseEvents.PostNewNoticeEvent());
	}
}
