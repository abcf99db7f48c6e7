/*
 * Robolectric tests of the app-update download against local HTTP servers. Each test checks that
 * the APK bytes are saved under lbwall/fileCache and that an ACTION_VIEW intent for the package
 * installer follows. The @Before step mounts external storage and grants write permission, so the
 * download has somewhere to go. installer() waits because the download finishes off the test
 * thread.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.ui.dialog.DownAppAlert2;
import com.vellator.jianzhi.ui.dialog.UpdateDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {
	private AppContext app;
	private String apkUrl;
	private byte[] apk;
	private File saved;

	@Before
	public void storage() throws Exception {
		app = (AppContext) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		apkUrl = "http://127.0.0.1:" + server.getPort() + "/files/jianzhi-2.apk";
		// The expected APK bytes come from stubs/server/data and are compared byte for byte with
		// the saved file.
		apk = Files.readAllBytes(new File("stubs/server/data/jianzhi-2.apk").toPath());
		// The downloads are expected at lbwall/fileCache/2_xsz.apk, which is the version code 2
		// joined to xsz.apk by an underscore.
		saved = new File(Environment.getExternalStorageDirectory(), "lbwall/fileCache/2_xsz.apk");
	}

	private static Intent installer(final Activity activity) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can then
		// take it and check its action and MIME type.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent;
	}

	@Test
	public void theUpdateDialogDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// These stored strings make MainActivity show the UpdateDialog at start-up, pointing it at
		// the local APK as version 2.
		app.setString("isUpdate", "true");
		app.setString("url", apkUrl);
		app.setString("newVersionCode", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		// The close button dismisses the dialog without downloading. The dialog is then shown
		// again to try the download button, which swaps it for a ProgressDialog.
		dialog.findViewById(R.id.phone_pic_dialog_close).performClick();
		assertFalse(dialog.isShowing());

		dialog.show();
		dialog.findViewById(R.id.bottom).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent install = installer(main);
		assertEquals("content://com.vellator.jianzhi.fileprovider/external/lbwall/fileCache/2_xsz.apk",
				install.getDataString());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aPartialDownloadResumesWhereItStopped() throws Exception {
		// the JDK's server sends the range header as "Accept-ranges"
		HttpServer ranged = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ranged.createContext("/", exchange -> {
			// Takes the start offset from a "Range: bytes=N-" header by deleting every non-digit,
			// so only that open-ended form is understood. For example, "bytes=2000-" gives 2000,
			// and the reply is a 206 with the APK's length minus 2000 bytes.
			int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
			exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
			exchange.sendResponseHeaders(206, apk.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk, from, apk.length - from);
			}
		});
		ranged.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		try {
			for (String url : new String[] { apkUrl,
					"http://127.0.0.1:" + ranged.getAddress().getPort() + "/files/jianzhi-2.apk" }) {
				// Each pass leaves a 2000-byte file of zeros where the APK goes and records the
				// full size under "downSize" plus the URL's hash code, as a download stopped part
				// way would. The two URLs are the local server at apkUrl and the JDK server above.
				saved.getParentFile().mkdirs();
				byte[] part = new byte[2000];
				Files.write(saved.toPath(), part);
				app.getAppConfig().setLong("downSize" + url.hashCode(), apk.length);
				new DownAppAlert2(activity, "xsz.apk", url, "正在更新", "2", "1").DownAppFile(true);
				installer(activity);

				// Only the bytes after the first 2000 are fetched and appended, so the first 2000
				// stay zero. The expected array is therefore the APK with those bytes zeroed.
				byte[] expected = apk.clone();
				Arrays.fill(expected, 0, part.length, (byte) 0);
				assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
			}
		} finally {
			ranged.stop(0);
		}
	}

	@Test
	public void aDownloadThatCannotConnectSaysSo() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The test expects nothing to listen on closedPort(), so the connection fails. It then
		// waits for the failure toast and checks that no installer was started.
		new DownAppAlert2(activity, "xsz.apk", "http://127.0.0.1:" + closedPort() + "/files/jianzhi-2.apk",
				"正在更新", "2", "1").DownAppFile(true);
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
	}
}
