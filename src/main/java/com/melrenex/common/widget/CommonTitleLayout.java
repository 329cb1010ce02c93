/*
 * Builds a title bar from layout_common_title_view, with a back icon and a title text, and passes
 * back-icon taps to the hosting Context, which must implement TitleViewListener. The constructor
 * fixes the look once. It reads the static BaseData.isTeacherType flag and the tagParentType
 * attribute. setShowType also copies that flag into BaseSplashActivity.isTeacher, so building this
 * view changes that shared static state. setTitle can replace the title at any time after
 * construction.
 */
package com.melrenex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.activity.BaseSplashActivity;
import com.melrenex.common.listener.TitleViewListener;
import com.melrenex.common.utils.BaseData;

public class CommonTitleLayout extends LinearLayout{
	private ImageView img_back;
	private TextView tv_title;
	private TitleViewListener mListener;
	private View view_sep_gap;
	
	public CommonTitleLayout(Context context) {
		this(context, null);
	}

	public CommonTitleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CommonTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast requires every host Context to be a TitleViewListener; any other Context throws
		// ClassCastException while the view is being inflated.
		mListener = (TitleViewListener)context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_common_title_view, null);
		addView(view);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onBackIconPress();
			}
		});
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleItem);
		String strTitle = typeArray.getString(R.styleable.CommonTitleItem_tagTitle);
		if(strTitle != null){
			tv_title.setText(strTitle);
		}
		boolean isTeacher = BaseData.isTeacherType;
		// This must run after img_back is looked up because it sets that image, choosing the
		// teacher or parent back icon from the same static flag.
		setShowType();
		int parentType = typeArray.getInt(R.styleable.CommonTitleItem_tagParentType, 0);
		typeArray.recycle();
		view_sep_gap = view.findViewById(R.id.view_sep_gap);
		view_sep_gap.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
		// The teacher flag takes priority over tagParentType. Only when the flag is false does
		// parentType 1 give a transparent bar with white text and icon and no separators; any
		// other value gives a white background.
		if(BaseData.isTeacherType){
			((RelativeLayout)view.findViewById(R.id.layout_top)).setBackgroundColor(0xfff9f9f9);
		} else if(parentType == 1){
			tv_title.setTextColor(context.getResources().getColor(R.color.color_white));
			view_sep_gap.setVisibility(View.INVISIBLE);
			img_back.setImageResource(R.drawable.drawable_back_white);
			setBackgroundColor(getResources().getColor(android.R.color.transparent));
			view.findViewById(R.id.view_sep_line).setVisibility(View.GONE);
		} else {
			setBackgroundColor(0xffffffff);
		}
	}
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	public void setTitle(int strID){
		tv_title.setText(strID);
	}
	
	public void setShowType() {
		BaseSplashActivity.isTeacher = BaseData.isTeacherType;
		img_back.setImageResource(BaseSplashActivity.isTeacher ? R.drawable.icon_teacher_back : R.drawable.icon_parent_back);
	}
}
