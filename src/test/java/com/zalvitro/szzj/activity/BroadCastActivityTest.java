/*
 * Opens the broadcast list for uid "3" and reads the rows from the adapter wrapped inside the
 * list's HeaderViewListAdapter. It waits for at least three rows, checks that every row is by
 * author 3 with datelines never increasing, then clicks position 0. That click must open
 * DefaultPageActivity with the first row's tid.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.BroadCastBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** zhangsan's broadcasts (his threads), newest first; a row opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class BroadCastActivityTest {

	@Test
	public void theUsersThreadsAreListedAndARowOpensItsThread() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadCastActivity.class).putExtra("uid", "3");
		BroadCastActivity broadcasts = Robolectric.buildActivity(BroadCastActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) broadcasts.findViewById(R.id.lv_item_news)).getRefreshableView();

		// The wrapped adapter holds only the data rows, so its item 0 is the first thread,
		// whatever header the list adds.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Await.until(() -> rows.getCount() >= 3));
		// newer starts at Long.MAX_VALUE so the first row always passes. After that, each dateline
		// may equal the previous one but not exceed it, so 300, 200, 200 passes and 200, 300
		// fails.
		long newer = Long.MAX_VALUE;
		for (int i = 0; i < rows.getCount(); i++) {
			BroadCastBean.Data item = (BroadCastBean.Data) rows.getItem(i);
			assertEquals("3", item.authorid);
			assertTrue(Long.parseLong(item.dateline) <= newer);
			newer = Long.parseLong(item.dateline);
		}
		BroadCastBean.Data first = (BroadCastBean.Data) rows.getItem(0);

		list.performItemClick(null, 0, 0);
		Intent thread = shadowOf(broadcasts).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(first.tid, thread.getStringExtra("tid"));
	}
}
