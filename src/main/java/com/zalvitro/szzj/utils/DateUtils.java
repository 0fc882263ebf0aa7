package com.zalvitro.szzj.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils
{

	public static final String H_M = "HH:mm";
	public static final String H_M_S = "HH:mm:ss";
	public static final String H_Ms = "HH时mm分";
	public static final String M = "MM";
	public static final String M_D_H_M_S = "MM-dd HH:mm:ss";
	public static final String M_Ds = "MM月dd日";
	public static final String YMD = "yyyyMMdd";
	public static final String YMDHMMS = "yyyyMMddHHmmss";
	public static final String Y_M = "yyyy 年 MM 月";
	public static final String Y_M_D = "yyyy-MM-dd";
	public static final String Y_M_D_H_M = "yyyy-MM-dd HH:mm";
	public static final String Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
	public static final String Y_M_D_H_M_Ss = "yyyy年MM月dd日HH时mm分ss秒";
	public static final String Y_M_D_H_Ms = "yyyy年MM月dd日HH时mm分";
	public static final String Y_M_D_H_Mss = "yyyy年MM月dd日HH:mm";
	public static final String Y_M_Ds = "yyyy年MM月dd日";
	public static final String Y_Ms = "yyyy-MM";

	private final static long ONE_HOUR = 60 * 60L;

	private final static long ONE_DAY = ONE_HOUR * 24L;

	private final static long ONE_MONTH = ONE_DAY * 30L;

	private final static long ONE_MINUTE = 60L;

	private final static long ONE_YEAR = ONE_MONTH * 12L;

	public static Calendar calendar = Calendar.getInstance();

	/**
	 * @return
	 * @描述 获取 年-月-日 格式的日期。
	 */
	public static String getDate()
	{
		calendar.setTimeInMillis(System.currentTimeMillis());
		return new StringBuilder().append(getYear()).append("-").append(getMonth()).append("-")
				.append(getDay()).toString();
	}

	/**
	 * @param dateFormat
	 *            自定义日期的显示格式
	 * @return
	 * @描述 获取自定义格式的日期。
	 */
	public static String getDate(String dateFormat)
	{
		SimpleDateFormat simple = new SimpleDateFormat(dateFormat);
		return simple.format(new Date());
	}

	/**
	 * @return
	 * @描述 获取 2015-09-25 16:19 格式的时间.
	 */
	public static String getDateAndMinute()
	{
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simple.format(new Date());
	}

	/**
	 * @return
	 * @描述 获取 全部显示是时间。2015-09-28 11:03:33
	 */
	public static String getFullDate()
	{
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(new Date());
	}

	/**
	 * @param date
	 *            要转化的日期
	 * @return
	 * @描述 将给定的参数时间与当前手机时间校对，返回一个表示时间差的中文字符串。如“几分钟前”、“几小时前”...
	 */
	public static String fromToday(Date date)
	{

		String format = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		long time = date.getTime() / 1000;
		long now = new Date().getTime() / 1000;

		long ago = now - time;

		if (ago <= ONE_HOUR)
			format = (ago / ONE_MINUTE) + "分钟前";
		else if (ago <= ONE_DAY)
			format = (ago / ONE_HOUR) + "小时" + "前";
		else if (ago <= ONE_DAY * 2L)
			format = "昨天" + calendar.get(Calendar.HOUR_OF_DAY) + "点";
		else if (ago <= ONE_DAY * 3L)
			format = "前天" + calendar.get(Calendar.HOUR_OF_DAY) + "点";
		else if (ago <= ONE_MONTH)
			format = (ago / ONE_DAY) + "天前";
		else if (ago <= ONE_YEAR)
		{
			long month = ago / ONE_MONTH;
			long day = (ago % ONE_MONTH) / ONE_DAY;
			format = month + "个月前";
		}
		else
		{
			/** 超过一年显示年数 */
			long year = ago / ONE_YEAR;
			int monthOfDate = calendar.get(Calendar.MONTH) + 1;
			format = year + "年前";
		}
		return format;
	}

	/**
	 * @param date
	 *            要转化的日期
	 * @return
	 * @描述 将给定参数时间与当前时间校对，返回一个表示剩余时间的中文字符串。<br>
	 *     如：“12天13小时30分钟”
	 */
	public static String fromDeadline(Date date)
	{
		String deadline = "";

		long time = date.getTime() / 1000;
		long now = new Date().getTime() / 1000;

		long ago = time - now;
		if (ago <= ONE_HOUR)
			deadline = "只剩下" + ago / ONE_MINUTE + "分钟";
		else if (ago <= ONE_DAY)
		{
			long hour = ago / ONE_HOUR;
			long minute = (ago % ONE_HOUR) / ONE_MINUTE;
			deadline = "只剩下" + hour + "小时" + minute + "分钟";
		}
		else
		{
			long day = ago / ONE_DAY;
			long hour = (ago % ONE_DAY) / ONE_HOUR;
			long minute = ((ago % ONE_DAY) % ONE_HOUR) / ONE_MINUTE;
			deadline = "只剩下" + day + "天" + hour + "小时" + minute + "分钟";
		}
		return deadline;

	}

	/**
	 * @param date
	 *            要校对的时间
	 * @return
	 * @描述 校对给定的时间 并根据与当前手机时间之差,返回一个表示时间差的中文字符串。
	 */
	public static String toToday(Date date)
	{
		String format = "";
		long time = date.getTime() / 1000;
		long now = new Date().getTime() / 1000;

		long ago = now - time;
		if (ago <= ONE_HOUR)
			format = (ago / ONE_MINUTE) + "分钟";
		else if (ago <= ONE_DAY)
		{
			long hour = ago / ONE_HOUR;
			long minute = (ago % ONE_HOUR) / ONE_MINUTE;
			format = hour + "小时" + minute + "分钟";
		}
		else if (ago <= ONE_DAY * 2L)
		{
			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(date);
			long point = dateCalendar.get(Calendar.HOUR_OF_DAY);
			long minute = dateCalendar.get(Calendar.MINUTE);
			format = ("昨天" + point + "点" + minute + "分");
		}
		else if (ago <= ONE_DAY * 3L)
		{
			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(date);
			long point = dateCalendar.get(Calendar.HOUR_OF_DAY);
			long minute = dateCalendar.get(Calendar.MINUTE);
			format = ("前天" + point + "点" + minute + "分");
		}
		else if (ago <= ONE_MONTH)
		{
			long day = ago / ONE_DAY;
			long point = (ago % ONE_DAY) / ONE_HOUR;
			long minute = (ago % ONE_DAY) % ONE_HOUR / ONE_MINUTE;
			format = (day + "天前" + point + "点" + minute + "分");
		}
		else if (ago <= ONE_YEAR)
		{
			long month = ago / ONE_MONTH;
			long day = (ago % ONE_MONTH) / ONE_DAY;
			long point = (ago % ONE_MONTH) % ONE_DAY / ONE_HOUR;
			long minute = ((ago % ONE_MONTH) % ONE_DAY) % ONE_HOUR / ONE_MINUTE;
			format = (month + "个月" + day + "天" + point + "点" + minute + "分前");
		}
		else
		{
			long year = ago / ONE_YEAR;
			long month = (ago % ONE_YEAR) / ONE_MONTH;
			long day = ((ago % ONE_YEAR) % ONE_MONTH) / ONE_DAY;
			format = (year + "年前" + month + "月" + day + "天");
		}
		return format;
	}

	public static String getYear()
	{
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	public static String getMonth()
	{
		int month = calendar.get(Calendar.MONTH) + 1;
		return String.valueOf(month);
	}

	public static String getDay()
	{
		return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static String get24Hour()
	{
		return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
	}

	public static String getMinute()
	{
		return String.valueOf(calendar.get(Calendar.MINUTE));
	}

	public static String getSecond()
	{
		return String.valueOf(calendar.get(Calendar.SECOND));
	}

	/**
	 * 描述：DateToString.
	 * 
	 * @param data
	 *            再格式化的Date
	 * @param formatString
	 *            转换格式
	 * @return String
	 */
	public static String DateToString(Date data, String formatString)
	{
		if (data == null)
			return null;
		else if (TextUtils.isEmpty(formatString))
		{
			formatString = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		return format.format(data);
	}
}
