/* Replacement for xUtils 2's BitmapDisplayConfig: the format and largest size an image is decoded to. */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {
	public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	public BitmapSize bitmapMaxSize;
}
