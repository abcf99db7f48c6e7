/*
 * Keeps app-wide settings and cached values for the process in one lazily created instance, backed
 * by two SharedPreferences files and a SQLite key/value table. Strings go to the "sp" preferences
 * file and, when not null, are also copied into the my_keys table, which getString reads back when
 * the preference is empty. Serialized objects go Base64-encoded into a separate "base64" file.
 * Timed cache entries pair a value with a "<key>_time" long that holds its expiry in milliseconds.
 * Each table method here borrows the shared database from DatabaseHelper and returns it through
 * closeDb, so the helper's open count stays balanced.
 */
package com.vellator.jianzhi.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.UUID;

@SuppressLint("NewApi")
public class AppConfig 
{
	
	/**
	 * Volatile because getAppConfig reads it without a lock: a thread that sees it non-null also
	 * sees the fully built instance.
	 */
	private static volatile AppConfig appConfig = null;
	/**
	 * Set once, by the first successful init. Every preference, system-service and database call
	 * goes through it, so getAppConfig must run before any instance method is used.
	 */
	@SuppressLint("NewApi")
	private static Context mContext;
	
	/**
	 * Compared against the raw NetworkInfo.getType() value in getNetType.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * The getters and setters below use the same literal strings, so changing a constant here does
	 * not change the key that is stored.
	 */
	public static final String CONF_USERID = "userId";
	public static final String CONF_COOKIE = "cookie";
	public static final String CONF_JSESSIONID = "MY_JSESSIONID";
	public static final String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	////手机的信息
	private TelephonyManager telephonyManager ;
	/**
	 * Static and zero until getValueAtScreen has run at least once.
	 */
	public static int screenWidth = 0;
	public static int screenHeigh = 0;
	
	/**
	 * Rechecks the instance under the class lock, so two racing first callers build only one
	 * instance.
	 */
	private static synchronized void syncInit(Context context)
	{
		if (appConfig == null)
		{
			mContext = context;
			AppConfig config = new AppConfig();
			// The table must exist before removeString runs, because removeString also deletes
			// from my_keys.
			config.initKeyValueDB();
			// Drops any stored cookie from both the preferences and the table on the first init in
			// each process, so it does not carry over a restart.
			config.removeString("cookie");
			//初始化手机信息
			config.telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Published only after setup is finished, so the lock-free check in getAppConfig never
			// hands out a half-built instance.
			appConfig = config;
		}
	}

	/**
	 * Fast path with no lock. Only the first caller's context is kept; later contexts are ignored.
	 */
	public static AppConfig getAppConfig(Context context)
	{
		if (appConfig == null)
		{
			syncInit(context);
		}
		return appConfig;
	}
	
	public void getValueAtScreen(Activity activity)
	{
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeigh = display.heightPixels;
	}
	
	/**
	 * The default preferences file, separate from the "sp" file that the other accessors use.
	 */
	public SharedPreferences getSharedPreferences(Context ctx){
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	/**
	 * Returns false until setIsStart has been called once.
	 */
	public boolean isStart(Context ctx){
		return getSharedPreferences(ctx).getBoolean("isStart", false);
	}
	public void setIsStart(Context ctx)
	{
		getSharedPreferences(ctx).edit().putBoolean("isStart", true).commit();
	}
	public String getCookie()
	{
		return getString("cookie");
	}
	
	public void setCookie(String cookie)
	{
		setString("cookie", cookie);
	}
	
	public String getSessionId()
	{
		return getString("MY_JSESSIONID");
	}
	
	public void setSessionId(String sessionId)
	{
		setString("MY_JSESSIONID", sessionId);
	}
	
	/**
	 * The expiry is now plus second*1000L. The long multiplier avoids int overflow. Example:
	 * second=60 at now=1,000,000 ms stores 1,060,000.
	 */
	public void setCache(String key,String value,int second){
		this.setString(key, value);
		this.setLong(key+"_time", System.currentTimeMillis() + (second*1000L));
	}
	/**
	 * A missing "_time" reads as 0, which is always in the past, so an unknown key returns "". An
	 * expired key is removed from both stores and also returns "".
	 */
	public String getCache(String key){
		long time=this.getLong(key+"_time");
		if(time<System.currentTimeMillis()){
			this.removeString(key);
			return "";
		}
		String str=this.getString(key);
		return str;
	}
	public void setCacheObject(String key,Object value,int second){

		this.setObject(key, value);
		this.setLong(key+"_time", System.currentTimeMillis() + (second*1000L));
	}
	/**
	 * 获取存储过的值
	 * @param key
	 * @return
	 */
	public Object getCacheObject(String key){
		// Works like getCache, but returns null when the key is expired or was never timed. It
		// removes only the object, not its "_time" entry.
		long time=this.getLong(key+"_time");
		if(time<System.currentTimeMillis()){
			this.removeObject(key);
			return null;
		}
		return this.getObject(key);
	}
	/**
	 * 存储各种值
	 * @param key
	 * @param value
	 */
	public void setString(String key, String value)
	{
		// Writes the preference first, then mirrors non-null values into my_keys by
		// update-or-insert. Any failure is printed and swallowed.
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		try {  
			Editor  editor = sp.edit();  
			editor.putString(key, value);
			editor.commit();
			// A null value removes the preference, because SharedPreferences treats
			// putString(null) as remove. Any existing table row is left as it was, and getString
			// will then return that row.
			if(value!=null){
				this.insertKeyValue(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setLong(String key, long value)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		try {  
			Editor  editor = sp.edit();  
			editor.putLong(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * A missing key returns 0, the same as a stored 0.
	 */
	public long getLong(String key){
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		long l=0;
		try {  
			l= sp.getLong(key, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return l;

	}
	
	public void setInt(String key, int value)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		try {  
			Editor  editor = sp.edit();  
			editor.putInt(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * A missing key returns 0.
	 */
	public int getInt(String key){
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		int l=0;
		try {  
			l= sp.getInt(key, 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	/**
	 * If the preference is missing or "", the table is used as a fallback. An unknown key
	 * therefore gives "", and null comes back only when an exception is thrown.
	 */
	public String getString(String key)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		String str=null;
		try {  
			str= sp.getString(key, "");
		  if("".equals(str)){
			  str=this.getKeyValue(key);
		  }

		} catch(Exception e) {
			e.printStackTrace();
			str=null;
		}
		return str;
	}
	
	/**
	 * Removes the key from both the preferences and the my_keys table.
	 */
	public void removeString(String key)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		Editor  editor = sp.edit();  
		editor.remove(key);
		editor.commit();
		this.removeKeyValue(key);
	}
	
	public void setBoolean(String key, boolean value)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		try {  
			Editor  editor = sp.edit();  
			editor.putBoolean(key, value);
			editor.commit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public boolean getBoolean(String key)
	{
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		boolean value=false;
		try {  
			value= sp.getBoolean(key, false);
		} catch(Exception e) {
			e.printStackTrace();
		} 
		return value;
		
	}
	/**
	 * Clears only the "sp" file. Rows in my_keys survive, so getString still returns those values
	 * afterwards.
	 */
	public void clearString(){
		SharedPreferences sp = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	/**
	 * 存入对象
	 * @param key
	 * @param value
	 */
	public void setObject(String key, Object value)
	{
		SharedPreferences objectSp = mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
	    //创建字节输出流
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream out = null;
		// A value that is not Serializable makes writeObject throw NotSerializableException, which
		// is an IOException. It is caught here, so nothing is stored and any older value stays in
		// place.
		try {
			//创建序列化输出流
			out = new ObjectOutputStream(baos);
			
			//输出
			out.writeObject(value);
			
		    //编码
		    String objectVal = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
		    
			SharedPreferences.Editor editor = objectSp.edit();
			editor.putString(key, objectVal);
			editor.commit();
		} catch (IOException e) { 
			e.printStackTrace();
		} finally {
			try {
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	


	}
	
	/**
	 * 获取对象
	 * @param key
	 * @return
	 */
	public Object getObject(String key)
	{
		SharedPreferences sp = mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
		String productBase64 = sp.getString(key, "");

		//读取字节
	    Object obj = null;
	    // A missing key reads as "", so this returns null.
	    if("".equals(productBase64) || productBase64 == null){
	    	return null;
	    }
	    
	    byte[] base64 = Base64.decode(productBase64.getBytes(),Base64.DEFAULT);


	    //封装到字节流
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64);
	    ObjectInputStream in = null;
	    // Any decode or class-loading failure is printed, and the method returns null.
	    try {
	        //再次封装
	        in = new ObjectInputStream(bais);
	        
	        //读取对象
	        obj = in.readObject();
	    } catch (StreamCorruptedException e) { 
	        e.printStackTrace();
	    } catch (IOException e) { 
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if(bais != null){
					bais.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
	    return obj;
	}
	/**
	 * Removes only the serialized object. The "_time" entry written by setCacheObject stays in
	 * "sp".
	 */
	public void removeObject(String key){
		SharedPreferences sp = mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}
	
	public void clearObject()
	{
		SharedPreferences sp = mContext.getSharedPreferences("base64",Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	/**
	 * 进行数据库的操作
	 */
	public SQLiteDatabase getWritableDatabase(){
		// Each call adds one to the helper's open count, so it must be paired with a closeDb that
		// passes a non-null database.
		return DatabaseHelper.getInstance(mContext).getWritableDatabase2();
	}
	
	public SQLiteDatabase getReadableDatabase(){
		return DatabaseHelper.getInstance(mContext).getReadableDatabase2();
	}
	 /**
	  * The helper is released only when a database was actually obtained. Callers that failed
	  * before opening therefore don't close a database that someone else is still using.
	  */
	 public void  closeDb(SQLiteDatabase db,Cursor cursor){
	  if(cursor!=null){
		  cursor.close();
	  }
	  if(db!=null){
		  DatabaseHelper.getInstance(mContext).closeDatabase();
	  }
	}
	 
	public String  getKeyValue(String key){
		Cursor cursor=null;
		SQLiteDatabase db=null;
		try {
			db =this.getReadableDatabase(); 
			// Parameter binding handles any key string without quoting.
			cursor=db.rawQuery("select content from my_keys  where key_id=?", new String[]{key});
			if(cursor.moveToFirst()){
				  
				   return cursor.getString(cursor.getColumnIndex("content"));
			 }
			return "";
		} catch (Exception e) {
			 e.printStackTrace();
		}finally{
			// Runs even after the return inside the try, so the borrowed database is always handed
			// back.
			this.closeDb(db, cursor);
		}
		return "";
	}
	public  void insertKeyValue(String key,String value){
		SQLiteDatabase db=null;
		try {
		    db=this.getWritableDatabase();
		    ContentValues values = new ContentValues(); 
		    values.put("content", value); 
		    // Upsert: it updates the existing row, and inserts a new one only when no row matched.
		    // The key_id primary key keeps keys unique.
		    int s=db.update("my_keys", values,"key_id=?",new String[]{key});
		    if(s==0){
		    	 ContentValues values2 = new ContentValues(); 
		         values2.put("content", value); 
		         values2.put("key_id", key); 
		         db.insert("my_keys", null, values2); 
		    }
		} catch (Exception e) {
			 e.printStackTrace();
		}finally{
			this.closeDb(db, null);
		}
	}
	public  void initKeyValueDB(){
		SQLiteDatabase db=null;
		try {
		   db=this.getWritableDatabase();   
		   // The table is created here, not in DatabaseHelper.onCreate. IF NOT EXISTS makes the
		   // repeated call on each process start harmless.
		   db.execSQL("create TABLE IF NOT EXISTS my_keys (key_id varchar(64)    PRIMARY KEY ,  content  varchar(3000)  ) ");  
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			this.closeDb(db, null);
		}
	}
	
	public  void removeKeyValue(String key){
		SQLiteDatabase db=null;
		try {
			// A null key skips the database, db stays null, and closeDb then leaves the open count
			// untouched.
			if(key!=null){
				db=this.getWritableDatabase();
				db.execSQL("delete from my_keys where  key_id=? ", new Object[]{key});
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}finally{
			this.closeDb(db, null);
		}
	}
	/**
	 * Errors from the statement are discarded without logging. The database is still handed back
	 * in finally.
	 */
	public void execuSql(String sql){
		SQLiteDatabase db = null;
	    try {
	    	db =this.getWritableDatabase();  
	        db.execSQL(sql);
	    } catch(Exception e) {
	    } finally {
	    	this.closeDb(db, null);
	    }
	}
    /**
     * 取手机的数据
     * @return
     */
	public String getImei()
	{
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei=tm.getDeviceId(); 
        // With no device id, a new random UUID is returned, so the value differs on every call.
        if(imei==null || "".equals(imei)){
        	imei=UUID.randomUUID().toString();
        }
        return imei;
	}
	public String getImsi()
	{
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // May be null when no subscriber id is available.
        String imsi=tm.getSubscriberId();
        return imsi;
	}
	//获取手机型号
	public String getPhoneModel(){
		return Build.MODEL;
	}
	public String getAndroidId(){
		String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}
	/**
	 * The raw NetworkInfo.getType() value is compared with 1, 2 and 3; mobile data (0) gives CMWAP
	 * on the cmwap access point, else CMNET. Any other type, and having no active network, yields "none".
	 */
	public String getNetType(){
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String netType="none";
		if (info != null) {
		  int nType = info.getType();
		  if (nType == NETTYPE_WIFI) {
		    netType="WIFI";
		  }
		  else if (nType == NETTYPE_CMWAP) {
		    netType="CMWAP";
		  }
		  else if (nType == NETTYPE_CMNET) {
		    netType="CMNET";
		  }
		  else if (nType == ConnectivityManager.TYPE_MOBILE) {
		    netType="cmwap".equalsIgnoreCase(info.getExtraInfo()) ? "CMWAP" : "CMNET";
		  }
		}
		return netType;
	}
	public String getNetAll()
	{
	    // The result has the form "type,mac,ssid", with every double quote removed. For example,
	    // "WIFI,<mac>,<ssid>".
	    String nettype=getNetType()+","+getMacAddress();
		nettype=nettype.replaceAll("\"", "");
		return nettype;
		
	}
	public boolean gethasIccCard(){
		// Uses the TelephonyManager captured in syncInit.
		return telephonyManager.hasIccCard();
	}
	/**
	 * 获取mac地址和连接的wifi名称
	 * 
	 * @return
	 */
	private String getMacAddress() {
		// Returns "" when the Wi-Fi service is missing or any exception is thrown. Otherwise it
		// returns "mac,ssid".
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo connectionInfo = wifiManager.getConnectionInfo();
				macAddress = connectionInfo.getMacAddress();
				macAddress+=","+connectionInfo.getSSID();
			}
		} catch (Exception e) {
		}
		return macAddress;
	}
	public String getWifiName() {
		String wifiname = "";
		try {
			WifiManager wifimanger = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifimanger.getConnectionInfo();
			if (null != info) {
				// The result has the form "SSID;BSSID", with double quotes turned into single
				// quotes. It returns "" on failure.
				wifiname = info.getSSID() + ";" + info.getBSSID();
				wifiname =wifiname.replace("\"", "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiname;
	}
	
	
	
}
