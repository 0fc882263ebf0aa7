/*
 * Shares the title, text, URL and logo set on a BottomOnlyListDialog over a bare Activity. Each
 * result is read back from the ShareSDK SharedPreferences file, keyed by platform name plus field.
 * setCount picks the single row the sheet lists, and counts 1 to 3 are expected to map to the
 * three platforms in the arrays. share(position) is then called directly, and the browser button
 * must open the URL and close the sheet.
 */
package com.zalvitro.szzj.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-row share sheet, which nothing in the app shows: its count picks the one platform its
 * row shares to; its share(position) keeps QQ and both Weibos; copy and browser as the others.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomOnlyListDialogTest {

	private static final String URL = "http://bbs.forum.example/thread-105-1-1.html";

	@Test
	public void eachCountSharesToItsPlatform() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BottomOnlyListDialog sheet = new BottomOnlyListDialog(activity);
		sheet.setShareTitle("今晚的擂鼓墩夕阳");
		sheet.setShareText("今晚的擂鼓墩夕阳（来自本地社区）");
		sheet.setShareUrl(URL);
		sheet.setShareLogo("http://bbs.forum.example/data/attachment/forum/t105.png");
		// Every check reads keys such as Wechat_text from this file.
		SharedPreferences shared = activity.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		AdapterView<?> row = (AdapterView<?>) sheet.findViewById(android.R.id.list);
		String[] platforms = {"Wechat", "WechatMoments", "QZone"};
		String[] titles = {"微信好友", "微信朋友圈", "QQ空间"};
		for (int count = 1; count <= 3; count++) {
			// Count 2, for example, must list one row titled titles[1], and clicking it must write
			// the text under WechatMoments_text.
			sheet.setCount(count);
			sheet.show();
			assertEquals(1, row.getAdapter().getCount());
			TextView label = (TextView) row.getAdapter().getView(0, null, row).findViewById(R.id.tv);
			assertEquals(titles[count - 1], label.getText().toString());
			row.performItemClick(null, 0, 0);
			// Main-looper work left by the click is drained before the preferences are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("今晚的擂鼓墩夕阳（来自本地社区）", shared.getString(platforms[count - 1] + "_text", null));
		}
		// Beyond the text, each platform keeps its own field: the URL for the first, the logo for
		// the second, the title URL for the third.
		assertEquals(URL, shared.getString("Wechat_url", null));
		assertEquals("http://bbs.forum.example/data/attachment/forum/t105.png", shared.getString("WechatMoments_imageUrl", null));
		assertEquals(URL, shared.getString("QZone_titleUrl", null));

		// Positions 0, 4 and 5 are shared without any row being shown for them.
		sheet.share(0);
		sheet.share(4);
		sheet.share(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今晚的擂鼓墩夕阳", shared.getString("QQ_title", null));
		assertEquals("今晚的擂鼓墩夕阳（来自本地社区）", shared.getString("TencentWeibo_text", null));
		assertEquals("http://bbs.forum.example/data/attachment/forum/t105.png", shared.getString("SinaWeibo_imagePath", null));

		sheet.show();
		sheet.findViewById(R.id.ll_browser).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(URL, browser.getDataString());
		// Opening the browser also dismisses the sheet.
		assertTrue(!sheet.isShowing());
	}
}
