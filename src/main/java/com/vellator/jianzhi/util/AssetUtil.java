/*
 * Reads a whole file from the app's assets into a string decoded as UTF-8, and returns an empty
 * string when the file cannot be opened or read.
 */
package com.vellator.jianzhi.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetUtil {

    /**
     * 获取Assets目录下的指定文件的String类型。
     */
    public static String getFromAssets(Context context, String path) {
        String result = "";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(path);
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            return result;
        } catch (Exception e) {
            // Errors are only printed. The stream is still closed in finally, and the caller gets
            // an empty string, which looks the same as an empty asset.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
