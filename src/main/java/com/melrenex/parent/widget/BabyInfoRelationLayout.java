/*
 * A row showing one of a baby's relations, with a title, name, phone, round avatar and an invite
 * label. The constructor casts the hosting context to InviteFolkFocusBabyListener, so only such
 * hosts can inflate it. It also reads a title and a relation type from the CommonRelationItem
 * attributes. Tapping the invite label hands that relation type to the listener. Setting a name
 * hides the label, and showShareBtn can show or hide it again.
 */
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
import com.melrenex.parent.listener.InviteFolkFocusBabyListener;
import com.melrenex.parent.utils.CommonData;

public class BabyInfoRelationLayout extends RelativeLayout {
	private Context mCtx;
	private TextView tvRelTitle;
	private TextView tvRelName;
	private TextView tvRelPhone;
	private TextView tvNoJoin;
	private RelativeLayout layout_rel_container;
	private ImageView imgAvatar;
	
	private InviteFolkFocusBabyListener listener;
	private int relType = 0;

	public BabyInfoRelationLayout(Context context){
		this(context, null);
	}
	
	public BabyInfoRelationLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public BabyInfoRelationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mCtx = context;
		// The cast throws ClassCastException when the context does not implement the listener.
		listener = (InviteFolkFocusBabyListener) context;
		
		// The row is inflated with no parent, so the layout params on the item's root in XML are
		// not applied before it is added here.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_babyinfo_relation_item, null);
		this.addView(view);
		
		layout_rel_container = (RelativeLayout) view.findViewById(R.id.layout_rel_container);
		imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
		
		tvRelTitle = (TextView) findViewById(R.id.tv_rel_title);
		tvRelName = (TextView) findViewById(R.id.tv_rel_name);
		tvRelPhone = (TextView) findViewById(R.id.tv_rel_phone);
		tvNoJoin = (TextView) findViewById(R.id.tv_no_join);
		// The label stays visible by default until setName or showShareBtn hides it.
		tvNoJoin.setVisibility(View.VISIBLE);
		tvNoJoin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// relType is read when the click happens, so it carries the attribute value
					// set later in this constructor.
					listener.inviteFolksToFocus(relType);
				}
			}
		});
		
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRelationItem);
		
		// getString returns null when the attribute is absent, which keeps the layout's own title
		// text.
		String strTitle = typeArray.getString(0);
		if(strTitle != null){
			tvRelTitle.setText(strTitle);
		}
		// A missing relation type attribute gives 0.
		relType = typeArray.getInt(1, 0); 
		typeArray.recycle();
	}
	
	public void setTitle(String title){
		tvRelTitle.setText(title);
	}
	
	public void setTitle(int strID){
		tvRelTitle.setText(strID);
	}
	
	public void setName(String name){
		tvRelName.setText(name);
		tvNoJoin.setVisibility(View.GONE);
	}
	
	public void setName(int strID){
		tvRelName.setText(strID);
		tvNoJoin.setVisibility(View.GONE);
	}
	
	public void setPhone(String phone){
		String strHidePhone = phone;
		
		// The current user's own number is shown in full, and any other number is masked. For
		// "13812345678" the parts "138" and "5678" go into the hide-phone format. The phone must
		// be non-null and at least 7 characters long, and mUserInfo must be set.
		if(!strHidePhone.equalsIgnoreCase(CommonData.mUserInfo.username)){
			strHidePhone = StringUtil.CpStrStr2Para(R.string.str_hide_phone,
					phone.substring(0, 3), phone.substring(7));
		}
		tvRelPhone.setText(strHidePhone);
	}
	
	public void setPhone(int strID){
		tvRelPhone.setText(strID);
	}
	
	public void setImgAvatar(String url) {
		// A null or empty URL leaves whatever image the avatar already shows.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(mCtx).load(CommonUtil.getPhotoUrl(url))
					.transform(new GlideCircleTransform(mCtx)).into(imgAvatar);
		}
	}
	
	public void showShareBtn(boolean babyInClass) {
		tvNoJoin.setVisibility(babyInClass ? View.VISIBLE : View.GONE);
	}
}
