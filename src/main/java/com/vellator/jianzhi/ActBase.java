package com.vellator.jianzhi;

import android.app.Activity;

/**
 * 所有界面的基类
 */
public class ActBase extends Activity {
}
