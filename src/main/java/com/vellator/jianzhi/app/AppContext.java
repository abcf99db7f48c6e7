/*
 * Application subclass that, at process start, binds the AppConfig singleton to the application
 * context and shows a toast when external storage is not mounted. It also offers helpers for
 * network state, package info and SDK level checks, and forwards string storage and SIM-card
 * checks to AppConfig.
 */
package com.vellator.jianzhi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局应用程序类：用于保存和调用全局应用配置
 *
 */
public class AppContext extends Application {

    AtomicBoolean isCloseHttp = new AtomicBoolean(false);
    public static final String API = "http://version.example/api/v1/version/market";
    public static final String API_JIANZHI="http://parttime.example/";
    public static final boolean isGame=false;
    /**
     * Checks only the direct superclass. For example, A extends FragmentActivity gives true, but B
     * extends A gives false.
     */
    public static boolean checkContextIsActivity(Class<?> mClass)
    {
        Type genericSuperclass = mClass.getGenericSuperclass();
        if(genericSuperclass==Activity.class)
        {
            return true;
        }
        return genericSuperclass==FragmentActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {//初始化 获取手机信息
        // This is the first AppConfig call, so the singleton keeps the Application context rather
        // than an activity.
        this.getAppConfig();
        if(!Environment.getExternalStorageState().equals(    
                Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(this, "sd卡不可用", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    public boolean isNetworkConnected() {
 		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
 		// A network that is still connecting counts as connected.
 		return info != null && info.isConnectedOrConnecting();
 	}

	/**
	 * 获取App安装包信息
	 *
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Never returns null. A failed lookup yields an empty PackageInfo.
		if (info == null)
			info = new PackageInfo();
		return info;
	}
	
	//检查是否兼容当前系统
	public static boolean isMethodsCompat(int VersionCode) {
		// For example, running on SDK 21 with VersionCode 19 returns true.
		int currentVersion = Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}
	
	public AppConfig getAppConfig(){
		return AppConfig.getAppConfig(this);
	}
	
	
	public boolean isMobileCardAble(){
		return AppConfig.getAppConfig(this).gethasIccCard();
	}
	public void setString(String key,String val){
		AppConfig.getAppConfig(this).setString(key, val);
	}
	
	public String getString(String key){
		return AppConfig.getAppConfig(this).getString(key);
	}

}
