/*
 * Tests the tip-off section of MainContentActivity, whose pager has three pages: latest, read and
 * mine. Each page's list is compared with what Server.datas gives for the matching
 * Constants.bidUrl entry. The static helpers switch sections, select a page, find its list, read
 * titles below the headers, click a row and send a tap. DongtaiFragmentTest imports page and list.
 * The first test also follows a slide and a row into DefaultPageActivity, checks that its WebView
 * holds the post, and loads a second page by scrolling. The second test checks that the mine page
 * sends a signed-out user to log in.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Tip-offs: latest (with slides), read and mine, each from the server; a row opens its thread, which shows its post. */
@RunWith(RobolectricTestRunner.class)
public class BidDetailFragmentTest {

	/** The section as the left drawer's row shows it. */
	static ViewPager section(MainContentActivity main, Class<?> section) {
		main.switchFragment(section);
		// Idling runs the work switchFragment queued, so the section's pager exists before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) main.findViewById(R.id.column_viewpager);
	}

	static Fragment page(ViewPager pager, int position) {
		pager.setCurrentItem(position);
		// Selecting the page and idling first lets the pager attach that page before its fragment
		// is taken from the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	static ListView list(Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
	}

	/** The titles the list shows, below its headers. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Skips header rows and stops before the footers. A null adapter, as before loading, gives
		// an empty list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	/** Clicks the row at index i below the headers and returns the screen it starts. */
	static Intent open(MainContentActivity main, ListView list, int i) {
		// i counts from the first row below the headers: with one slide header, i = 2 clicks
		// adapter position 3.
		int position = list.getHeaderViewsCount() + i;
		// A freshly bound row view is passed, so any handler that reads the clicked view has one.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	static void tap(View view) {
		// Down and up at the same point 50 ms apart, so the view sees a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void latestReadAndMineShowTheServersTipOffsAndARowOpensItsThread() {
		Accounts.logInZhangsan();
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = section(main, BidFragment.class);

		ListView latest = list(page(pager, 0));
		JSONArray first = Server.datas(Constants.bidUrl[0]);
		JSONArray slides = Server.datas(Constants.bid_slide);
		// The latest page is ready once its titles equal the server's subjects and its one slide
		// header is in.
		assertTrue(Await.until(() -> titles(latest).equals(Server.field(first, "subject")) && latest.getHeaderViewsCount() == 1));
		TextView slideTitle = (TextView) latest.findViewById(R.id.top_news_title);
		assertEquals(slides.optJSONObject(0).optString("subject"), slideTitle.getText().toString());
		// The slide pager's first child holds the slide views, and its first child is tapped as
		// the first slide.
		ViewGroup roll = (ViewGroup) ((ViewGroup) latest.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		tap(roll.getChildAt(0));
		assertEquals(slides.optJSONObject(0).optString("tid"), shadowOf(main).getNextStartedActivity().getStringExtra("tid"));
		Intent thread = open(main, latest, 2);
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(first.optJSONObject(2).optString("tid"), thread.getStringExtra("tid"));
		DefaultPageActivity page = Robolectric.buildActivity(DefaultPageActivity.class, thread).setup().get();
		// Child 1 of refresh_view is taken as the WebView. The post's message must appear in the
		// HTML given to loadDataWithBaseURL.
		ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1));
		String post = Server.datas(Constants.DEFAULT_PAGE + thread.getStringExtra("tid")).optJSONObject(0).optString("message");
		// The post text is the assertion message, so a failure shows what was expected.
		assertTrue(post, Await.until(() -> web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains(post)));

		// Scrolling to the end adds the next page.
		JSONArray all = Server.datas(Constants.bidUrl[0] + "&pagesize=100");
		PullToRefreshListView pull = (PullToRefreshListView) page(pager, 0).getView().findViewById(R.id.lv_item_news);
		// Jumps near the last adapter position, then waits until the list cannot scroll further
		// down.
		latest.setSelection(latest.getAdapter().getCount() - 2);
		assertTrue(Await.until(() -> !latest.canScrollList(1)));
		// The scroll listener is called with the idle state by hand, as the list would call it on
		// stopping at its end.
		pull.onScrollStateChanged(latest, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// all is fetched with pagesize=100 and stands for the full list, so a match shows the next
		// page was appended after the first.
		assertTrue(Await.until(() -> titles(latest).equals(Server.field(all, "subject"))));

		ListView read = list(page(pager, 1));
		JSONArray readOnes = Server.datas(Constants.bidUrl[1]);
		assertTrue(Await.until(() -> titles(read).equals(Server.field(readOnes, "subject"))));

		ListView mine = list(page(pager, 2));
		// The mine URL ends with the user id, 3.
		JSONArray mineOnes = Server.datas(Constants.bidUrl[2] + "3");
		assertTrue(Await.until(() -> titles(mine).equals(Server.field(mineOnes, "subject"))));
		// The first row of mine opens the thread of the first server entry.
		assertEquals(mineOnes.optJSONObject(0).optString("tid"), open(main, mine, 0).getStringExtra("tid"));
	}

	@Test
	public void mineAsksASignedOutUserToLogIn() {
		// A null uid is the signed-out state.
		AppApplication.uid = null;
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		Fragment mine = page(section(main, BidFragment.class), 2);
		View login = mine.getView().findViewById(R.id.rl_go_login);

		// The login prompt shows once the page has loaded.
		assertTrue(Await.until(() -> login.getVisibility() == View.VISIBLE));
		mine.getView().findViewById(R.id.bt_go_to_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
