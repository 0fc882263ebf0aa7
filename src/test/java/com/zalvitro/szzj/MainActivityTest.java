/*
 * Robolectric tests that build MainActivity and drive its sliding menu. One clicks each left row
 * and checks which fragment fills the main container. One logs in as zhangsan, stores a function
 * list, waits for the user's counts and checks the intent each right-menu row starts. One clears
 * the stored account and checks where the menu sends the user. Started screens are read from the
 * activity's shadow as intents rather than launched.
 */
package com.zalvitro.szzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvitro.szzj.activity.AccountMangerActivity;
import com.zalvitro.szzj.activity.AddFunctionActivity;
import com.zalvitro.szzj.activity.DongtaiActivity;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.activity.SettingActivity;
import com.zalvitro.szzj.activity.ShoucangActivity;
import com.zalvitro.szzj.activity.SousuoClassifyActivity;
import com.zalvitro.szzj.activity.TianqiActivity;
import com.zalvitro.szzj.activity.UserInfoActivity;
import com.zalvitro.szzj.activity.XiaoxiActivity;

import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.ClassifyFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.OrderFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old main screen: its left menu switches the sections, its right menu opens the screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachLeftRowShowsItsSection() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted fragment transaction so the first section is attached before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_main) instanceof NewsFragment);
		// Each row pairs a menu view with the fragment it should show; news comes last, so
		// switching back to the first section is checked too.
		Object[][] rows = {{R.id.rl_order, OrderFragment.class}, {R.id.rl_picture, PictureFragment.class},
				{R.id.rl_bid, BidFragment.class}, {R.id.rl_activity, ActivityFragment.class}, {R.id.rl_classify, ClassifyFragment.class},
				{R.id.rl_vote, VoteFragment.class}, {R.id.rl_photograph, PhotographFragment.class}, {R.id.rl_news, NewsFragment.class}};
		for (Object[] row : rows) {
			main.slidingMenu.findViewById((Integer) row[0]).performClick();
			// Each click's fragment transaction runs before the container is read.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
			assertEquals(row[1], shown.getClass());
		}
	}

	/** The screen a click starts. */
	private static Intent click(MainActivity main, View view) {
		view.performClick();
		// Returns and removes the oldest intent not yet read, so each click's intent is consumed
		// before the next click; null if the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void theRightMenuShowsTheUsersCountsAndEachRowOpensItsScreen() {
		// Logging in first makes the menu show the user's name and counts and open the user's own
		// screens.
		Accounts.logInZhangsan();
		// The grid shows these six entries in this order, followed by one more cell that the loop
		// expects to open AddFunctionActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("functions", 0).edit()
				.putString("functions", "跟帖,消息,收藏,搜索,任务,天气").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView following = (TextView) main.slidingMenu.findViewById(R.id.tv_listen_count);
		// The counts arrive from the server after setup, so the test waits until the following
		// count has text.
		assertTrue(Await.until(() -> following.getText().length() > 0));
		assertEquals("zhangsan", ((TextView) main.slidingMenu.findViewById(R.id.tv_login)).getText().toString());

		Intent me = click(main, main.slidingMenu.findViewById(R.id.iv_login));
		assertEquals(UserInfoActivity.class.getName(), me.getComponent().getClassName());
		// 3 is zhangsan's uid as the server knows it.
		assertEquals("3", me.getStringExtra("uid"));
		assertEquals(DongtaiActivity.class.getName(), click(main, main.slidingMenu.findViewById(R.id.ll_broadcast)).getComponent().getClassName());
		Intent fans = click(main, main.slidingMenu.findViewById(R.id.ll_listener));
		assertEquals(ListenActivity.class.getName(), fans.getComponent().getClassName());
		// The fans list URL is the fifth entry of Constants.userinfo_scrollview_url with the uid
		// appended twice.
		assertEquals(Constants.userinfo_scrollview_url[4] + "3&follow_status_uid=3", fans.getStringExtra("url"));
		// Only the type extra of this row's intent is checked.
		assertEquals("2", click(main, main.slidingMenu.findViewById(R.id.ll_activity)).getStringExtra("type"));
		assertEquals(SettingActivity.class.getName(), click(main, main.slidingMenu.findViewById(R.id.tv_setting)).getComponent().getClassName());
		GridView grid = (GridView) main.slidingMenu.findViewById(R.id.gv_menu_function);
		Class<?>[] screens = {GentieActivity.class, XiaoxiActivity.class, ShoucangActivity.class, SousuoClassifyActivity.class,
				RenwuActivity.class, TianqiActivity.class, AddFunctionActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// With no view, the position doubles as the id; position 6 is the cell after the six
			// stored entries.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutTheRightMenuSendsTheUserToLogIn() {
		// Clearing the stored current account leaves the app logged out.
		RuntimeEnvironment.getApplication().getSharedPreferences("currentAccount", 0).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Logged out, the avatar opens the account manager while the broadcast row opens the
		// log-in screen.
		assertEquals(AccountMangerActivity.class.getName(), click(main, main.slidingMenu.findViewById(R.id.iv_login)).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), click(main, main.slidingMenu.findViewById(R.id.ll_broadcast)).getComponent().getClassName());
	}
}
