/*
 * Checks the launch screen: it fades in, asks a server for the latest version, stores the answer
 * as strings under "isUpdate", "newVersionCode" and "url", then opens MainActivity and finishes,
 * whether or not an answer came; reply() swaps in a server with a fixed body.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.animation.AlphaAnimation;

import com.vellator.jianzhi.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest extends AppTestBase {

	/**
	 * Checks that the fade is attached right after create, then runs the activity to visible and
	 * waits until the next activity has been started.
	 */
	private AppStartActivity launch() throws Exception {
		ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		final AppStartActivity activity = controller.get();
		assertTrue(activity.start.getAnimation() instanceof AlphaAnimation);
		controller.start().resume().visible();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	private static String stored(String key) {
		return ((AppContext) RuntimeEnvironment.getApplication()).getString(key);
	}

	@Test
	public void startAsksForTheVersionStoresTheUpdateAndOpensMain() throws Exception {
		// This toast exists before launch() runs, so it comes from application start, not from
		// this activity.
		assertEquals("sd卡不可用", ShadowToast.getTextOfLatestToast());
		AppStartActivity activity = launch();

		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("true", stored("isUpdate"));
		assertEquals("2", stored("newVersionCode"));
		// The stored url contains the stub server's port, so it differs from run to run.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/jianzhi-2.apk", stored("url"));
	}

	@Test
	public void theVersionAnswerDecidesTheFlags() throws Exception {
		// Each reply is followed by a fresh launch; state 0 stores isUpdate false and the empty
		// url as given.
		reply("{\"state\":0,\"url\":\"\",\"versionCode\":5}");
		assertTrue(launch().isFinishing());
		assertEquals("false", stored("isUpdate"));
		assertEquals("", stored("url"));

		reply("{\"state\":1,\"url\":\"http://service.example/a.apk\",\"versionCode\":1}");
		launch();
		assertEquals("false", stored("isUpdate"));
		assertEquals("http://service.example/a.apk", stored("url"));

		// This reply spells its key versioCode, and it is this reply that sets isUpdate to true
		// and stores 3.
		reply("{\"state\":1,\"url\":\"http://service.example/b.apk\",\"versioCode\":3}");
		launch();
		assertEquals("true", stored("isUpdate"));
		assertEquals("3", stored("newVersionCode"));
	}

	@Test
	public void aReplyWithoutUrlStoresNothingButStillOpensMain() throws Exception {
		// Without a url key nothing is written, so every stored value reads back as empty, yet
		// MainActivity still opens.
		reply("{\"state\":1,\"versionCode\":3}");
		AppStartActivity activity = launch();
		assertTrue(activity.isFinishing());
		assertEquals("", stored("isUpdate"));
		assertEquals("", stored("url"));
	}

	@Test
	public void withoutAServerMainStillOpens() throws Exception {
		// A proxy port where nothing listens makes the version request fail at once.
		useProxy(closedPort());
		AppStartActivity activity = launch();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("", stored("isUpdate"));
	}

	@Test
	public void aSecondLaunchOnTopOfATaskFinishesAtOnce() {
		ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class);
		// When the activity is not the task root, it finishes during create before its views are
		// set up, so start stays null and nothing is launched.
		shadowOf(controller.get()).setIsTaskRoot(false);
		controller.create();
		assertTrue(controller.get().isFinishing());
		assertNull(controller.get().start);
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}
}
