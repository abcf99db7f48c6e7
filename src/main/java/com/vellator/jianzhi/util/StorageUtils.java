package com.vellator.jianzhi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/** Provides application storage paths */
public final class StorageUtils {

	/**
	 * Set when the external cache directory cannot be created. Nothing in this class resets it, so
	 * getCacheByFolder keeps using the Download fallback for the rest of the process.
	 */
	public static boolean isCreateDirError = false;

	public static String APP_NAME = "lbwall";

	/**
	 * Stays null until initApp succeeds. getAppRoot retries initApp on every call while it is
	 * null.
	 */
	public static String APP_ROOT;

	private static final String INDIVIDUAL_DIR_NAME = "uil-images";

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	private StorageUtils() {
	}

	public static File getCacheDirectory(Context context) {
		return getCacheDirectory(context, true);
	}

	/**
	 * Returns application cache directory. Cache directory will be created on SD card
	 * ("/Android/data/[app_package_name]/cache") if card is mounted and app has appropriate permission. Else -
	 * Android defines cache directory on device's file system.
	 *
	 * @param context
	 *            Application context
	 * @return Cache {@link File directory}.
	 */
	public static File getCacheDirectory(Context context, boolean isForceLocationExternal) {
		// if forceExternal, be sure to be the external storage
		String state = "";
		// If this throws, state stays empty and not MEDIA_MOUNTED, so the internal cache is used.
		try {
			state = Environment.getExternalStorageState();
		} catch (NullPointerException e) { // (sh)it happens
		}
		File appCacheDir = null;
		// Order of choice: the external cache (only when forced, mounted and permitted), then
		// context.getCacheDir(), then a fixed /data/data path.
		if (isForceLocationExternal && Environment.MEDIA_MOUNTED.equals(state)
				&& hasExternalStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
			LogUtil.log("Can't define system cache directory! '%s' will be used.");
			appCacheDir = new File(cacheDirPath);
		}
		return appCacheDir;
	}

	/**
	 * Sets APP_ROOT to <external storage>/APP_NAME when storage is mounted and permitted and the
	 * directory exists or can be made. Otherwise it sets null.
	 */
	public static void initApp(Context context) {
		String state = Environment.getExternalStorageState();
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission(context)) {
			file = new File(Environment.getExternalStorageDirectory(), APP_NAME);
		}
		if (file == null || (!file.exists() && !file.mkdirs())) {
			APP_ROOT = null;
			return;
		}
		APP_ROOT = file.getPath();
	}

	public static String getAppRoot(Context context) {
		if (APP_ROOT == null) {
			initApp(context);
		}
		return APP_ROOT;
	}

	public static String getCacheByFolder(Context context, String folderName) {

		// On API 19 and later, <external storage>/lbwall/<folderName> is tried first. If mkdirs
		// fails, the code falls through to the cache-based path below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String updateDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lbwall" + File.separator + folderName;
			File updateDir = new File(updateDirPath);
			if (updateDir.exists())
				return updateDir.getAbsolutePath();
			if (updateDir.mkdirs()) {
				LogUtil.log("updateDir.getAbsolutePath() " + updateDir.getAbsolutePath());
				return updateDir.getAbsolutePath();
			} else {
				LogUtil.log("mkdirs error ");
			}
		}

		// Must run before isCreateDirError is read, because this call is what sets the flag.
		File appCacheDir = getCacheDirectory(context);
		// When the external cache could not be made, <external storage>/Download is used instead,
		// ignoring folderName.
		if (isCreateDirError) {
			String updateDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";
			File updateDir = new File(updateDirPath);
			if (updateDir.exists())
				return updateDir.getAbsolutePath();
			if (updateDir.mkdirs()) {
				return updateDir.getAbsolutePath();
			} else {
				LogUtil.log("20 mkdirs error ");
			}
		}
		File file = new File(appCacheDir, folderName);
		if (!file.exists()) {
			// The exists() recheck covers the folder being created elsewhere between the two
			// calls.
			if (!file.mkdirs() && !file.exists()) {
				LogUtil.log("Unable to create external cache directory");
				return getExternal(context,folderName);
			}
			try {
				// .nomedia keeps the media scanner from indexing the folder. It is written only
				// when the folder is newly created.
				new File(file, ".nomedia").createNewFile();
			} catch (Exception ex) {
				LogUtil.log("get error");
				return getExternal(context,folderName);
			}
		}
		return file.getPath();
	}

	/**
	 * 获取SD卡下应用目录中的指定文件夹
	 */
	public static String getExternal(Context context,String folderName) {
		// Returns <external storage>/APP_NAME/<folderName>. It returns null when storage is not
		// mounted, the directory cannot be made, or anything throws.
		try {
			String path = null;

			File sdDir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();
			}
			if (sdDir == null) {
				return null;
			}
			path = sdDir.toString() + "/" + APP_NAME + "/" + folderName;

			File file = new File(path);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					return null;
				}
			}
			return path;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}


	/** Returns individual application cache directory. Cache directory will be
	 * created on SD card
	 * ("/Android/data/[app_package_name]/cache/uil-images") if card is mounted and app has appropriate permission.
	 * Else Android defines cache directory on device's file system.
	 *
	 * @param context
	 *            Application context
	 * @return Cache {@link File directory}
	 */
	public static File getIndividualCacheDirectory(Context context) {
		// mkdir creates only the last level. If it fails, the cache directory itself is returned.
		File cacheDir = getCacheDirectory(context);
		File individualCacheDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
		if (!individualCacheDir.exists()) {
			if (!individualCacheDir.mkdir()) {
				individualCacheDir = cacheDir;
			}
		}
		return individualCacheDir;
	}

	/** Returns specified application cache directory. Cache directory will be created on SD card by defined path if card
	 * is mounted and app has appropriate permission. Else - Android defines cache directory on device's file system.
	 *
	 * @param context
	 *            Application context
	 * @param cacheDir
	 *            Cache directory path (e.g.: "AppCacheDir", "AppDir/cache/images")
	 * @return Cache {@link File directory} */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		// cacheDir is relative to the external storage root. The internal cache fallback ignores
		// it.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(context)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	/**
	 *
	 * File (directory) for the external storage
	 */
	private static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache by hand. A mkdirs failure sets
		// isCreateDirError and returns null; a .nomedia failure is ignored.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				isCreateDirError = true;
				LogUtil.log("Unable to create external cache directory");
				return null;
			}
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
			}
		}
		return appCacheDir;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		// During an IPC call this also requires the caller to hold the permission.
		int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

}
