/*
 * Shows the launch splash with a half-second fade-in while it asks a remote service whether a
 * newer build is offered. It compares the reply with the installed versionCode and records the
 * result in AppContext as string flags ("url", "isUpdate", "newVersionCode") for later screens. It
 * then opens MainActivity and finishes. A failed request also moves on to MainActivity, without
 * writing the flags. onDestroy releases the splash view's background.
 */
package com.vellator.jianzhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.util.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends ActBase {

	private static final String TAG = "AppStart";

    View start;
	Bitmap mBgBitmap = null;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the root view's background, using setBackground on API 16 and later and
		// setBackgroundDrawable before that. It then recycles mBgBitmap if it holds a bitmap not
		// yet recycled. Any exception is printed rather than thrown from onDestroy.
		try{
			if(start!=null){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					start.setBackground(null);
				} else {
					start.setBackgroundDrawable(null);
				}
			}
			if(mBgBitmap!=null&&!mBgBitmap.isRecycled()){
				mBgBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When this activity is not the root of its task, it finishes at once. In that case it
		// shows no splash and sends no request.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		
		start = View.inflate(this, R.layout.start, null);
		setContentView(start);
		
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(500);
		start.startAnimation(aa);
		
		// The request starts while the fade is still running, and navigation waits on the response
		// rather than the animation. That is why the animation listener below has empty callbacks.
		redirectTo();
		
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
           
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void redirectTo(){
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		// Sets the analytics channel label and sends the query parameters qudao=-115 and
		// packageName with the version request.
		AnalyticsConfig.setChannel("huawei_old");
		params.addQueryStringParameter("qudao",-115+"");
		params.addQueryStringParameter("packageName", getPackageName());
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://service.example/api/v1/version/market", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data=responseInfo.result;
				LogUtil.log(data);
				if(data!=null){
					try {
						PackageInfo packageInfo=null;
						try {
							packageInfo=getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if(packageInfo==null){
							return;
						}
						int versionCode=packageInfo.versionCode;
						
						JSONObject jsonObject=new JSONObject(data);
						
						int state=jsonObject.getInt("state");
						String url=jsonObject.getString("url");
						
						int newVersionCode;
						// Either key spelling in the reply is accepted. If neither is present, the
						// value 1 is used, so the update test below passes only when the installed
						// versionCode is 0 or less.
						if(jsonObject.has("versioCode")){
							newVersionCode=jsonObject.getInt("versioCode");
						}else if(jsonObject.has("versionCode")){
							newVersionCode=jsonObject.getInt("versionCode");
						}else{
							newVersionCode=1;
						}
						
						AppContext appContext=(AppContext)getApplicationContext();
						appContext.setString("url", url);
						// For example, with installed versionCode 5, a reply of state 1,
						// versionCode 7 and a non-empty url stores isUpdate "true" and
						// newVersionCode "7". A reply of 5, or a state other than 1, stores
						// "false".
						if(state==1&&newVersionCode>versionCode&&url!=null&&!"".equals(url)){
							appContext.setString("isUpdate","true");
							appContext.setString("newVersionCode",String.valueOf(newVersionCode));
						}else{
							appContext.setString("isUpdate","false");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			        Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivity(intent);
			        finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the flags in AppContext are left as earlier runs wrote them.
				Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
