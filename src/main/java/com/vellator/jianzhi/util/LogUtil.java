/*
 * Logs strings and numbers at error level under the tag log. None of the log methods check the
 * debug or debug_test flags.
 */
package com.vellator.jianzhi.util;

import android.util.Log;

public class LogUtil {
	public static final boolean debug = true;// 控制输出语句
	
	public static final boolean debug_test = false;//控制测试语句
	
	public static void log(String c) {
		Log.e("log", c);
	}
	
	public static void log(int c){
		Log.e("log", c+"");
	}
	
	public static void log(float c){
		Log.e("log", c+"");
	}
	public static void log(long c){
		Log.e("log", c+"");
	}

}
