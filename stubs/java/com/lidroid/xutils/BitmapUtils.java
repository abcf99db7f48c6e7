/*
 * Replacement for xUtils 2's BitmapUtils, written from this app's callers: shows the loading image,
 * fetches and decodes the image on a worker thread in the configured format, scaled down to the
 * configured size, then hands it to the callback on the main thread; on failure it shows the
 * load-failed image. No cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapSize;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BitmapUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private int loadingImage;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		config.bitmapMaxSize = BitmapCommonUtils.getScreenSize(context);
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
		config.bitmapConfig = bitmapConfig;
	}

	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		config.bitmapMaxSize = maxSize;
	}

	public <T extends View> void display(final T container, final String uri,
			final DefaultBitmapLoadCallBack<T> callBack) {
		showImage(container, loadingImage);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] data = HttpUtils.fetch(HttpRequest.HttpMethod.GET, uri);
					final Bitmap bitmap = decode(data);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// onLoading is called once, after the whole image is fetched, with
							// total and current both the full size, whereas xUtils reports
							// progress during the download.
							callBack.onLoading(container, uri, config, data.length, data.length);
							callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
						}
					});
				} catch (Exception e) {
					// On failure no callback method runs and only the failed image is shown,
					// whereas xUtils calls the callback's onLoadFailed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showImage(container, loadFailedImage);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= config.bitmapMaxSize.getWidth()
				&& options.outHeight / (sample * 2) >= config.bitmapMaxSize.getHeight()) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config.bitmapConfig;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image");
		}
		return bitmap;
	}

	private static void showImage(View container, int resId) {
		if (resId != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(resId);
		}
	}
}
