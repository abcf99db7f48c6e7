/*
 * Lazily builds one shared xUtils BitmapUtils loader, configured with the launcher icon as the
 * loading and failure placeholder, RGB_565 decoding and a maximum bitmap size taken from the
 * screen size. getBitmapUtil creates the holder on its first call, and getBitmapUtils returns the
 * shared loader.
 */
package com.vellator.jianzhi.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellator.jianzhi.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

/**
 * 功能：bitmap
 */
public class BitmapUtil {
    private static volatile BitmapUtil bitmapUtil;
    private static Context mContext;
    private static BitmapUtils bitmapUtils;

    public static BitmapUtil getBitmapUtil(Context context) {
        if (bitmapUtil == null)
            syncInit(context);
        return bitmapUtil;
    }

    public BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    private static synchronized void syncInit(Context context) {
        if (bitmapUtil == null) {
            // Only the context from the first call is kept; contexts passed on later calls are
            // ignored.
            mContext = context;

            bitmapUtils = new BitmapUtils(mContext); // 缓存路径可以直接放String类型
            bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher); // 默认背景图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher); // 加载失败的背景图片

            // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext).scaleDown(3));
            bitmapUtil = new BitmapUtil();
        }
    }

}
