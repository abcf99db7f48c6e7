/*
 * Holds shared integer codes for activity requests and for list-view actions, data types and
 * loading states. It also has static helpers that show toasts and switch from one activity to
 * another.
 */
package com.vellator.jianzhi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.vellator.jianzhi.app.AppContext;

public class UIHelper {

	private static final String TAG = "UIHelper";

	public final static int REQUEST_CODE_FOR_RESULT = 0x01;
	public final static int REQUEST_CODE_FOR_REPLY = 0x02;

	/**
	 * The groups reuse the values 1 to 7, so a code only has meaning within the group it is
	 * compared against.
	 */
	public final static int LISTVIEW_ACTION_INIT = 0x01;
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	public final static int LISTVIEW_DATATYPE_NEWS = 0x01;
	public final static int LISTVIEW_DATATYPE_BLOG = 0x02;
	public final static int LISTVIEW_DATATYPE_POST = 0x03;
	public final static int LISTVIEW_DATATYPE_TWEET = 0x04;
	public final static int LISTVIEW_DATATYPE_ACTIVE = 0x05;
	public final static int LISTVIEW_DATATYPE_MESSAGE = 0x06;
	public final static int LISTVIEW_DATATYPE_COMMENT = 0x07;

	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;




	public void showRoundProcessDialog(final AppContext mContext, int type) {
	}

	public static void ToastMessage(Context context, String msg) {
		// A null context or message makes this do nothing, and exceptions from building or showing
		// the toast are only printed.
		if (context != null && msg != null) {
			try {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重载
	 */
	public static void ToastMessage(Context cont, int msg) {
		// Here msg is a string resource id, not text.
		if (cont != null) {
			Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void ToastMessage(Context cont, String msg, int time) {
		if (cont != null && msg != null) {
			// time goes straight to Toast as its duration, such as LENGTH_SHORT or LENGTH_LONG.
			Toast.makeText(cont, msg, time).show();
		}
	}

	public static void showActivity(Activity cont, Class activity){
		cont.startActivity(new Intent(cont, activity));
		// Finishing the caller after starting the target removes the caller from the back stack,
		// so pressing Back does not return to it.
		cont.finish();
	}

}
