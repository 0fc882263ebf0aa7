/*
 * Writes WebView cookies for the main site through Android's CookieManager and parses cookie
 * strings into maps. setUserInfoCookie collects username, uid and sid, then passes them as a map
 * to setCookie. Every setCookie overload ends in the map version. That version adds a domain and
 * path suffix to each key=value pair and syncs. clearCookie reads the current cookies for a URL
 * and writes them back with an expiry of the current time.
 */
package com.zalvitro.szzj.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.GsonUtils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CookieUtil
{
	private static final String TAG = "CookieUtil";
	public static final String URL_MAIN = "http://www.forum.example";
	/**
	 * Used only to build the ';domain=.' suffix in setCookie.
	 */
	public static final String URL_DOMAIN = "forum.example";
	

	/**
	 * Writes the current user's username, uid and sid as cookies for the main site.
	 */
	public static void setUserInfoCookie()
	{
		Map<String, String> cookie = new HashMap<String, String>();
		String username = "";
		String uid= "";
		String sid = "";
		// Only logged; the branch below repeats the same test.
		boolean isValid = !TextUtils.isEmpty(AppApplication.username) && !TextUtils.isEmpty(AppApplication.uid) && !TextUtils.isEmpty(AppApplication.sid);
		Log.e(TAG, "setUserInfoCookie  isValid：" + isValid);
		if (!TextUtils.isEmpty(AppApplication.username) && !TextUtils.isEmpty(AppApplication.uid) && !TextUtils.isEmpty(AppApplication.sid)) {
			username = AppApplication.username;
			uid = AppApplication.uid;
			sid = AppApplication.sid;
		}else {
			// Fallback when any of the three in-memory values is empty. If no account JSON was
			// saved, all three stay empty strings and empty cookies are still written.
			SharedPreferences mSharedPreferences = AppApplication.getApp().getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
			String json = mSharedPreferences.getString("currentAccount", "");
			if(!TextUtils.isEmpty(json)) {
				LoginBean account = GsonUtils.json2Bean(json, LoginBean.class);
				username = account.userinfo.username;
				uid = account.userinfo.uid;
				sid = account.datas.sessionid;
			}
		}
		// Only the username is URL-encoded, with the platform default charset of the one-argument
		// encode; uid and sid are stored as they are.
		cookie.put("username", URLEncoder.encode(username));
		cookie.put("uid", uid);
		cookie.put("sid", sid);
		Log.e(TAG, "setUserInfoCookie  username:" + username + "  uid：" + uid);
		setCookie(AppApplication.getApp(), URL_MAIN, cookie);
	}

	public static void clearCookie(Context context, String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		// Two separate parses of the same string, so the loop walks one map while the other is
		// overwritten.
		Map<String, String> cookie = getCookieFromURL(url);
		Map<String, String> newCookie = getCookieFromURL(url);
		for (Map.Entry<String, String> entry : cookie.entrySet())
		{
			// For example, sid=abc becomes sid=abc;Expires=<now in GMT>, so the cookie lapses as
			// soon as it is stored.
			newCookie.put(entry.getKey(), entry.getValue() + ";Expires=" + new Date().toGMTString());
		}
		cookie.clear();
		setCookie(context, url, newCookie);
	}

	public static void setCookie(Context context, String url, String cookie)
	{
		setCookie(context, url, cookie, true);
	}

	public static void setCookie(Context context, String url, Map<String, String> cookie)
	{
		setCookie(context, url, cookie, true);
	}

	public static void setCookie(Context context, String url, String cookie, boolean isSetToDomain)
	{
		setCookie(context, url, getCookie(cookie), isSetToDomain);
	}

	public static void setCookie(Context context, String url, Map<String, String> cookie, boolean isSetToDomain)
	{
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		String extendParams = "";

		if (isSetToDomain)
		{
			// A constant, so the emptiness check always passes and every call with isSetToDomain
			// true gets the suffix.
			String domain =URL_DOMAIN;
			if (!TextUtils.isEmpty(domain))
			{
				extendParams = ";domain=." + domain + ";path=/;";
				Log.e(TAG, "have got url domain for cookie: " + extendParams);
			}
		}

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Checked after the sync manager is created, so an empty map still creates it but writes
		// and syncs nothing.
		if (cookie == null || cookie.isEmpty())
		{
			return;
		}
		for (Map.Entry<String, String> entry : cookie.entrySet())
		{
			// A map entry prints as key=value, so uid 42 is written as
			// uid=42;domain=.<domain>;path=/; and each pair gets its own suffix.
			cookieManager.setCookie(url, entry + extendParams);
		}
		CookieSyncManager.getInstance().sync();
	}

	public static Map<String, String> getCookieFromURL(String url)
	{
		// A null or empty URL, or a null result from CookieManager, ends as an empty map.
		return getCookie(TextUtils.isEmpty(url) ? "" : CookieManager.getInstance().getCookie(url));
	}

	public static Map<String, String> getCookie(String cookie)
	{
		Map<String, String> result = new HashMap<String, String>();

		if (!TextUtils.isEmpty(cookie))
		{

			// Splits "key=value;key=value" into key/value pairs
			String regex = "((?<=(^|;)).*?(?=\\=))\\=((?<=(\\=)).*?(?=(;|$)))";
			// Group 1 is the text after the start or a ';' up to the first '='. Group 3 is the
			// text after that '=' up to the next ';' or the end. For "a=1; t=x=y" this yields a→1
			// and t→x=y.
			Pattern pat = Pattern.compile(regex);
			Matcher mat = pat.matcher(cookie);
			String Key, Value;

			while (mat.find())
			{
				// The pattern has five capturing groups, so this test always holds.
				if (mat.groupCount() > 3)
				{
					Key = mat.group(1);
					Value = mat.group(3);

					if (!TextUtils.isEmpty(Key) && Value != null)
					{
						// Trimming drops the space after ';'. A repeated key keeps its last value.
						result.put(Key.trim(), Value.trim());
					}
				}
			}

			Log.e(TAG, "Cookie MAP: " + result.keySet());
		}

		return result;
	}


}
