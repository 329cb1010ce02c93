/*
 * Loads remote images into ImageViews with Glide, optionally cropped to a circle or given rounded
 * corners by a transformation backed by Glide's bitmap pool. A null or empty url skips the request
 * entirely, so the view keeps whatever it already showed.
 */
package com.melrenex.parent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NetworkImageUtil {
	public static void setNetworkImageUrl(Context mCtx, ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url))
			Glide.with(mCtx).load(url).into(imgView);
			
	}
	
	public static void setCircleImageUrl(Context mCtx, ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url))
			Glide.with(mCtx).load(url).bitmapTransform(new CropCircleTransformation(Glide.get(mCtx).getBitmapPool())).into(imgView);
	}
	
	public static void setRoundCornerImageUrl(Context mCtx, ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url))
			Glide.with(mCtx).load(url).bitmapTransform(new RoundedCornersTransformation(Glide.get(mCtx).getBitmapPool(), 10, 0)).into(imgView);
	}
	
	public static void setRoundCornerTOPImageUrl(Context mCtx, ImageView imgView, String url) {
		if (!TextUtils.isEmpty(url)) {
		}
	}
	
}
