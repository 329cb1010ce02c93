/*
 * Builds a title bar from an inflated layout with a back icon and a title text, and reports taps
 * on the back icon to the hosting Context through TitleViewListener. Layout attributes set the
 * initial title and choose between two looks. Attribute index 5 equal to 1 switches to the
 * white-named text color and back drawable, hides the separator and applies one background color.
 * Any other value applies a different background color.
 */
package com.melrenex.parent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.parent.R;
import com.melrenex.parent.listener.TitleViewListener;
import com.melrenex.parent.utils.EnlargeClickAreaUtils;

public class CommonTitleLayout extends RelativeLayout {

	private ImageView img_back;
	private View view_sep;
	private TextView tv_title;
	private TitleViewListener mListener;

	public CommonTitleLayout(Context context) {
		this(context, null);
	}

	public CommonTitleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The Context passed in must implement TitleViewListener, or this cast throws
		// ClassCastException while the view is being built.
		this.mListener = (TitleViewListener) context;
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_common_title_view, null);
		addView(view);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onBackIconPress();
			}
		});

		EnlargeClickAreaUtils.enlargeClickArea(img_back, true, true, true, true);
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleItem);
		String strTitle = typeArray.getString(0);
		if (strTitle != null) {
			tv_title.setText(strTitle);
		}
		// Any value other than 1, including an absent attribute, takes the default branch.
		int type = typeArray.getInt(5, 0);
		if (type == 1) {
			tv_title.setTextColor(context.getResources().getColor(R.color.color_white));
			// The separator is looked up only in this branch, so the field stays null for other
			// types.
			view_sep = findViewById(R.id.view_sep);
			view_sep.setVisibility(View.INVISIBLE);
			img_back.setImageResource(R.drawable.drawable_back_white);

			setBackgroundColor(0x00000000);
		} else {
			// Both branches set the background color explicitly, which replaces any background
			// given in the layout XML.
			setBackgroundColor(0xFFFFFFFF);
		}
		typeArray.recycle();
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * The int is a string resource ID, not text to display.
	 */
	public void setTitle(int strID) {
		tv_title.setText(strID);
	}
}
