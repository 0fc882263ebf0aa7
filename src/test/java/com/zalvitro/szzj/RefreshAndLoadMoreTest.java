/*
 * Checks the shared pull-to-refresh widgets by driving them with touch events built in code and
 * with scroll-state calls, then counting listener calls in the down and up fields. Each test
 * builds one widget inside the same activity, shows it, and then alternates drag and idle. Every
 * test checks the same pattern. A trigger starts one call, a second trigger while that call is
 * running starts no new one, and the widget's completion method lets the next trigger through.
 */
package com.zalvitro.szzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvitro.szzj.pulltorefresh.ILoadingLayout.State;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout;
import com.zalvitro.szzj.pulltorefreshwebview.PullableWebView;
import com.zalvitro.szzj.waterfall.PLA_AdapterView;
import com.zalvitro.szzj.waterfall.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull-to-refresh widgets the list screens rest on: a pull or the list's end calls the
 * listener once, and the call's completion lets the next one through.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshAndLoadMoreTest {

	/**
	 * JUnit creates a fresh instance for each test, so every test gets its own activity and its
	 * counters start at zero.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Refresh calls are counted in down and load-more calls in up, by whichever widget the test
	 * installs listeners on.
	 */
	private int down, up;

	/**
	 * Idling after setContentView runs the pending main-looper work, so the view has been laid out
	 * before any touch reaches it.
	 */
	private void show(View view) {
		activity.setContentView(view);
		idle();
	}

	/** A finger moving from fromY to toY, in steps, then lifted. */
	private static void drag(View view, float fromY, float toY) {
		// All events share downTime t, so the view sees them as one gesture at x = 200.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		// Ten moves, 10 ms apart, step evenly towards toY. For 50 to 400, each step adds 35 px, so
		// move 10 lands on 400 before the lift at t + 120.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	/**
	 * Moves the main looper's clock forward one second and runs everything posted within it,
	 * including header and footer animations.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The list's adapter holds three rows, and its listener only counts calls.
	 */
	private PullToRefreshListView listWithThreeItems() {
		PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
		ptr.getRefreshableView().setAdapter(
				new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				down++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up++;
			}
		});
		return ptr;
	}

	@Test
	public void pullingTheListDownRefreshesOnceUntilComplete() {
		PullToRefreshListView ptr = listWithThreeItems();
		show(ptr);

		// A 20 px drag, from 50 to 70, is too short to start a refresh.
		drag(ptr, 50, 70);
		idle();
		assertEquals("a short pull only springs back", 0, down);

		drag(ptr, 50, 400);
		// The second full pull arrives while the first refresh is still running, so down must stay
		// at 1.
		drag(ptr, 50, 400);
		assertEquals(1, down);
		assertTrue(ptr.isPullRefreshing());

		ptr.onPullDownRefreshComplete();
		// Idling lets the header's slide-back finish before scrollY is read.
		idle();
		assertFalse(ptr.isPullRefreshing());
		assertEquals("the header slides away", 0, ptr.getScrollY());
		drag(ptr, 50, 400);
		assertEquals(2, down);
	}

	@Test
	public void reachingTheEndLoadsMoreUntilThereIsNoMoreData() {
		PullToRefreshListView ptr = listWithThreeItems();
		// Pull-up loading is switched off and scroll loading switched on, so loading more can only
		// come from scroll-state reports.
		ptr.setPullLoadEnabled(false);
		ptr.setScrollLoadEnabled(true);
		show(ptr);
		ListView list = ptr.getRefreshableView();

		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The first idle report starts loading more, and the repeat must be ignored while the
		// footer is REFRESHING.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, up);
		assertEquals(State.REFRESHING, ptr.getFooterLoadingLayout().getState());

		ptr.setHasMoreData(false);
		// With no more data, completion leaves the footer in NO_MORE_DATA, and later idle reports
		// no longer load more.
		ptr.onPullUpRefreshComplete();
		assertEquals(State.NO_MORE_DATA, ptr.getFooterLoadingLayout().getState());
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, up);

		// A refresh starts again from the first page, so the end loads more again after it.
		ptr.doPullRefreshing(true, 0);
		// A delay of 0 still posts the refresh, and idling runs it, so down becomes 1.
		idle();
		assertEquals(1, down);
		ptr.onPullDownRefreshComplete();
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, up);
	}

	@Test
	public void webPagePullsRefreshAndLoadMoreUntilFinished() {
		PullToRefreshLayout layout = new PullToRefreshLayout(activity, null);
		// The web view goes in as the layout's second child, at index 1.
		layout.addView(new PullableWebView(activity), 1, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				down++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				up++;
			}
		});
		show(layout);

		drag(layout, 50, 400);
		drag(layout, 50, 400);
		assertEquals(1, down);
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		idle();
		assertEquals(0, layout.getScrollY());

		// Dragging from 400 up to 50 pulls up for load more. Together with the drag at 164, it
		// must bring up to 2, because loadmoreFinish comes between them.
		drag(layout, 400, 50);
		layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		idle();
		drag(layout, 400, 50);
		// A fresh pull after refreshFinish must refresh again, so down reaches 2.
		drag(layout, 50, 400);
		assertEquals(2, up);
		assertEquals(2, down);
	}

	@Test
	public void waterfallReportsItemsAfterItsHeaderAndLoadsMoreUntilStopped() {
		final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		XListView xlv = new XListView(activity, null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
		xlv.setAdapter(adapter);
		final List<Integer> clicked = new ArrayList<Integer>();
		xlv.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
				clicked.add((int) id);
			}
		});
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				down++;
			}

			@Override
			public void onLoadMore() {
				up++;
			}
		});
		show(xlv);

		// The row is added after the list is shown, and ArrayAdapter.add notifies the list, so "d"
		// must appear as well.
		adapter.add("d");
		find(xlv, "c").performClick();
		find(xlv, "d").performClick();
		// Each click records position and then id. "c" has adapter index 2 and is reported at
		// position 3 with id 2, and "d" at position 4 with id 3.
		assertEquals("position 0 is the header", Arrays.asList(3, 2, 4, 3), clicked);

		drag(xlv, 50, 400);
		drag(xlv, 50, 400);
		assertEquals(1, down);
		// stopRefresh plays the part of onPullDownRefreshComplete here, so the next pull counts
		// again.
		xlv.stopRefresh();
		drag(xlv, 50, 400);
		assertEquals(2, down);

		xlv.mFooterView.performClick();
		assertEquals("load more is off until enabled", 0, up);
		xlv.setPullLoadEnable(true);
		xlv.mFooterView.performClick();
		// The second footer click comes while loading is still running and must not count.
		xlv.mFooterView.performClick();
		assertEquals(1, up);
		xlv.stopLoadMore();
		xlv.mFooterView.performClick();
		assertEquals(2, up);
	}

	/**
	 * The assertion demands exactly one view showing the text, so a click cannot land on another
	 * view.
	 */
	private static View find(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}
}
