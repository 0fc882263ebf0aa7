/*
 * Follows a topic from the main screen's first column into the topic screen. texts flattens a view
 * tree into its TextView texts, each followed by |, so rows can be matched by what they show. The
 * test finds the row showing the topic's headline and clicks it, then builds the topic screen from
 * the intent that click started. It renders every row, recording its texts, and clicks each row's
 * one_pic view that has a listener, collecting the tid each click starts the thread screen with.
 * It then checks the intro row, the first section header and the order of the opened tids.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A special topic, opened from its headline: its sections and threads, each opening its thread. */
@RunWith(RobolectricTestRunner.class)
public class ZhuantiActivityTest {

	private static String texts(View view) {
		// A TextView ends the recursion with its text and a separator; for example, a row with a
		// title and a date gives "title|date|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		// Views that are neither TextViews nor groups, such as images, add nothing.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	@Test
	public void aTopicHeadlineOpensTheTopicWhoseThreadsOpen() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.column_viewpager);
		// The first column's fragment holds the headline list.
		Fragment headlines = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0);
		ListView list = ((PullToRefreshListView) headlines.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		// A one-cell array, so the lambda can record the position it finds.
		int[] row = {-1};
		assertTrue(Await.until(() -> {
			// Only data rows between the headers and footers are rendered and searched, and the
			// index is a list position ready for performItemClick.
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				// The trailing | requires the text to end right there, not merely begin that way.
				if (texts(list.getAdapter().getView(i, null, list)).contains("专题：城市建设进行时|")) {
					row[0] = i;
					return true;
				}
			}
			return false;
		}));
		list.performItemClick(null, row[0], 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ZhuantiActivity.class.getName(), open.getComponent().getClassName());

		ZhuantiActivity topic = Robolectric.buildActivity(ZhuantiActivity.class, open).setup().get();
		ListView threads = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		// The adapter is set only once the topic has loaded.
		assertTrue(Await.until(() -> threads.getAdapter() != null));
		ListAdapter rows = threads.getAdapter();
		List<String> shown = new ArrayList<String>();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View item = rows.getView(i, null, threads);
			shown.add(texts(item));
			// Only rows whose picture view has a click listener are clicked; the other rows are
			// just read.
			if (item.findViewById(R.id.one_pic).hasOnClickListeners()) {
				item.findViewById(R.id.one_pic).performClick();
				Intent thread = shadowOf(topic).getNextStartedActivity();
				assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
				opened.add(thread.getStringExtra("tid"));
			}
		}
		assertTrue(shown.get(0), shown.get(0).contains("导语   道路改造、城际交通和社区活动"));
		assertTrue(shown.toString(), shown.get(1).contains("1/2 道路与交通|"));
		// The tids must appear in row order, not sorted order.
		assertEquals(List.of("101", "111", "107", "102"), opened);
	}
}
