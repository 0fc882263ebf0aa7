package com.zalvitro.szzj.fragment;

import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.list;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.open;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.page;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.section;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.subjects;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Bounties: latest (below the tip-off slides), solved with their prices, and mine. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailFragmentTest {

	@Test
	public void latestSolvedAndMineShowTheServersBountiesAndARowOpensItsThread() {
		Accounts.logInZhangsan();
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = section(main, RewardFragment.class);

		Fragment page = page(pager, 0);
		ListView latest = list(page);
		JSONArray first = Server.datas(Constants.rewardUrl[0]);
		assertTrue(Await.until(() -> titles(latest).equals(subjects(first)) && latest.getHeaderViewsCount() == 1));
		// Below the slides' header row, a row opens its own thread.
		assertEquals(first.optJSONObject(1).optString("tid"), open(main, latest, 1).getStringExtra("tid"));

		JSONArray all = Server.datas(Constants.rewardUrl[0] + "&pagesize=100");
		latest.setSelection(latest.getAdapter().getCount() - 2);
		assertTrue(Await.until(() -> !latest.canScrollList(1)));
		((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news))
				.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Await.until(() -> titles(latest).equals(subjects(all))));

		ListView solved = list(page(pager, 1));
		JSONArray solvedOnes = Server.datas(Constants.rewardUrl[1]);
		assertTrue(Await.until(() -> titles(solved).equals(subjects(solvedOnes))));
		View row = solved.getAdapter().getView(0, null, solved);
		assertEquals(solvedOnes.optJSONObject(0).optString("reward_price"),
				((TextView) row.findViewById(R.id.tv_votedetail_price)).getText().toString());

		ListView mine = list(page(pager, 2));
		JSONArray mineOnes = Server.datas(Constants.rewardUrl[2] + "3");
		assertTrue(Await.until(() -> titles(mine).equals(subjects(mineOnes))));
		assertEquals(mineOnes.optJSONObject(0).optString("tid"), open(main, mine, 0).getStringExtra("tid"));
	}

	@Test
	public void mineAsksASignedOutUserToLogInAlsoWhenShownAgain() {
		AppApplication.uid = null;
		ActivityController<MainContentActivity> controller = Robolectric.buildActivity(MainContentActivity.class).setup();
		MainContentActivity main = controller.get();
		Fragment mine = page(section(main, RewardFragment.class), 2);
		View login = mine.getView().findViewById(R.id.rl_go_login);
		assertTrue(Await.until(() -> login.getVisibility() == View.VISIBLE
				&& ACache.get(main).getAsString(Constants.rewardUrl[2]) != null));

		mine.getView().findViewById(R.id.bt_go_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Back from the log-in screen without logging in.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, mine.getView().findViewById(R.id.lv_item_news).getVisibility());
	}
}
