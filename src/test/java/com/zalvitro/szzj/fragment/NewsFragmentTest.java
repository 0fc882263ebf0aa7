/*
 * Adds the news section to a bare activity and checks that its pager and title strip each have one
 * entry per user channel from the channel database, in the same order. Tapping the third title
 * must switch the pager to page 2 and mark only that title as selected. The cached channel manager
 * is cleared first, so the channels are read from this test's database.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.db.SQLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The news section: a title and a page for each channel the user keeps. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Test
	public void showsOnePageAndOneTitlePerUserChannelAndATitleOpensItsPage() {
		// ChannelManage keeps a static instance; setting it to null makes getManage build a new
		// one for this activity instead of reusing one from an earlier test.
		ChannelManage.channelManage = null;
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new NewsFragment()).commit();
		// The fragment commit is asynchronous, so the looper is idled to run it before the views
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		List<NewsClassify> channels = ChannelManage.getManage(new SQLHelper(activity)).getUserChannel();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.column_viewpager);
		LinearLayout titles = (LinearLayout) activity.findViewById(R.id.mRadioGroup_content);
		NewsFragmentPagerAdapter adapter = (NewsFragmentPagerAdapter) pager.getAdapter();
		assertEquals(channels.size(), adapter.getCount());
		assertEquals(channels.size(), titles.getChildCount());
		// The page's channel comes from its arguments under the key newsClassify, and its title
		// must match both the database entry and the strip's third title.
		NewsClassify third = adapter.getItem(2).getArguments().getParcelable("newsClassify");
		assertEquals(channels.get(2).getTitle(), third.getTitle());
		assertEquals(third.getTitle(), ((TextView) titles.getChildAt(2)).getText().toString());

		titles.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(titles.getChildAt(2).isSelected());
		assertFalse(titles.getChildAt(0).isSelected());
	}
}
