package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean2;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** A home news channel: its first page from the server, then the next page added at the list's end. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

	private static List<String> ids(ListAdapter news, String catid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < news.getCount(); i++) {
			NewsSlidBean2.Data item = (NewsSlidBean2.Data) news.getItem(i);
			assertEquals(catid, item.catid);
			ids.add(item.id);
		}
		return ids;
	}

	@Test
	public void aChannelShowsItsNewsAndScrollingToTheEndAddsTheNextPage() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.column_viewpager);
		Fragment page = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(1);
		NewsClassify channel = page.getArguments().getParcelable("newsClassify");
		String catid = Uri.parse(channel.getnewsList()).getQueryParameter("catid");
		((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news);
		ListView list = pull.getRefreshableView();
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

		assertTrue(Await.until(() -> news.getCount() == 10));
		List<String> first = ids(news, catid);
		list.setSelection(list.getHeaderViewsCount() + news.getCount() - 1);
		assertTrue(Await.until(() -> !list.canScrollList(1)));
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		assertTrue(Await.until(() -> news.getCount() > 10));
		List<String> all = ids(news, catid);
		assertEquals(first, all.subList(0, 10));
		assertEquals(all.size(), new HashSet<String>(all).size());
	}
}
