package com.zalvitro.szzj.fragment.menufg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.AccountMangerActivity;
import com.zalvitro.szzj.activity.AddFunctionActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.InformationActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.activity.SettingActivity;
import com.zalvitro.szzj.activity.ShoucangActivity;
import com.zalvitro.szzj.activity.SousuoClassifyActivity;
import com.zalvitro.szzj.activity.TianqiActivity;
import com.zalvitro.szzj.activity.UserInfoActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.fragment.DongtaiMainFragment;
import com.zalvitro.szzj.fragment.XiaoxiFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import widget.slidemenu.SlidingMenu;

/** The right drawer: who is signed in, their counts from the server, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RightmenuFgTest {

	private MainContentActivity main;

	@Before
	public void loggedOut() {
		AppApplication.uid = null;
	}

	private MainContentActivity start() {
		// The shortcuts the user picked in AddFunctionActivity.
		AppApplication.getApp().getSharedPreferences("functions", 0).edit()
				.putString("functions", "跟帖,消息,收藏,搜索,任务,天气,违章").commit();
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		return main;
	}

	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private Intent shortcut(int position) {
		GridView grid = (GridView) main.findViewById(R.id.gv_menu_function);
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	private static void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static String text(MainContentActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void aSignedInUserSeesNameAvatarAndCountsAndEachEntryOpensItsScreen() throws Exception {
		Accounts.logInZhangsan();
		start();
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_login);
		JSONObject counts = Server.get(Constants.BROADCAST_LISTEN + "3").getJSONObject("datas");
		String picture = "http://bbs.forum.example/uc_server/data/avatar/3.png";

		assertTrue(Await.until(() -> counts.optString("following").equals(text(main, R.id.tv_listen_count))
				&& ImageLoader.getInstance().getDiskCache().get(picture) != null
				&& "本地特产五折起".equals(text(main, R.id.tv_mall))));
		assertEquals("zhangsan", text(main, R.id.rfmenu_usernameT));
		// The server's picture is 480 x 320; the signed-out placeholders are square.
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(480 * shown.getHeight(), 320 * shown.getWidth());
		assertEquals(counts.getString("feeds"), text(main, R.id.tv_broadcast_count));
		assertEquals(counts.getString("follower"), text(main, R.id.tv_listener_count));

		Intent profile = click(R.id.iv_login);
		opens(UserInfoActivity.class, profile);
		assertEquals("3", profile.getStringExtra("uid"));
		assertEquals(Constants.userinfo_scrollview_url[3] + "3&follow_status_uid=3", click(R.id.ll_listen).getStringExtra("url"));
		assertEquals(Constants.userinfo_scrollview_url[4] + "3&follow_status_uid=3", click(R.id.ll_listener).getStringExtra("url"));
		Intent mall = click(R.id.ll_mall);
		opens(InformationActivity.class, mall);
		assertEquals("http://bbs.forum.example/mall/index.html", mall.getStringExtra("adsurl"));
		assertEquals("107", click(R.id.ll_activity).getStringExtra("tid"));
		opens(InformationActivity.class, click(R.id.ll_game));
		opens(SettingActivity.class, click(R.id.tv_setting));

		Intent replies = shortcut(0);
		opens(GentieActivity.class, replies);
		assertEquals("3", replies.getStringExtra("uid"));
		opens(ShoucangActivity.class, shortcut(2));
		opens(SousuoClassifyActivity.class, shortcut(3));
		opens(RenwuActivity.class, shortcut(4));
		opens(TianqiActivity.class, shortcut(5));
		opens(WebViewActivity.class, shortcut(6));
		opens(AddFunctionActivity.class, shortcut(7));
		shortcut(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(XiaoxiFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass());

		// The feed count closes the drawer and shows the feed.
		SlidingMenu menu = main.getResidesliderMenu();
		menu.showSecondaryMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.ll_broadcast).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isSecondaryMenuShowing());
		assertEquals(DongtaiMainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass());
	}

	@Test
	public void aSignedOutUserIsOfferedToLogIn() {
		start();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("立即登陆", text(main, R.id.rfmenu_usernameT));
		opens(AccountMangerActivity.class, click(R.id.iv_login));
		opens(LoginActivity.class, click(R.id.ll_broadcast));
		opens(LoginActivity.class, shortcut(0));
	}
}
