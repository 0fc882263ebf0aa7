/*
 * Drives the pictures section the way a user reaches it, opening the left drawer, tapping the
 * pictures row and waiting for the fragment tagged "PictureFragment" to have a view. It then
 * checks the section's pager, its first page's albums, and paging in a later page's list. The rows
 * and albums helpers read items from the list's own adapter, so positions and counts skip header
 * and footer rows. The last step clicks a row and checks that PicsItemActivity opens with that
 * row's album.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.bean.PicsBean;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The pictures section from the left drawer: a page per category, each its own albums, with load more. */
@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
	 * Unwrapping returns the item adapter, so counts and positions here cover data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Casts every item to PicsBean.Datas, so an adapter holding any other item type fails here
	 * with a ClassCastException.
	 */
	private static List<PicsBean.Datas> albums(ListAdapter adapter) {
		List<PicsBean.Datas> all = new ArrayList<PicsBean.Datas>();
		for (int i = 0; i < adapter.getCount(); i++) {
			all.add((PicsBean.Datas) adapter.getItem(i));
		}
		return all;
	}

	@Test
	public void eachCategoryShowsItsAlbumsAndTheNextPageAndARowOpensItsAlbum() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		main.findViewById(R.id.left_menu).performClick();
		// The pictures row sits in the drawer, so the drawer must report showing before that row
		// is clicked.
		assertTrue(Await.until(main.getResidesliderMenu()::isMenuShowing));
		main.findViewById(R.id.lmenuf_picture).performClick();
		// The section is looked up by tag, and its view must exist before the pager can be found
		// inside it.
		assertTrue(Await.until(() -> {
			Fragment section = main.getSupportFragmentManager().findFragmentByTag("PictureFragment");
			return section != null && section.getView() != null;
		}));
		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("PictureFragment").getView()
				.findViewById(R.id.column_viewpager);
		NewsFragmentPagerAdapter pages = (NewsFragmentPagerAdapter) pager.getAdapter();
		// The section shows six category pages.
		assertEquals(6, pages.getCount());

		ListView hot = ((PullToRefreshListView) pages.getItem(0).getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		// The first page fills from the network, so the test waits for a non-empty list before
		// checking that every album has recommend "2".
		assertTrue(Await.until(() -> rows(hot).getCount() > 0));
		for (PicsBean.Datas album : albums(rows(hot))) {
			assertEquals("2", album.recommend);
		}

		((ViewGroup) pager.getRootView().findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
		// Clicking the third tab selects page 2, but the pager may not have built that page's view
		// yet, hence the wait.
		Fragment local = pages.getItem(2);
		assertTrue(Await.until(() -> local.getView() != null));
		PullToRefreshListView pull = (PullToRefreshListView) local.getView().findViewById(R.id.lv_item_news);
		ListView list = pull.getRefreshableView();
		// The first load of this category fills exactly ten rows.
		assertTrue(Await.until(() -> rows(list).getCount() == 10));
		// Each poll scrolls down by one list height until the list cannot scroll further down,
		// which puts the last row on screen.
		assertTrue(Await.until(() -> {
			list.scrollListBy(list.getHeight());
			return !list.canScrollList(1);
		}));
		// The idle scroll-state event is delivered by hand, because the pull-to-refresh list
		// reacts to it by loading the next page.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Await.until(() -> rows(list).getCount() > 10));
		List<PicsBean.Datas> all = albums(rows(list));
		HashSet<String> ids = new HashSet<String>();
		for (PicsBean.Datas album : all) {
			assertEquals("3", album.cid);
			ids.add(album.picshow_id);
		}
		// The set drops repeated ids, so equal sizes mean that no album appears twice across the
		// two pages.
		assertEquals(all.size(), ids.size());

		// Position 1 of the unwrapped adapter is the same album as all.get(1), which the started
		// intent must carry under "datas".
		rows(list).getView(1, null, list).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PicsItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(all.get(1).picshow_id, ((PicsBean.Datas) open.getParcelableExtra("datas")).picshow_id);
	}
}
