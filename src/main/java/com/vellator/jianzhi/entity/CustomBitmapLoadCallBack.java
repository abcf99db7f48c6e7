/*
 * Shows each bitmap that xUtils finishes loading by fading it into the target ImageView. A
 * two-layer TransitionDrawable goes from a transparent layer to the bitmap over 500 ms, and
 * loading-progress callbacks are accepted and ignored.
 */
package com.vellator.jianzhi.entity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 自定义bitmapUtil加载完成的回调监听
 */
public class CustomBitmapLoadCallBack extends
		DefaultBitmapLoadCallBack<ImageView> {
	/**
	 * Static, so every fade in every view starts from this same transparent drawable object as its
	 * first layer.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);

	/**
	 * 渐显
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// Every completed load fades in the same way; uri, config and the load source are not
		// consulted.
		fadeInDisplay(container, bitmap);
	}

	@Override
	public void onLoading(ImageView container, String uri,
			BitmapDisplayConfig config, long total, long current) {
	}

}
