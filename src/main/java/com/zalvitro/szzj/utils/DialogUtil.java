/*
 * Shows at most one progress dialog per activity, because each show dismisses the previous dialog
 * first.
 */
package com.zalvitro.szzj.utils;

import android.app.Activity;
import android.app.Dialog;

import com.zalvitro.szzj.dialog.MyProgressDialog;

/**
 * 页面上的进度对话框：显示和关闭。
 */
public class DialogUtil {

	private final Activity activity;
	private Dialog progressDialog;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		dismissProgressDialog();
		// A page that is already closing gets no new dialog.
		if (activity.isFinishing()) {
			return;
		}
		progressDialog = MyProgressDialog.createLoadingDialog(activity, msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later dismiss does nothing.
		progressDialog = null;
	}
}
