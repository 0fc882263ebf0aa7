/*
 * Opens the topics section through the main activity's left drawer and follows topic rows between
 * it, the daily topics screen and the interest screen. The logged-in test checks that subscribing
 * or unsubscribing a topic on the interest screen shows up in the subscribed list once the main
 * activity comes back to the foreground. The signed-out test checks hot topics and the daily
 * screen's taps, and that subscribing sends the user to login. Both rely on the main field set by
 * openTopics and on fixed server topics with known names, titles and tag ids.
 */
package com.zalvitro.szzj.fragment;

import static com.zalvitro.szzj.Rows.next;
import static com.zalvitro.szzj.Rows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DailyRecommendActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.InterestRecommendActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.RecommendDetailActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The topics section, shown by the left drawer's row: subscribed topics, hot topics, daily topics. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	/**
	 * Kept as a controller rather than an activity, so that comeBack can drive the activity's
	 * lifecycle.
	 */
	private ActivityController<MainContentActivity> main;

	private ListView openTopics() {
		main = Robolectric.buildActivity(MainContentActivity.class).setup();
		MainContentActivity activity = main.get();
		activity.getResidesliderMenu().showMenu();
		// The drawer is given time to open before its row is tapped; the result is not asserted.
		Await.until(() -> activity.getResidesliderMenu().isMenuShowing());
		activity.findViewById(R.id.lmenuf_order).performClick();
		// The add_order button exists only once the topics section is shown, so its presence marks
		// the switch as done.
		assertTrue(Await.until(() -> activity.findViewById(R.id.add_order) != null));
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_item_news)).getRefreshableView();
	}

	private void comeBack() {
		// The main activity passes through pause, stop and resume, and the subscribed list is
		// checked only after this return, since a change made on the interest screen shows up
		// then.
		main.pause().stop().restart().start().resume();
	}

	@Test
	public void subscribedTopicsFollowWhatTheUserSubscribesAndUnsubscribes() {
		Accounts.logInZhangsan();
		ListView topics = openTopics();
		View city = row(topics, R.id.tv_recommend_tagname, "城市建设");
		assertEquals("本地至武汉城际列车加开班次", ((TextView) city.findViewById(R.id.tv_recommend_title)).getText().toString());
		city.findViewById(R.id.rl_recommend_info).performClick();
		// Tapping a row's info area opens that topic with its tag id, which is 1 for this city row
		// on the server.
		assertEquals("1", shadowOf(main.get()).getNextStartedActivity().getStringExtra("tagid"));

		main.get().findViewById(R.id.add_order).performClick();
		InterestRecommendActivity interest = next(main.get(), InterestRecommendActivity.class);
		ListView classes = (ListView) interest.findViewById(R.id.lv_recommend_all_classify);
		ListView detail = (ListView) interest.findViewById(R.id.lv_recommend_classify_detail);
		// An iv_order tag of FALSE marks a subscribed topic and TRUE marks one that is not
		// subscribed, as the toggles below show.
		assertTrue(Await.until(() -> Boolean.FALSE.equals(row(detail, R.id.tv_recommend_tagname, "城市建设").findViewById(R.id.iv_order).getTag())));
		View life = row(classes, R.id.tv_allclassify_subject, "生活");
		// Choosing a class in the left list fills the detail list with that class's topics.
		classes.performItemClick(life, classes.getPositionForView(life), 0);
		View used = row(detail, R.id.tv_recommend_tagname, "二手闲置");
		used.findViewById(R.id.iv_order).performClick();
		assertTrue(Await.until(() -> Boolean.FALSE.equals(used.findViewById(R.id.iv_order).getTag())));
		comeBack();
		// The row is looked up only to check that the new subscription is now listed.
		row(topics, R.id.tv_recommend_tagname, "二手闲置");

		used.findViewById(R.id.iv_order).performClick();
		assertTrue(Await.until(() -> Boolean.TRUE.equals(used.findViewById(R.id.iv_order).getTag())));
		comeBack();
		// The wait requires rows in the reloaded list before checking that the topic is gone, so
		// an empty list during the reload cannot pass.
		assertTrue(Await.until(() -> topics.getAdapter().getCount() > 0 && noRow(topics, "二手闲置")));

		// The interest screen stays alive after the main activity comes back, so its detail list
		// can still be tapped.
		View usedRow = row(detail, R.id.tv_recommend_tagname, "二手闲置");
		detail.performItemClick(usedRow, detail.getPositionForView(usedRow), 0);
		assertEquals("5", shadowOf(interest).getNextStartedActivity().getStringExtra("tagid"));
	}

	private static boolean noRow(ListView list, String name) {
		// Only children on screen are checked, not every adapter row; children without a tag name
		// view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_recommend_tagname);
			if (t != null && name.equals(t.getText().toString())) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void aSignedOutUserSeesHotTopicsAndTheDailyTopicsOpenTheirThreads() {
		ListView topics = openTopics();
		// With no login, this hot topic row must still be in the list.
		row(topics, R.id.tv_recommend_tagname, "美食探店");

		main.get().findViewById(R.id.rl_order_header_recommend).performClick();
		DailyRecommendActivity daily = next(main.get(), DailyRecommendActivity.class);
		ListView today = ((PullToRefreshListView) daily.findViewById(R.id.lv_item_news)).getRefreshableView();
		View food = row(today, R.id.tv_recommend_tagname, "美食探店");
		assertEquals("这家泡泡青炒饭真的绝了", ((TextView) food.findViewById(R.id.tv_recommend_title)).getText().toString());
		food.findViewById(R.id.ll_recommend_thread).performClick();
		Intent thread = shadowOf(daily).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		// The server gives this daily topic's thread the id 104.
		assertEquals("104", thread.getStringExtra("tid"));
		food.findViewById(R.id.rl_recommend_info).performClick();
		assertEquals(RecommendDetailActivity.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());

		daily.findViewById(R.id.right_menu).performClick();
		InterestRecommendActivity interest = next(daily, InterestRecommendActivity.class);
		View city = row((ListView) interest.findViewById(R.id.lv_recommend_classify_detail), R.id.tv_recommend_tagname, "城市建设");
		city.findViewById(R.id.iv_order).performClick();
		// Subscribing while signed out starts the login screen instead of toggling the topic.
		assertEquals(LoginActivity.class.getName(), shadowOf(interest).getNextStartedActivity().getComponent().getClassName());
	}
}
