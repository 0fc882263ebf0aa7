/*
 * Static helpers for network state, dp/sp/px conversion, date text and account format checks. The
 * date helpers turn Unix-second strings into a Date through toDate, and fall back to the raw
 * string, or to false, when the string is not a number.
 */
package com.zalvitro.szzj.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import im.fir.sdk.utils.OsInfoUtil;

/**
 * 常用工具：网络状态、尺寸换算、时间文字、账号格式校验。
 * 服务器给出的时间（dateline、expiration）都是Unix秒数的字符串。
 */
public class CommonUtils {

	/**
	 * A local part of word characters, dots, plus signs and hyphens; one or more dot-separated
	 * domain labels; and a final label of at least two letters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 中国大陆手机号：11位，以1开头，第二位为3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 判断是否有网络连接 */
	public static boolean isNetWorkConnected(Context context) {
		return OsInfoUtil.isNetworkAvailable(context);
	}

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for positive values: 3 dp at density 1.5
		// is 4.5, and adding 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px转dp */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** sp转px */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** 当前时间，用作“最后更新”的文字 */
	public static String getStringDate() {
		return DateUtils.DateToString(new Date(), DateUtils.Y_M_D_H_M_S);
	}

	/** Unix秒转为“几分钟前”这样的文字；不是数字时原样返回 */
	public static String getTime(String dateline) {
		Date date = toDate(dateline);
		return date == null ? dateline : DateUtils.fromToday(date);
	}

	/** 最后登录时间，与getTime同样显示为距今多久 */
	public static String getLastLoinTime(String dateline) {
		return getTime(dateline);
	}

	/** Unix秒转为“yyyy-MM-dd HH:mm”；不是数字时原样返回 */
	public static String getData(String expiration) {
		Date date = toDate(expiration);
		return date == null ? expiration : DateUtils.DateToString(date, DateUtils.Y_M_D_H_M);
	}

	/** 活动是否已结束：截止时间（Unix秒）已过返回true；没有截止时间返回false */
	public static boolean isActivityEnd(String expiration) {
		Date date = toDate(expiration);
		// An empty or non-numeric expiration yields null, and so false.
		return date != null && date.getTime() < System.currentTimeMillis();
	}

	/** 给定的毫秒时间是否是今天 */
	public static boolean isToday(String millis) {
		Calendar then = Calendar.getInstance();
		try {
			// Takes milliseconds, unlike the second-based helpers; a non-number counts as not
			// today.
			then.setTimeInMillis(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		// Compares year and day of year in the default time zone.
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/** 是否是邮箱地址 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 是否是手机号码 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	private static Date toDate(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return null;
		}
		try {
			// Seconds times 1000 gives Date's milliseconds, e.g. "60" becomes 60000; surrounding
			// whitespace is trimmed first.
			return new Date(Long.parseLong(seconds.trim()) * 1000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
