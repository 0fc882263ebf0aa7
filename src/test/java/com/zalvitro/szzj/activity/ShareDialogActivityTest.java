/*
 * Opens the share sheet with a thread's title, link, text and logo. Each list position must share
 * to its platform with a success toast and close the sheet. Copying must put the link on the
 * clipboard, and the browser option must open it; both close the sheet too.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AdapterView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share sheet a thread opens: each platform gets the thread, or the link is copied or opened. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {

	private static final String TITLE = "五月本地徒步大会报名开始";
	private static final String URL = "http://bbs.forum.example/thread-107-1-1.html";
	/**
	 * The text already ends with the link and a source line, and the asserts compare it whole, so
	 * the sheet must pass it on unchanged.
	 */
	private static final String TEXT = "五月本地徒步大会报名开始（来自本地社区）...原文地址:" + URL + "\n分享来自本地社区";
	private static final String LOGO = "http://bbs.forum.example/data/attachment/forum/t107.png";

	private static ShareDialogActivity sheet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDialogActivity.class)
				.putExtra("title", TITLE).putExtra("url", URL).putExtra("text", TEXT).putExtra("logo", LOGO);
		return Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
	}

	@Test
	public void eachPlatformGetsTheThreadAndTheSheetCloses() {
		// The order must match the sheet's list, with position i going to platforms[i].
		String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
		SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		for (int i = 0; i < platforms.length; i++) {
			// A fresh sheet for each platform, since each pick finishes it. The toast is reset so
			// that an earlier success cannot satisfy the wait.
			ShareDialogActivity sheet = sheet();
			ShadowToast.reset();
			((AdapterView<?>) sheet.findViewById(android.R.id.list)).performItemClick(null, i, i);
			assertTrue(platforms[i], Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(sheet.isFinishing());
			assertEquals(TEXT, shared.getString(platforms[i] + "_text", null));
			assertEquals(LOGO, shared.getString(platforms[i] + "_imageUrl", null));
		}
		// Only some platforms store a title and url; QQ and QZone keep the link as titleUrl.
		assertEquals(TITLE, shared.getString("Wechat_title", null));
		assertEquals(URL, shared.getString("Wechat_url", null));
		assertEquals(TITLE, shared.getString("WechatMoments_title", null));
		assertEquals(URL, shared.getString("WechatMoments_url", null));
		assertEquals(URL, shared.getString("QQ_titleUrl", null));
		assertEquals(URL, shared.getString("QZone_titleUrl", null));
	}

	@Test
	public void theLinkIsCopiedOrOpenedInTheBrowser() {
		ShareDialogActivity sheet = sheet();
		sheet.findViewById(R.id.ll_copy).performClick();
		// Copying happens at once, so the toast and clipboard are checked without waiting.
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(sheet.isFinishing());

		sheet = sheet();
		// A new sheet is needed, because copying finished the last one.
		sheet.findViewById(R.id.ll_browser).performClick();
		Intent browser = shadowOf(sheet).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(URL, browser.getDataString());
		assertTrue(sheet.isFinishing());
	}
}
