/*
 * Downloads an update APK on a worker thread, resuming partial files, then hands the file to the
 * system installer. The constructor fixes the target path, stores the new version code in
 * AppContext and builds the progress dialog. DownAppFile then runs downApp, which reports to
 * mhandler with 101 for progress, 100 for completion and 400 for failure. Completion dismisses the
 * dialog and posts InstallNewApk; pressing back clears downState, and the worker stops after its
 * next read.
 */
package com.vellator.jianzhi.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;

import com.vellator.jianzhi.app.AppContext;
import com.vellator.jianzhi.util.LogUtil;
import com.vellator.jianzhi.util.StorageUtils;
import com.vellator.jianzhi.util.UIHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownAppAlert2 {
	AppContext appContext;
	private String SDPATH = "";
	Context context;
	private String downUrl = "";
	private String savePath = "";
	private String oldPath = "";
	private String filename = "";
	Handler finishHandler;
	double progressRate;
	public static Boolean IsCencel = false;
	String downurl = "";
	String newCode, oldCode;

	public DownAppAlert2(Context context, String filename, String url,
			String string, String nc, String oldc) {
		appContext = (AppContext) context.getApplicationContext();
		this.context = context;
		this.filename = filename;
		downurl = url;
		// Both handlers bind to the looper of the thread running the constructor, so that thread
		// must have one, and the worker's messages are handled there.
		finishHandler = new Handler();
		progressRate = 0;
		downUrl = url;
		SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
		newCode = nc;
		oldCode = oldc;
		String FolderPath = StorageUtils.getCacheByFolder(context, "fileCache");
		if (FolderPath == null) {
			FolderPath = SDPATH + "download";
			File f = new File(FolderPath);
			if (!f.exists()) {
				if (!f.mkdir()) {
					// On failure the constructor stops here, leaving savePath empty and no
					// progress dialog built.
					UIHelper.ToastMessage(context, "文件保存地址不存在,请重新退出更新");
					return;
				}
			}
		}
		// Prefixing the version code gives one file per version, e.g. folder F, nc "12" and
		// filename "a.apk" give F/12_a.apk.
		savePath = FolderPath + "/" + nc + "_" + this.filename;
		appContext.setString("newCode", nc);
		showProgressBar(string);

	}

	ProgressDialog pBar;

	private void showProgressBar(String str) {
		pBar = new ProgressDialog(context);
		pBar.setTitle("正在更新下载");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A dialog keeps one key listener, so this replaces the key-swallowing one set above and
		// onKeyListener handles keys.
		pBar.setOnKeyListener(onKeyListener);
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Back press clears downState, which the worker checks after each read; returning
			// false leaves the key unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				downState = false;
				dismissDialog();
			}
			return false;
		}
	};

	public void dismissDialog() {
		if (pBar != null && pBar.isShowing()) {
			pBar.dismiss();
			isShowProgress = false;
		}
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				pBar.cancel();
			case 103:// 最大
				pBar.setMax(100);
				break;
			case 101:// 进度更新
				int i = (Integer) msg.obj;
				pBar.setProgress(i);
				break;
			case 100:
				// 下载完成
				dismissDialog();
				haveDown();
				break;
			case 404:
				UIHelper.ToastMessage(context, "找不到更新地址");
				break;
			case 400:
				UIHelper.ToastMessage(context, "下载失败");
				break;
			case 104:
				String err = msg.obj.toString();
				UIHelper.ToastMessage(context, "" + err);
				break;
			}
		}
	};

	private void downApp(String url, String downloadPath, Handler handle) {
		LogUtil.log("url" + url);
		AppContext appContext = (AppContext) context.getApplicationContext();

		InputStream in = null;
		BufferedInputStream buff = null;
		// Returns without any handler message when this storage check fails or, below, when the
		// url lacks "http".
		if (!android.os.Environment.getExternalStorageState().endsWith(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		File tempFile = new File(downloadPath);
		RandomAccessFile raf = null;
		if (url != null && downloadPath != null) {
			try {
				if (url.indexOf("http") == -1) {
					return;
				}
				// Total size recorded by an earlier run, keyed by the url's hash; with none, any
				// file on disk is discarded, and a file already that long counts as done.
				long appSize = appContext.getAppConfig().getLong(
						"downSize" + url.hashCode());
				if (appSize <= 0) {
					tempFile.delete();
				} else if (appSize == tempFile.length()) {
					LogUtil.log("已经是下载完成------------");
					handle.sendEmptyMessage(100);
					return;
				}
				LogUtil.log("appSize" + appSize);
				HttpClient client = new DefaultHttpClient();

				HttpGet httpget = new HttpGet(url);
				long downloadSize = 0;
				int currLenght = 0;
				httpget.setHeader("Connection", "Keep-Alive");
				// Resume by requesting bytes from the current file length onward and writing from
				// there, e.g. 4,000 bytes on disk send "bytes=4000-".
				if (tempFile.exists() && tempFile.length() > 0) {
					currLenght = (int) tempFile.length();
					httpget.setHeader("Range",
							"bytes=" + tempFile.length() + "-");
					downloadSize = tempFile.length();
				} else {
					// nothing on disk yet, so the stored size is not used
					appSize = 0;
				}

				HttpResponse response = client.execute(httpget);

				HttpEntity entity = response.getEntity();
				Header[] headArr = response.getAllHeaders();
				boolean isRange = false;
				for (Header header : headArr) {
					String name = header.getName();
					if ("Accept-Ranges".equalsIgnoreCase(name)) {
						isRange = true;
						break;
					}
				}
				// Only the presence of an Accept-Ranges header is checked; without it the partial
				// file and stored size are dropped and the download restarts at byte 0.
				if (!isRange) {
					tempFile.delete();
					appContext.getAppConfig().removeString(
							"downSize" + url.hashCode());
					currLenght = 0;
					downloadSize = 0;
				}
				long tempLength = entity.getContentLength();
				LogUtil.log("tempLength" + tempLength);
				// A resumed response as long as the stored total means the whole file is coming
				// again, so it restarts from 0; otherwise the stored total is kept, e.g. stored
				// 10,000 with a 6,000-byte response keeps 10,000.
				if (tempLength == appSize && appSize > 0) {
					tempFile.delete();
					appContext.getAppConfig().removeString(
							"downSize" + url.hashCode());
					currLenght = 0;
					downloadSize = 0;
				} else {
					tempLength = appSize;
				}

				raf = new RandomAccessFile(tempFile.getAbsolutePath(), "rw");

				int length = 0;

				raf.seek(downloadSize);

				length = 0;

				// length is the full file size: the stored total when known, else the response
				// length, which is then stored as the total for later resumes.
				if (tempLength > 0)
					length = (int) tempLength;
				else {
					length = (int) entity.getContentLength();

					LogUtil.log("length2 " + length);
					appContext.getAppConfig().setLong(
							"downSize" + url.hashCode(),
							entity.getContentLength());

				}
				LogUtil.log("currLenght" + currLenght + " " + length);
				if (currLenght >= length) {
					handle.sendEmptyMessage(100);
					return;
				}
				in = entity.getContent();

				byte[] buf = new byte[1024];

				int numread = 0;

				buff = new BufferedInputStream(in);

				int count = length;

				int readCount = currLenght;

				if (currLenght > 0) {
					// Progress starts from what is on disk: 4,000 of 10,000 gives 40.0, then each
					// full 1024-byte read adds 10.24. progressRate is zeroed only in the
					// constructor, so it carries over between calls on one instance.
					progressRate = progressRate + currLenght * 100.0 / count;
				}
				while ((numread = buff.read(buf)) > 0) {

					readCount += numread;

					// cancelled by the user
					if (!downState) {
						// The chunk just read is dropped and the partial file stays on disk for a
						// later Range request.
						return;
					}

					raf.write(buf, 0, numread);

					progressRate = progressRate + numread * 100.0 / count;

					Message msg = new Message();
					msg.what = 101;
					msg.obj = (int) progressRate;
					handle.sendMessage(msg);
				}
				// Completion is signalled only when the byte count reaches the full size; a stream
				// that ends early sends no message.
				if (readCount >= count) {

					handle.sendEmptyMessage(100);
				}
			} catch (ClientProtocolException e) {
				if (handle != null) {
					handle.sendEmptyMessage(400);
				}
				e.printStackTrace();
			} catch (IOException e) {

				if (handle != null) {
					handle.sendEmptyMessage(400);
				}
				e.printStackTrace();
			} catch (Exception e) {

				if (handle != null) {
					handle.sendEmptyMessage(400);
				}
				e.printStackTrace();
			} finally {
				try {
					if (buff != null)
						buff.close();
					if (in != null)
						in.close();
					if (raf != null)
						raf.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public boolean isShowProgress = false;

	/**
	 * volatile because the UI thread writes it and the download thread reads it.
	 */
	volatile boolean downState = false;

	public void DownAppFile(Boolean isBool) {
		isShowProgress = isBool;
		if (isShowProgress) {
			if (pBar == null)
				showProgressBar("正在更新");
			pBar.show();
		}
		downState = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				downApp(downurl, savePath, mhandler);
			}
		}).start();
	}

	public void haveDown() {
		// Posted rather than called directly, so the install runs after the current handler
		// message finishes.
		finishHandler.post(new Runnable() {
			@Override
			public void run() {
				InstallNewApk();
			}
		});
	}

	public void InstallNewApk() {
		LogUtil.log("InstallNewApk");
		if (newCode == null) {
			newCode = appContext.getString("newCode");
		}
		File apkfile = new File(savePath);
		if (!apkfile.exists()) {
			return;
		}
		try {
			// This file Uri serves only versions below N; from N a FileProvider content Uri under
			// packageName + ".fileprovider" is used, so the manifest must declare that provider.
			Uri uri = Uri.fromFile(apkfile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 兼容android 7.0以上
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// 参数 1 上下文,2在AndroidManifest中的authorities,3共享的文件
				Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");// 设置Uri和类型
			} else {
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}

			context.startActivity(intent);
			// Blocks the calling thread for two seconds after the installer is started.
			Thread.sleep(2000L);

		} catch (Exception e) {
			UIHelper.ToastMessage(context, "安装失败");
		}
		// Set whether or not starting the installer succeeded, but not when the file was missing.
		IsCencel = true;

	}
}
