package com.zalvitro.szzj.utils;

import android.content.Context;
import android.widget.Toast;

import com.zalvitro.szzj.app.AppApplication;

/***
 * 集中Toast方法
 *
 */
public class ToastUtils {

	private static Toast toast;
	/** longShow 时使用的Toast */
	private static Toast longToast;


	/** 传入Context,消息内容为Object。短显示 */
	public static void showToast(Context context, Object obj) {
		String content;
		if (obj == null)
			content = "";
		else
			content = obj.toString();
		if (toast == null) {
			toast = Toast.makeText(AppApplication.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT);
			toast.setText(content);
		} else
			toast.setText(content);
		toast.show();
	}

	/** 传入Context,消息内容为Object。长显示 */
	public static void showToast(Context context, Object obj, boolean longShow) {
		String content;
		if (obj == null)
			content = "";
		else
			content = obj.toString();
		if (longShow) {
			if (longToast == null)
				longToast = Toast.makeText(AppApplication.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT);
			longToast.setText(content);
			longToast.show();
		} else
			showToast(context, content);
	}

	/** 传入Context,消息内容为String,长显示 */
	public static void showToast(Context context, String content,
			boolean longShow) {
		if (longShow) {
			if (longToast == null)
				longToast = Toast.makeText(context, content,
						Toast.LENGTH_SHORT);
			longToast.setText(content);
			longToast.show();
		} else
			showToast(context, content);
	}

	/** 传入Context,消息内容为String,Toast为短显示 */
	public static void showToast(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(AppApplication.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT);
			toast.setText(content);
		} else
			toast.setText(content);
		toast.show();
}

}
