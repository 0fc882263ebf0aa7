/*
 * Screen width in pixels, passed through from BaseTools.getWindowsWidth.
 */
package com.zalvitro.szzj.utils;

import android.app.Activity;

/**
 * 客户端信息
 */
public class ClientUtils {

	/** 屏幕宽度（像素） */
	public static int getScreenX(Activity activity) {
		return BaseTools.getWindowsWidth(activity);
	}
}
