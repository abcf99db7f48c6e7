package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vellator.jianzhi.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest extends AppTestBase {

	private AppStartActivity launch() throws Exception {
		final AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	private static String stored(String key) {
		return ((AppContext) RuntimeEnvironment.getApplication()).getString(key);
	}

	@Test
	public void startAsksForTheVersionStoresTheUpdateAndOpensMain() throws Exception {
		assertEquals("sd卡不可用", ShadowToast.getTextOfLatestToast());
		AppStartActivity activity = launch();

		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("true", stored("isUpdate"));
		assertEquals("2", stored("newVersionCode"));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/jianzhi-2.apk", stored("url"));
	}
}
