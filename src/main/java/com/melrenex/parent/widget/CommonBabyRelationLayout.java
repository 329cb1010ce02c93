package com.melrenex.parent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrenex.common.glide.GlideCircleTransform;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.listener.SelectedRelationListener;
import com.melrenex.parent.utils.CommonData;

/**
 * A selectable row for one baby relation, showing a title, name, phone, round avatar and a
 * radio-style status image. The constructor casts the hosting context to SelectedRelationListener.
 * Tapping the inner container passes this row to that listener, so the host can tell which row was
 * picked. setClickItem fills the row from the signed-in user's info when selected and clears it
 * otherwise. It also records the choice in a flag that isSelected returns instead of View's own
 * selection state. setNullClickListener turns the row into a display-only one.
 */
public class CommonBabyRelationLayout extends RelativeLayout {
	private Context mCtx;
	private TextView tvRelTitle;
	private TextView tvRelName;
	private TextView tvRelPhone;
	private ImageView imgAvatar;
	private ImageView imgBindStatus;
	private RelativeLayout layout_rel_container;
	private SelectedRelationListener mListener;
	private boolean isSelected = false;

	public CommonBabyRelationLayout(Context context){
		this(context, null);
	}
	
	public CommonBabyRelationLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public CommonBabyRelationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mCtx = context;
		// The cast throws ClassCastException if the host does not implement the listener.
		mListener = (SelectedRelationListener) context;
		LayoutInflater mInflater = (LayoutInflater)mCtx.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the item root's XML layout params are dropped before it is
		// added to this layout.
		View view = mInflater.inflate(R.layout.layout_baby_relation_item, null);
		this.addView(view);
		layout_rel_container = (RelativeLayout) view.findViewById(R.id.layout_rel_container);
		imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
		imgBindStatus = (ImageView) view.findViewById(R.id.img_bind_status);
		tvRelTitle = (TextView) findViewById(R.id.tv_rel_title);
		tvRelName = (TextView) findViewById(R.id.tv_rel_name);
		tvRelPhone = (TextView) findViewById(R.id.tv_rel_phone);
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRelationItem);
		
		// Only the title attribute is read here, and a null result keeps the layout's default
		// text.
		String strTitle = typeArray.getString(0);
		
		if(strTitle != null){
			tvRelTitle.setText(strTitle);
		}
		
		typeArray.recycle();
		
		// The listener sits on the inner container, so taps elsewhere on this view do not report a
		// selection.
		layout_rel_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mListener.selectedRelation(CommonBabyRelationLayout.this);
			}
		});
	}
	
	public void setTitle(String title){
		tvRelTitle.setText(title);
	}
	
	public void setTitle(int strID){
		tvRelTitle.setText(strID);
	}
	
	public void setName(String name){
		tvRelName.setText(name);
	}
	
	public void setName(int strID){
		tvRelName.setText(strID);
	}
	
	public void setPhone(String phone) {
		// Shows the number unmasked, unlike setHidePhone.
		tvRelPhone.setText(phone);
	}
	
	public void setHidePhone(String phone){
		String strHidePhone = phone;
		
		// Numbers other than the user's own username are masked. For "13812345678" the format gets
		// "138" and "5678". The phone must be non-null with at least 7 characters.
		if(!strHidePhone.equalsIgnoreCase(CommonData.mUserInfo.username)){
			strHidePhone = StringUtil.CpStrStr2Para(R.string.str_hide_phone,
					phone.substring(0, 3), phone.substring(7));
		}
		tvRelPhone.setText(strHidePhone);
	}
	
	public void setPhone(int strID){
		tvRelPhone.setText(strID);
	}
	
	public void setRelCheckStatus(int type) {
		// Type 0 hides the indicator but keeps its space. Type 1 shows the off radio. Any other
		// value, such as 2 or -1, shows the on radio.
		switch (type) {
		case 0:
			imgBindStatus.setVisibility(View.INVISIBLE);
			break;
		case 1:
			imgBindStatus.setVisibility(View.VISIBLE);
			imgBindStatus.setImageResource(R.drawable.btn_radio_to_off);
			break;
		default:
			imgBindStatus.setVisibility(View.VISIBLE);
			imgBindStatus.setImageResource(R.drawable.btn_radio_to_on);
			break;
		}
	}

	public void setNullClickListener() {
		// The row stops reporting taps and its indicator takes no space. A later setRelCheckStatus
		// call can make the indicator visible again.
		layout_rel_container.setOnClickListener(null);
		imgBindStatus.setVisibility(View.GONE);
	}
	
	public void setClickItem(boolean selected) {
		// Kept in a private field that the isSelected override returns, so calls to
		// View.setSelected do not change that result.
		isSelected = selected;
		// When selected, the row shows the user's name, and the username fills the phone field.
		// When not selected, it shows the no-relations text and an empty phone.
		tvRelName.setText(selected?CommonData.mUserInfo.name:mCtx.getString(R.string.str_baby_no_rels));
		tvRelPhone.setText(selected?CommonData.mUserInfo.username:"");
		imgBindStatus.setImageResource(selected?R.drawable.btn_radio_to_on:R.drawable.btn_radio_to_off);
		
		if(selected) {
			Glide.with(mCtx)
			.load(CommonUtil.getPhotoUrl(CommonData.mUserInfo.photo))
			.transform(new GlideCircleTransform(mCtx)).into(imgAvatar);
		} else {
			// Clears the avatar so a photo loaded earlier does not remain on an unselected row.
			imgAvatar.setImageBitmap(null);
		}
	}
	
	@Override
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setImgAvatar(String url) {
		// A null or empty URL leaves the current image unchanged.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(mCtx).load(CommonUtil.getPhotoUrl(url))
					.transform(new GlideCircleTransform(mCtx)).into(imgAvatar);
		}
	}
	
	public ImageView getAvatar() {
		return imgAvatar;
	}
}
