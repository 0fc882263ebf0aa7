/*
 * Drives the first two channel pages of the main activity's news pager. The first test waits for
 * the headlines list and its two header views, checks the slides, icon grid and ads against the
 * server, then taps each header target and two kinds of row and checks which screen started and
 * the tid it got. The second lets the slide timer run and checks that exactly four slide titles
 * appear. The third checks channel paging: ten items, then more after scrolling to the end, with
 * the first ten kept in order and no id repeated.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.ChangeGiftActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.NewPageActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean2;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home news: the headlines channel with its slides, icons and ads; a channel's first page from the
 * server, then the next page added at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

	/**
	 * Reads the wrapped adapter's items rather than views and fails on any item from another
	 * category, so collecting the ids also proves that the page holds only the channel's news.
	 */
	private static List<String> ids(ListAdapter news, String catid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < news.getCount(); i++) {
			NewsSlidBean2.Data item = (NewsSlidBean2.Data) news.getItem(i);
			assertEquals(catid, item.catid);
			ids.add(item.id);
		}
		return ids;
	}

	private static String headline(ListView list, int i) {
		// The header count is added because the list's adapter puts its header views before the
		// news rows, so news item 0 sits at position 2 when there are two headers.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		// A row shows either the single-picture layout or the multi-picture one, so the title
		// comes from tv_title when one_pic is visible and from tv_pics_title otherwise.
		int title = row.findViewById(R.id.one_pic).getVisibility() == View.VISIBLE ? R.id.tv_title : R.id.tv_pics_title;
		return ((TextView) row.findViewById(title)).getText().toString();
	}

	private static List<String> headlines(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Only news rows are counted: with 2 headers, 10 news items and 1 footer, the adapter
		// reports 13 and the loop reads 10.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			titles.add(headline(list, i));
		}
		return titles;
	}

	@Test
	public void theHeadlinesChannelShowsSlidesIconsAdsAndHeadlinesAndEachOpensItsTarget() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.column_viewpager);
		// Index 0 is the headlines channel; its view is read right away, so setup must already
		// have created the page's view.
		Fragment page = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0);
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray news = Server.datas(Constants.newsList[0]);
		JSONArray slides = Server.datas(Constants.slide[0]);
		JSONArray icons = Server.datas(Constants.HOME_GONGJU_NDEX);
		JSONArray textAds = Server.datas(Constants.HOME_TEXT_AD);
		// The image ad's datas is a single object rather than an array, so the raw response is
		// read and its tid taken directly.
		String imageAd = Server.get(Constants.HOME_IMAGE_AD).optJSONObject("datas").optString("tid");

		// Waits until both header views are attached and the row titles equal the server's
		// picshow_title list in order.
		assertTrue(Await.until(() -> list.getHeaderViewsCount() == 2 && headlines(list).equals(Server.field(news, "picshow_title"))));
		GridView grid = (GridView) list.findViewById(R.id.gongju_header_ndex);
		TextView textAd = (TextView) list.findViewById(R.id.news_gongju_header_text_ad);
		// The icons, the text ad and the image ad load separately, so all three are awaited
		// together before any tap.
		assertTrue(Await.until(() -> grid.getAdapter().getCount() == icons.length()
				&& textAds.optJSONObject(0).optString("title").equals(textAd.getText().toString())
				&& list.findViewById(R.id.news_gongju_header_image_ad).getVisibility() == View.VISIBLE));
		assertEquals(slides.optJSONObject(0).optString("picshow_title"),
				((TextView) list.findViewById(R.id.top_news_title)).getText().toString());
		for (int i = 0; i < icons.length(); i++) {
			assertEquals(icons.optJSONObject(i).optString("title"), ((TextView) grid.getAdapter().getView(i, null, grid)
					.findViewById(R.id.news_gongju_header_ndex_title)).getText().toString());
		}

		// The slide pager's first child holds the slide views; its first slide is tapped and must
		// open the first slide's thread.
		ViewGroup roll = (ViewGroup) ((ViewGroup) list.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		BidDetailFragmentTest.tap(roll.getChildAt(0));
		assertEquals(slides.optJSONObject(0).optString("tid"), started(main, DefaultPageActivity.class).getStringExtra("tid"));
		// Each started call takes one queued intent, so every click here is checked before the
		// next one is made.
		textAd.performClick();
		assertEquals(textAds.optJSONObject(0).optString("tid"), started(main, DefaultPageActivity.class).getStringExtra("tid"));
		list.findViewById(R.id.news_gongju_header_image_ad).performClick();
		assertEquals(imageAd, started(main, DefaultPageActivity.class).getStringExtra("tid"));
		list.findViewById(R.id.news_gongju_header_lipinduihuan).performClick();
		started(main, ChangeGiftActivity.class);
		list.findViewById(R.id.news_gongju_header_qiandao).performClick();
		started(main, RenwuActivity.class);

		// A thread (block 1) opens in the thread screen, a portal article (block 14) in the article screen;
		// a topic (block 2) is ZhuantiActivityTest's.
		for (String block : new String[] {"1", "14"}) {
			// The row used is the first news position whose blockid equals the block, so the
			// expected tid comes from that same server item.
			int i = Server.field(news, "blockid").indexOf(block);
			Intent opened = BidDetailFragmentTest.open(main, list, i);
			// Block 14 expects the article screen; the other block here, 1, expects the thread
			// screen.
			Class<?> screen = "14".equals(block) ? NewPageActivity.class : DefaultPageActivity.class;
			assertEquals(screen.getName(), opened.getComponent().getClassName());
			assertEquals(news.optJSONObject(i).optString("tid"), opened.getStringExtra("tid"));
		}

		list.findViewById(R.id.news_gongju_header_huodong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The activities icon swaps the main content to ActivityFragment instead of starting a
		// screen, hence the looper idle before the fragment check.
		assertEquals(ActivityFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass());
	}

	@Test
	public void theHeadlineSlidesRollThroughEverySlideShown() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.column_viewpager);
		Fragment page = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0);
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		// Only the first four slides are expected to roll, so a fifth slide's title showing up
		// would fail the set comparison.
		List<String> slides = Server.field(Server.datas(Constants.slide[0]), "picshow_title").subList(0, 4);
		assertTrue(Await.until(() -> list.getHeaderViewsCount() == 2));

		TextView title = (TextView) list.findViewById(R.id.top_news_title);
		Set<String> shown = new HashSet<String>();
		// Five steps of 3000 ms each record the title after every step, so with four slides the
		// set should fill with all four titles and nothing else; the set ignores order and
		// repeats.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			shown.add(title.getText().toString());
		}
		assertEquals(new HashSet<String>(slides), shown);
	}

	private static Intent started(MainContentActivity main, Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void aChannelShowsItsNewsAndScrollingToTheEndAddsTheNextPage() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.column_viewpager);
		// Index 1 is the first channel after headlines, and its category id is parsed from the
		// catid query parameter of the channel's newsList URL.
		Fragment page = ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(1);
		NewsClassify channel = page.getArguments().getParcelable("newsClassify");
		String catid = Uri.parse(channel.getnewsList()).getQueryParameter("catid");
		((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news);
		ListView list = pull.getRefreshableView();
		// The wrapped adapter holds only news items, without the pull list's header and footer, so
		// its count is the number of news loaded.
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

		// The first page holds 10 items here, which the later subList(0, 10) relies on.
		assertTrue(Await.until(() -> news.getCount() == 10));
		List<String> first = ids(news, catid);
		// Selecting the last news row, offset by the header count, scrolls to the list's end;
		// canScrollList(1) turning false confirms that nothing lies below.
		list.setSelection(list.getHeaderViewsCount() + news.getCount() - 1);
		assertTrue(Await.until(() -> !list.canScrollList(1)));
		// Reporting the idle scroll state at the end is what triggers loading the next page.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		assertTrue(Await.until(() -> news.getCount() > 10));
		List<String> all = ids(news, catid);
		// The next page is appended after the first, so the first ten ids keep their places.
		assertEquals(first, all.subList(0, 10));
		// The set's size equals the list's size only if the next page repeats no item already
		// shown.
		assertEquals(all.size(), new HashSet<String>(all).size());
		// A channel's article opens in the article screen.
		Intent article = BidDetailFragmentTest.open(main, list, 0);
		assertEquals(NewPageActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(all.get(0), article.getStringExtra("tid"));
	}
}
