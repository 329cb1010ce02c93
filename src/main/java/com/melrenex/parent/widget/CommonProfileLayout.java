/*
 * Shows a title and a content text from an inflated row layout; the title comes from the first
 * attribute of the CommonTitleItem styleable, and callers set the content.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.parent.R;

public class CommonProfileLayout extends RelativeLayout {

	private TextView tv_title, tv_content;

	public CommonProfileLayout(Context context) {
		this(context, null);
	}

	public CommonProfileLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonProfileLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_profile_item_view, null);
		addView(view);

		// These lookups search the child that was just added, so they must come after addView.
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleItem);
		String strTitle = typeArray.getString(0);
		// Without the attribute, the title keeps whatever text the inflated layout defines.
		if (strTitle != null) {
			tv_title.setText(strTitle);
		}
		typeArray.recycle();
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	/**
	 * TextView treats the int as a string resource ID, so the number itself is not shown.
	 */
	public void setContent(int content) {
		tv_content.setText(content);
	}
}
