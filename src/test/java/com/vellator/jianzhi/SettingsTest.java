/*
 * Robolectric tests of the app's settings store and the device queries it answers. Each test reads
 * AppConfig through the running AppContext, and each check writes a value with one setter and
 * reads it back with the matching getter. Cached entries must respect their lifetime in seconds.
 * Device, network and screen values must follow what the shadowed Android services report. JUnit
 * builds a new test instance for every method, so the config field is read again for each test.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vellator.jianzhi.app.AppConfig;
import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
	/**
	 * The cast holds only while the runner starts the app's own AppContext as the Application.
	 */
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private final AppConfig config = app.getAppConfig();

	@Test
	public void stringsAreMirroredInMyKeysAndRemovedFromBoth() {
		app.setString("city", "北京");
		// clearString empties the stored strings, yet the value set through the AppContext still
		// reads back, so the test expects app.setString to keep a copy in the my_keys table too.
		// removeString then drops it from both, and a missing key reads as an empty string.
		config.clearString();
		assertEquals("北京", app.getString("city"));
		config.removeString("city");
		assertEquals("", app.getString("city"));

		// Raw SQL inserted into my_keys must be visible through getString, and a statement that is
		// not SQL must not throw out of execuSql.
		config.execuSql("insert into my_keys (key_id, content) values ('x', 'y')");
		assertEquals("y", config.getString("x"));
		config.execuSql("not sql");

		config.setLong("l", 5L);
		config.setInt("i", 6);
		config.setBoolean("b", true);
		assertEquals(5L, config.getLong("l"));
		assertEquals(6, config.getInt("i"));
		assertTrue(config.getBoolean("b"));
		// An int that was never stored reads as 0.
		assertEquals(0, config.getInt("none"));

		config.setSessionId("s1");
		assertEquals("s1", config.getSessionId());
		// isStart stays false until setIsStart marks the app as started.
		assertFalse(config.isStart(app));
		config.setIsStart(app);
		assertTrue(config.isStart(app));
	}

	@Test
	public void aNewProcessDropsTheCookie() throws Exception {
		config.setCookie("c1");
		assertEquals("c1", config.getCookie());
		// Setting the static appConfig field to null makes getAppConfig build a new instance, as a
		// fresh process would. The test expects the earlier cookie to read as an empty string
		// there.
		setStatic(AppConfig.class, "appConfig", null);
		assertEquals("", AppConfig.getAppConfig(app).getCookie());
	}

	@Test
	public void cachesExpireAndObjectsRoundTrip() {
		config.setCache("fresh", "v", 60);
		// A lifetime of -1 seconds is already past, so "old" reads as empty from getCache, and
		// getString under the same key is empty too.
		config.setCache("old", "v", -1);
		assertEquals("v", config.getCache("fresh"));
		assertEquals("", config.getCache("old"));
		assertEquals("", config.getString("old"));
		// 30 * 24 * 3600 is 2,592,000 seconds. In milliseconds that is 2,592,000,000, above
		// Integer.MAX_VALUE, so this checks that a month-long lifetime still reads back.
		config.setCache("month", "v", 30 * 24 * 3600);
		assertEquals("v", config.getCache("month"));

		City city = new City();
		city.setName("上海");
		config.setObject("o", city);
		assertEquals("上海", ((City) config.getObject("o")).getName());
		config.removeObject("o");
		assertNull(config.getObject("o"));

		config.setCacheObject("fresh", city, 60);
		config.setCacheObject("old", city, -1);
		assertEquals("上海", ((City) config.getCacheObject("fresh")).getName());
		assertNull(config.getCacheObject("old"));
		// clearObject must also drop objects stored through setCacheObject, which are read here
		// with getObject.
		config.clearObject();
		assertNull(config.getObject("fresh"));
	}

	@Test
	public void deviceAndNetworkInfo() {
		// Before the shadowed TelephonyManager has a device id, getImei still gives a 36-character
		// value rather than an empty one.
		assertEquals(36, config.getImei().length());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("861234");
		shadowOf(phone).setSubscriberId("460001");
		assertEquals("861234", config.getImei());
		assertEquals("460001", config.getImsi());
		assertEquals(Build.MODEL, config.getPhoneModel());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", config.getAndroidId());
		// The shadowed phone reports no SIM card, and isMobileCardAble must agree with
		// gethasIccCard.
		assertFalse(config.gethasIccCard());
		assertEquals(config.gethasIccCard(), app.isMobileCardAble());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the type is "none". A Wi-Fi network counts as connected even
		// while it is still CONNECTING.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", config.getNetType());
		assertFalse(app.isNetworkConnected());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertEquals("WIFI", config.getNetType());
		assertTrue(app.isNetworkConnected());

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		String ssid = wifi.getConnectionInfo().getSSID();
		// getNetAll joins type, MAC address and SSID with commas and strips the SSID's double
		// quotes. getWifiName joins SSID and BSSID with a semicolon and turns double quotes into
		// single ones.
		assertEquals("WIFI," + wifi.getConnectionInfo().getMacAddress() + "," + ssid.replace("\"", ""),
				config.getNetAll());
		assertEquals((ssid + ";" + wifi.getConnectionInfo().getBSSID()).replace("\"", "'"), config.getWifiName());
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		// A mobile network with no extra info reads as CMNET. An extra info of "cmwap" comes back
		// upper-cased as the type.
		assertEquals("CMNET", config.getNetType());
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals("CMWAP", config.getNetType());

		assertEquals(1, app.getPackageInfo().versionCode);
		// isMethodsCompat is true for a level at or below the running SDK and false for one above
		// it.
		assertTrue(AppContext.isMethodsCompat(Build.VERSION_CODES.N));
		assertFalse(AppContext.isMethodsCompat(Build.VERSION.SDK_INT + 1));
		assertTrue(AppContext.checkContextIsActivity(ActBase.class));
		assertFalse(AppContext.checkContextIsActivity(MainActivity.class));

		Activity activity = Robolectric.setupActivity(Activity.class);
		// getValueAtScreen stores the activity's display size in the static fields screenWidth and
		// screenHeigh.
		config.getValueAtScreen(activity);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppConfig.screenWidth);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, AppConfig.screenHeigh);
	}
}
