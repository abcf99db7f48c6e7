/*
 * Exposes two methods to page scripts through @JavascriptInterface; they open the dialer or the
 * SMS composer for a phone number that the page supplies.
 */
package com.vellator.jianzhi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * js执行类.
 */
public class JavaScriptObject {

	Context mContxt;
	WebView webView;

	public JavaScriptObject(Context c, WebView webView) {
		this.mContxt = c;
		this.webView = webView;
	}

	@JavascriptInterface
	public void toTel(String phone) {
		// ACTION_DIAL fills in the number without placing the call, and FLAG_ACTIVITY_NEW_TASK
		// lets a context that is not an Activity start it.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContxt.startActivity(phoneIntent);
	}

	@JavascriptInterface
	public void toSms(String phone) {

		Uri smsToUri = Uri.parse("smsto://" + phone);
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mContxt.startActivity(mIntent);

	}

}
