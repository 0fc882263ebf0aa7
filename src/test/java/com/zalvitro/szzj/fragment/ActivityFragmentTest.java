/*
 * Opens the events section in MainContentActivity and checks it against the server's data. Picking
 * a type in the grid filters the event list, and an event row starts DefaultPageActivity with its
 * thread id. The type pager and the list fill only after loading, so each step waits with
 * Await.until.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.bean.ActivityListBean;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The events section: the type grid, the events of a type, and an event's thread. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

	private static ActivityListBean.Datas event(ListView list, int position) {
		// Position is an adapter position, so it counts header rows as well as events.
		return (ActivityListBean.Datas) list.getAdapter().getItem(position);
	}

	@Test
	public void aTypeShowsItsEventsAndARowOpensTheEventsThread() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		main.switchFragment(ActivityFragment.class);
		assertTrue(Await.until(() -> main.findViewById(R.id.vp_activityitems) != null));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_item_news)).getRefreshableView();
		ViewPager types = (ViewPager) main.findViewById(R.id.vp_activityitems);
		// Both the type pages and more than three list items must be in before the first event is
		// read.
		assertTrue(Await.until(() -> types.getChildCount() > 0 && list.getAdapter().getCount() > 3));
		assertEquals("五月本地徒步大会报名开始", event(list, 1).subject);

		((GridView) types.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		assertTrue(Await.until(() -> "端午龙舟赛志愿者招募".equals(event(list, 1).subject)));
		// Position 1 plus one more row, plus footers: the chosen type holds a single event.
		assertEquals(1 + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());

		list.performItemClick(null, 1, 0);
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		// The row passes its thread id as the tid extra.
		assertEquals("140", thread.getStringExtra("tid"));
	}
}
