/*
 * Screen width and height in pixels, read from the activity's default display.
 */
package com.zalvitro.szzj.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class BaseTools {

	/** 屏幕宽度（像素） */
	public static int getWindowsWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getWindowsHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		// A fresh DisplayMetrics is filled on each call, so the values follow the current
		// rotation.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
