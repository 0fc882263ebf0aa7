/*
 * Shows the download progress of DownloadService. onCreate binds to the service, and the
 * connection registers a callback that moves the progress bar and closes the page on "finish". The
 * cancel button cancels the download through the binder, and onDestroy removes the callback and
 * unbinds.
 */
package com.zalvitro.szzj.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvitro.szzj.R;

/**
 * 点击下载通知进入：显示新版本的下载进度，可取消下载
 */
public class NotificationUpdateActivity extends Activity {

	/** 下载服务的回调：下载中为进度(Integer, 0-100)，下载完成为"finish" */
	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	private ProgressBar pb_update;
	private TextView tv_update_progress;
	/**
	 * Null until the service connects, so a cancel before that only closes the page.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Set on connect and cleared on disconnect; onDestroy unbinds only while it is set.
	 */
	private boolean isBinded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_update);
		pb_update = (ProgressBar) findViewById(R.id.pb_update);
		tv_update_progress = (TextView) findViewById(R.id.tv_update_progress);
		Button btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);
		btn_update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (binder != null) {
					binder.cancel();
				}
				finish();
			}
		});
		bindService(new Intent(this, DownloadService.class), conn, BIND_AUTO_CREATE);
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isBinded = true;
			// The cast works only with a service in the same process that returns its
			// DownloadBinder.
			binder = (DownloadService.DownloadBinder) service;
			binder.addCallback(callback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
	};

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
				finish();
			} else if (result instanceof Integer) {
				// Integer results are percentages, shown both on the bar and in the text.
				pb_update.setProgress((Integer) result);
				tv_update_progress.setText("正在下载新版本 " + result + "%");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (binder != null) {
			binder.removeCallback(callback);
		}
		if (isBinded) {
			unbindService(conn);
		}
	}
}
