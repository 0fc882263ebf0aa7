/*
 * Reads and writes int and String values in the private SharedPreferences file named szzj.
 */
package com.zalvitro.szzj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置（如收藏夹和每个帖子的收藏状态），存在名为szzj的SharedPreferences里。
 */
public class SzzjSharePreference {

	private static final String NAME = "szzj";

	/**
	 * Looked up on each call; Android returns the same instance for the same name.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 没有时返回0 */
	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	/** 没有时返回空串 */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void save(Context context, String key, int value) {
		// commit writes to disk before returning; its success result is not checked.
		sp(context).edit().putInt(key, value).commit();
	}

	public static void save(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}
}
