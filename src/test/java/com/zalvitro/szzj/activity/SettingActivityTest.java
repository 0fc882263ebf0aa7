/*
 * Exercises the settings screen through clicks and observes the effects elsewhere: the switch
 * images on a reopened SettingActivity, the HTML that a DefaultPageActivity loads for thread 101,
 * and the ACache entry that the thread request leaves behind, keyed by its full URL. Together,
 * thread and asked show both what the thread screen renders and which imagenable/addtype query it
 * sent. The navigation test reads each started intent through opens. Because
 * getNextStartedActivity consumes the intent, each click is read exactly once.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Settings: the owner-only and no-image switches, the cache, the defaults, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static boolean shown(SettingActivity setting, int id) {
		return setting.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The thread 101 as the thread screen then shows it. */
	private static String thread() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultPageActivity.class).putExtra("tid", "101");
		DefaultPageActivity page = Robolectric.buildActivity(DefaultPageActivity.class, intent).setup().get();
		// The WebView is the second child of refresh_view; getLastLoadDataWithBaseURL stays null
		// until page content has been loaded into it, hence the wait.
		ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1));
		assertTrue(Await.until(() -> web.getLastLoadDataWithBaseURL() != null));
		return web.getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The cache key is the request URL, so a non-null entry proves the thread screen asked with
	 * this exact pair, e.g. imagenable=0&addtype=only_owner.
	 */
	private static boolean asked(String imagenableAndAddtype) {
		return ACache.get(RuntimeEnvironment.getApplication()).getAsString("http://bbs.forum.example/forumapp/tagsapi/api.php"
				+ "?mod=thread&ac=detail&page=1&pagesize=10&tid=101&" + imagenableAndAddtype + "&uid=3") != null;
	}

	@Test
	public void theSwitchesAreKeptAndTheThreadFollowsThemUntilTheDefaultsAreRestored() {
		Accounts.logInZhangsan();
		SettingActivity setting = open();
		// Both switches must start closed. The two clicks then turn owner-only and no-image on,
		// and a second screen must show the kept state.
		assertTrue(shown(setting, R.id.iv_tie_close) && shown(setting, R.id.iv_showpics_close));
		setting.findViewById(R.id.rl_setting_tie).performClick();
		setting.findViewById(R.id.rl_setting_showpics).performClick();
		SettingActivity again = open();
		assertTrue(shown(again, R.id.iv_tie_open) && shown(again, R.id.iv_showpics_open));

		// Thread 101 carries the owner's post and at least one reply, so these checks tell the
		// owner-only and no-image filters apart from an empty page.
		String ownerOnly = thread();
		assertTrue(ownerOnly.contains("本地新城区道路改造工程本月启动"));
		assertFalse(ownerOnly.contains("终于要修了，支持！"));
		assertFalse(ownerOnly.contains("<img"));
		assertTrue(asked("imagenable=0&addtype=only_owner"));

		again.findViewById(R.id.rl_setting_recover).performClick();
		assertEquals("默认设置恢复成功", ShadowToast.getTextOfLatestToast());
		SettingActivity restored = open();
		assertTrue(shown(restored, R.id.iv_tie_close) && shown(restored, R.id.iv_showpics_close));
		assertTrue(thread().contains("终于要修了，支持！"));
		assertTrue(asked("imagenable=1&addtype=0"));
	}

	@Test
	public void clearingTheCacheKeepsOnlyTheBoardIds() {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		// sug_fid is the entry the clean must keep; the activity-types entry stands for any other
		// cached answer and must be gone.
		cache.put("sug_fid", "10");
		cache.put("http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=activity&ac=types", "{}");
		open().findViewById(R.id.rl_setting_clean).performClick();
		assertEquals("清理完成..", ShadowToast.getTextOfLatestToast());
		assertEquals("10", cache.getAsString("sug_fid"));
		assertNull(cache.getAsString("http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=activity&ac=types"));
	}

	/**
	 * Clicks a row, pops the intent it started and checks the target screen; the intent is
	 * returned so callers can check its extras.
	 */
	private static Intent opens(SettingActivity setting, int row, Class<?> screen) {
		setting.findViewById(row).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void eachRowOpensItsPageAndASignedOutUserLogsInFirst() {
		// With nobody signed in, the favourites and push-setting rows both lead to LoginActivity
		// instead of their own screens.
		SettingActivity signedOut = open();
		opens(signedOut, R.id.rl_setting_mystore, LoginActivity.class);
		opens(signedOut, R.id.rl_setting_pushsetting, LoginActivity.class);

		Accounts.logInZhangsan();
		// The feedback row passes the cached sug_fid on as its fid extra, so the value is put
		// before the screen opens: "10" here comes back as fid.
		ACache.get(RuntimeEnvironment.getApplication()).put("sug_fid", "10");
		SettingActivity setting = open();
		opens(setting, R.id.rl_setting_account, AccountMangerActivity.class);
		assertEquals("3", opens(setting, R.id.rl_setting_mystore, ShoucangActivity.class).getStringExtra("uid"));
		opens(setting, R.id.rl_setting_bind, ShareManagerActivity.class);
		assertEquals("3", opens(setting, R.id.rl_setting_pushsetting, PushSettingActivity.class).getStringExtra("uid"));
		assertEquals("http://bbs.forum.example/app/tuiguangyuan/new/index.php?ac=new",
				opens(setting, R.id.rl_setting_invite, WebViewActivity.class).getStringExtra("url"));
		Intent feedback = opens(setting, R.id.rl_setting_feedback, XieGentieActivity.class);
		assertEquals("3", feedback.getStringExtra("type"));
		assertEquals("10", feedback.getStringExtra("fid"));
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalvitro.szzj",
				opens(setting, R.id.rl_setting_grade, WebViewActivity.class).getStringExtra("url"));
		Intent about = opens(setting, R.id.rl_setting_about_us, AboutUs.class);
		// AboutUs is built from the intent the row started; tapping its left menu button must
		// finish it.
		AboutUs aboutUs = Robolectric.buildActivity(AboutUs.class, about).setup().get();
		assertEquals("关于我们", ((TextView) aboutUs.findViewById(R.id.title_text)).getText().toString());
		aboutUs.findViewById(R.id.left_menu).performClick();
		assertTrue(aboutUs.isFinishing());
	}
}
