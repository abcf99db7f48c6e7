/*
 * Robolectric tests of where StorageUtils puts its cache and app folders. Without mounted external
 * storage, or without WRITE_EXTERNAL_STORAGE, every lookup falls back to the internal cache
 * directory or to null. Once both hold, paths land under the external storage root and its lbwall
 * folder. When folders cannot be made, getCacheByFolder falls back step by step, ending at
 * Download.
 */
package com.vellator.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.vellator.jianzhi.util.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds an expected path under the shadowed external storage root.
	 */
	private File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	@Test
	public void withoutStorageTheInternalCacheIsUsed() {
		assertEquals(app.getCacheDir(), StorageUtils.getCacheDirectory(app));
		assertEquals(new File(app.getCacheDir(), "uil-images"), StorageUtils.getIndividualCacheDirectory(app));
		// getOwnCacheDirectory falls back to the internal cache, whereas getExternal and
		// getAppRoot give null.
		assertEquals(app.getCacheDir(), StorageUtils.getOwnCacheDirectory(app, "AppDir/cache"));
		assertNull(StorageUtils.getExternal(app, "x"));
		assertNull(StorageUtils.getAppRoot(app));
	}

	@Test
	public void mountedAndPermittedStorageIsUsed() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage alone is not enough: until the write permission is granted, the internal
		// cache is still returned.
		assertEquals(app.getCacheDir(), StorageUtils.getCacheDirectory(app));
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		File cache = external("Android/data/com.vellator.jianzhi/cache");
		assertEquals(cache, StorageUtils.getCacheDirectory(app));
		// The external cache gets a .nomedia file, which tells Android's media scanner to skip the
		// folder.
		assertTrue(new File(cache, ".nomedia").exists());
		// Passing false as the second argument keeps the internal cache even when external storage
		// is usable.
		assertEquals(app.getCacheDir(), StorageUtils.getCacheDirectory(app, false));
		assertEquals(external("AppDir/cache"), StorageUtils.getOwnCacheDirectory(app, "AppDir/cache"));
		assertEquals(external("lbwall").getPath(), StorageUtils.getAppRoot(app));
		assertEquals(external("lbwall/x").getPath(), StorageUtils.getExternal(app, "x"));
		assertEquals(external("lbwall/fileCache").getAbsolutePath(), StorageUtils.getCacheByFolder(app, "fileCache"));
	}

	@Test
	public void getCacheByFolderFallsBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A plain file named lbwall blocks that folder, so getCacheByFolder uses a fileCache
		// folder inside the external cache instead, again with a .nomedia file.
		external("lbwall").createNewFile();
		File cache = external("Android/data/com.vellator.jianzhi/cache");
		assertEquals(new File(cache, "fileCache").getPath(), StorageUtils.getCacheByFolder(app, "fileCache"));
		assertTrue(new File(cache, "fileCache/.nomedia").exists());

		// Moving the Android folder aside and putting a file in its place means the external cache
		// cannot be made either. The last fallback is the Download folder, and isCreateDirError is
		// set.
		external("Android").renameTo(external("Android.old"));
		external("Android").createNewFile();
		assertEquals(external("Download").getAbsolutePath(), StorageUtils.getCacheByFolder(app, "other"));
		assertTrue(StorageUtils.isCreateDirError);
	}
}
