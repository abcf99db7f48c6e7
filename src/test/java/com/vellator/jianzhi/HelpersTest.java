/*
 * Exercises the small helpers: the channel name read from the APK, the toast and activity helpers,
 * asset reading, the log helper and the shared database helper's open and close counting.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vellator.jianzhi.app.DatabaseHelper;
import com.vellator.jianzhi.util.AssetUtil;
import com.vellator.jianzhi.util.ChanelUtil;
import com.vellator.jianzhi.util.LogUtil;
import com.vellator.jianzhi.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theChannelComesFromTheApkOrDefaultsToM360() throws Exception {
		assertEquals("m360", ChanelUtil.getCustomChannelInfo(app));
		File apk = File.createTempFile("channel", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/channel_info"));
			zip.write("huawei\nsecond line\n".getBytes(StandardCharsets.UTF_8));
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
		// Once sourceDir points at a zip holding META-INF/channel_info, only the first line of
		// that entry is returned.
		assertEquals("huawei", ChanelUtil.getCustomChannelInfo(app));
	}

	@Test
	public void toastsAndShowActivity() {
		UIHelper.ToastMessage(app, "保存成功");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// A null message is still shown as a toast rather than skipped.
		UIHelper.ToastMessage(app, (String) null);
		assertEquals(2, ShadowToast.shownToastCount()); // with the start's "sd卡不可用"
		// The overload that takes a resource id looks up the string before showing it.
		UIHelper.ToastMessage(app, R.string.app_name);
		assertEquals("兼职", ShadowToast.getTextOfLatestToast());

		Activity activity = Robolectric.setupActivity(Activity.class);
		// showActivity starts the target and also finishes the calling activity.
		UIHelper.showActivity(activity, MainActivity.class);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void assetsLogsAndTheSharedDatabase() {
		assertTrue(AssetUtil.getFromAssets(app, "json_06.txt").contains("快递分拣员"));
		// A missing asset yields an empty string rather than an exception.
		assertEquals("", AssetUtil.getFromAssets(app, "json_00.txt"));

		// log() accepts any value and writes its string form at ERROR level under the tag "log".
		LogUtil.log(42);
		ShadowLog.LogItem last = ShadowLog.getLogsForTag("log").get(ShadowLog.getLogsForTag("log").size() - 1);
		assertEquals(Log.ERROR, last.type);
		assertEquals("42", last.msg);

		// The helper behaves as an open counter: the write and read calls share one database, the
		// first close leaves it open because it was opened twice, the second close really closes
		// it, and a later open gives a new instance.
		DatabaseHelper helper = DatabaseHelper.getInstance(app);
		SQLiteDatabase first = helper.getWritableDatabase2();
		assertSame(first, helper.getReadableDatabase2());
		helper.closeDatabase();
		assertTrue(first.isOpen());
		helper.closeDatabase();
		assertFalse(first.isOpen());
		assertNotSame(first, helper.getWritableDatabase2());
		helper.closeDatabase();
	}
}
