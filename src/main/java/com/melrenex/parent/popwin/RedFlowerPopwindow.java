/*
 * Shows a full-screen popup in which an award image grows and fades in, after which seven star
 * images fly outward from it. doShow dims the host window to alpha 0.5, shows the popup at the top
 * of the given root view and starts the animation chain. On dismissal it restores alpha 1.0 and
 * calls the host's onAwardPopDismiss, so the host Activity must implement AwardPopDismissListener.
 * Tapping to close works only after the main image animation ends, and the star offsets come from
 * that image's measured size.
 */
package com.melrenex.parent.popwin;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melrenex.common.listener.AwardPopDismissListener;
import com.melrenex.parent.R;

public class RedFlowerPopwindow extends PopupWindow{
	private View jfView;
	private RelativeLayout layout_jf_pop;
	private ImageView img_jf,img_star1,img_star2,img_star3,
	                  img_star4,img_star5,img_star6,img_star7;
	public RedFlowerPopwindow(Activity context) {
		super(context);
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		jfView = mLayoutInflater.inflate(R.layout.layout_show_rf, null);
		layout_jf_pop = (RelativeLayout) jfView.findViewById(R.id.layout_jf_pop);
		img_star1 = (ImageView) jfView.findViewById(R.id.img_star1);
		img_star2 = (ImageView) jfView.findViewById(R.id.img_star2);
		img_star3 = (ImageView) jfView.findViewById(R.id.img_star3);
		img_star4 = (ImageView) jfView.findViewById(R.id.img_star4);
		img_star5 = (ImageView) jfView.findViewById(R.id.img_star5);
		img_star6 = (ImageView) jfView.findViewById(R.id.img_star6);
		img_star7 = (ImageView) jfView.findViewById(R.id.img_star7);
		img_jf = (ImageView) jfView.findViewById(R.id.img_jf);
		img_jf.setImageResource(R.drawable.icon_get_rf_10);
		setContentView(jfView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable with a background drawable set lets the back key dismiss the popup.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void doShow(final Activity mCtx, ViewGroup rootview){
		// The listener is set before showing, so every dismissal restores the window alpha; if
		// mCtx does not implement AwardPopDismissListener, the cast throws at dismiss time.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=mCtx.getWindow().getAttributes();
				lp.alpha=1.0f;
				mCtx.getWindow().setAttributes(lp);
				((AwardPopDismissListener)mCtx).onAwardPopDismiss();				
			}
		});
		showAtLocation(rootview, Gravity.TOP, 0, 0);
		WindowManager.LayoutParams lp=mCtx.getWindow().getAttributes();
		lp.alpha=0.5f;
		mCtx.getWindow().setAttributes(lp);
		//开始播放动画
		setDifferentImageAnimation();
	}
	/**
	 * 各个星星动画
	 */
	private void setDifferentImageAnimation() {
		ObjectAnimator jfImgAni = showImageJF();
		jfImgAni.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The stars wait for the main image because their offsets use img_jf's measured
				// size, which is known once the image is laid out.
				showStarAni();  //JF.bmg加载完成再加载其他动画
				// The close handler is attached only here, so taps on the layout do nothing until
				// the main animation ends.
				layout_jf_pop.setOnClickListener(new View.OnClickListener() {
					//加载完成后才能关闭
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// These values replace those set in showImageJF, so the image starts after 200 ms rather
		// than 300 and runs for 600 ms.
		jfImgAni.setDuration(600).setStartDelay(200);
		jfImgAni.start();	
	}
	/**
	 * 加载JF图片动画
	 */
	private ObjectAnimator showImageJF() {
		//使用PropertyValuesHolder集合属性动画
		PropertyValuesHolder pvhX= PropertyValuesHolder.ofFloat("alpha",0.5f, 1f);
		PropertyValuesHolder pvhY= PropertyValuesHolder.ofFloat("scaleX",0.5f, 1.0f);
		PropertyValuesHolder pvhZ= PropertyValuesHolder.ofFloat("scaleY",0.5f, 1.0f);
		// Alpha goes from 0.5 to 1 while both scales go from 0.5 to 1, all together on img_jf.
		ObjectAnimator jfAni = ObjectAnimator.ofPropertyValuesHolder(img_jf,pvhX,pvhY,pvhZ);
		jfAni.setDuration(600).setStartDelay(300);
		return jfAni;
	}
	/**
	 * 执行七颗小星星动画
	 */
	private void showStarAni() {
		// The offsets use integer arithmetic. For a 300x200 image, star1 ends at (-150, 30), star2
		// at (-130, -80) and star5 at (135, -56), because -200/3 truncates to -66.
		int imgBigWdh = img_jf.getMeasuredWidth();
    	int imgBigHgt = img_jf.getMeasuredHeight();
		ObjectAnimator star1Ani =doDiffStarAni(img_star1, -imgBigWdh/2, 30, 0.8f ,150);//动画1
		ObjectAnimator star2Ani =doDiffStarAni(img_star2, -imgBigWdh*2/5-10, -imgBigHgt/2+20, 1.0f,250);//动画2
		ObjectAnimator star3Ani =doDiffStarAni(img_star3, -imgBigWdh/5+10, -imgBigHgt/2-20, 0.5f,300);//动画3
		ObjectAnimator star4Ani =doDiffStarAni(img_star4, imgBigWdh/5+15, -imgBigHgt/2-10, 0.8f,100);//动画4
		ObjectAnimator star5Ani =doDiffStarAni(img_star5, imgBigWdh*5/12+10, -imgBigHgt/3+10, 0.4f,500);//动画5
		ObjectAnimator star6Ani =doDiffStarAni(img_star6, imgBigWdh/2, 80, 1f,250);//动画6
		ObjectAnimator star7Ani =doDiffStarAni(img_star7, imgBigWdh/10, -imgBigHgt/2-40, 0.8f,200);//动画7
		AnimatorSet set=new AnimatorSet();		
		// Each star keeps its own duration of 100 to 500 ms, so the set ends with star5 after 500
		// ms.
		set.playTogether(star1Ani,star2Ani,star3Ani,star4Ani,star5Ani,star6Ani,star7Ani);
		set.start();		
	}
	/**
	 * 
	 * @desc 公共方法根据传入不同的view和不同的参数生成不同的动画
	 */
	private ObjectAnimator doDiffStarAni(View diffStarView,float offsetX,float offsetY,float alpha,int duration) {
		//拼装动画
		PropertyValuesHolder pvhAlpha= PropertyValuesHolder.ofFloat("alpha",0.9f,alpha);//alpha属性
		// Each translation starts at 0, so a star begins at its layout position and ends shifted
		// by the offset while its alpha moves from 0.9 to the given value.
		PropertyValuesHolder pvhX= PropertyValuesHolder.ofFloat("translationX",0,offsetX);//x坐标偏移
		PropertyValuesHolder pvhY= PropertyValuesHolder.ofFloat("translationY",0,offsetY);//Y坐标偏移
		return ObjectAnimator.ofPropertyValuesHolder(diffStarView,pvhX,pvhY,pvhAlpha).setDuration(duration);
	}
}
