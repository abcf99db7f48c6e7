package com.vellator.jianzhi.util;

/**
 * 定位工具（MainActivity 只持有它的字段）
 */
public class GPSUtil {
}
