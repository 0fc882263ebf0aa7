/*
 * Closes the given activity and, where the system supports it, the activities below it in its
 * task.
 */
package com.zalvitro.szzj.utils;

import android.app.Activity;
import android.os.Build;

/**
 * 退出程序
 */
public class UtilMethed {

	/** 关闭当前页面及同一任务中它下面的页面，退出程序 */
	public static void FinishCurrentProject(Activity activity) {
		// finishAffinity exists from API 16; older systems only finish this one activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.finishAffinity();
		} else {
			activity.finish();
		}
	}
}
