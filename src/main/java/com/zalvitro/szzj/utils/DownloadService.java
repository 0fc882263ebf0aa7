/*
 * Downloads the new version's package on a worker thread, shows its progress in an ongoing
 * notification and to registered callbacks, then opens the installer. A bound client calls start()
 * on the DownloadBinder, which builds the notification and launches mDownApkRunnable. The runnable
 * streams AppUpdate.url into szzj.apk and posts each whole-percent change through handler. When
 * the stream ends, fails or is canceled, onDownloadEnd runs on the handler's thread and chooses
 * between installing, cleaning up and showing a failure notice.
 */
package com.zalvitro.szzj.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载新版本：AppUpdate绑定后调用start()，从AppUpdate.url下载安装包，通知栏显示进度，完成后打开安装界面
 */
public class DownloadService extends Service {
	/**
	 * One notification id serves the progress, the failure notice and cancellation, so each update
	 * replaces the last.
	 */
	private static final int NOTIFY_ID = 0;
	private static final String CHANNEL_ID = "app_update";

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Copy-on-write, so callbacks can be added or removed while a posted update is looping over
	 * them without breaking that loop.
	 */
	private final List<NotificationUpdateActivity.ICallbackResult> callbacks = new CopyOnWriteArrayList<NotificationUpdateActivity.ICallbackResult>();
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private Handler handler = new Handler();
	private File apkFile;
	/**
	 * Written by cancel() on the caller's thread and read by the worker before every read, hence
	 * volatile.
	 */
	private volatile boolean canceled;
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		public void addCallback(NotificationUpdateActivity.ICallbackResult callback) {
			callbacks.add(callback);
		}

		public void removeCallback(NotificationUpdateActivity.ICallbackResult callback) {
			callbacks.remove(callback);
		}

		/** 开始下载；已在下载时不重复开始 */
		public void start() {
			if (downloading) {
				return;
			}
			downloading = true;
			// Cleared so that a cancel from an earlier download does not stop this one at once.
			canceled = false;
			// Must come before the thread starts, because progress posts use mBuilder and
			// mNotificationManager.
			setUpNotification();
			new Thread(mDownApkRunnable).start();
		}

		public void cancel() {
			canceled = true;
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	/**
	 * 下载进度通知，点击进入NotificationUpdateActivity
	 */
	private void setUpNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
					NotificationManager.IMPORTANCE_LOW));
			mBuilder.setChannelId(CHANNEL_ID);
		}
		Intent intent = new Intent(this, NotificationUpdateActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setSmallIcon(R.drawable.ic_icon).setTicker("开始下载").setContentTitle("正在下载新版本")
				.setContentIntent(contentIntent).setOngoing(true).setProgress(100, 0, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			apkFile = new File(getExternalFilesDir(null), "szzj.apk");
			boolean finished = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(AppUpdate.url).openConnection();
				// This is -1 when the server sends no length, and progress then stays at 0.
				long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apkFile);
				byte[] buf = new byte[8192];
				long count = 0;
				int lastProgress = -1;
				int n;
				while (!canceled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// count * 100 is computed as a long before dividing. For example, 409,600 of
					// 1,000,000 bytes gives 40.
					int progress = length > 0 ? (int) (count * 100 / length) : 0;
					// Posting only when the whole percent changes keeps main-thread work near 101
					// posts, however many 8 KB chunks arrive.
					if (progress != lastProgress) {
						lastProgress = progress;
						postResult(progress);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				// Leaving the loop through a cancel counts as not finished. Any IOException above,
				// including the one getInputStream raises for an HTTP error status, also leaves
				// finished false.
				finished = !canceled;
			} catch (IOException e) {
				e.printStackTrace();
			}
			final boolean ok = finished;
			// Posted on the same handler as the progress updates, so it runs after all of them.
			handler.post(new Runnable() {
				@Override
				public void run() {
					onDownloadEnd(ok);
				}
			});
		}
	};

	private void postResult(final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mBuilder.setProgress(100, progress, false).setContentText(progress + "%");
				mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
				for (NotificationUpdateActivity.ICallbackResult callback : callbacks) {
					callback.OnBackResult(progress);
				}
			}
		});
	}

	/**
	 * 下载结束：完成时打开安装界面；取消时删掉未下完的文件；失败时通知栏提示
	 */
	private void onDownloadEnd(boolean ok) {
		// Cleared on every outcome so that start() can begin again.
		downloading = false;
		AppApplication.getApp().setDownload(false);
		if (ok) {
			mNotificationManager.cancel(NOTIFY_ID);
			for (NotificationUpdateActivity.ICallbackResult callback : callbacks) {
				callback.OnBackResult("finish");
			}
			installApk();
		} else if (canceled) {
			apkFile.delete();
			mNotificationManager.cancel(NOTIFY_ID);
		} else {
			// A failure removes the progress bar and makes the notice dismissable; it clears when
			// tapped.
			mBuilder.setContentTitle("新版本下载失败").setContentText("").setProgress(0, 0, false)
					.setOngoing(false).setAutoCancel(true);
			mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7.0起不允许把file://地址交给其他应用，安装包经ApkProvider交出
		Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? Uri.parse("content://" + getPackageName() + ".apk/" + apkFile.getName()) : Uri.fromFile(apkFile);
		intent.setDataAndType(apk, "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a service. The read grant lets the
		// installer open the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (RuntimeException e) {
			// 没有能安装的应用时
			ToastUtils.showToast(this, "新版本已下载到" + apkFile.getPath());
		}
	}
}
