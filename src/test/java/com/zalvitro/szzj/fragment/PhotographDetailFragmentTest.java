/*
 * Opens the second bottom tab and checks the photo posts pager's three waterfall lists against the
 * server's first page for latest, hot and all. The static helpers find items through the
 * waterfall's fixed view nesting and are package-visible for use by other tests. Tapping a post
 * must open its thread with the post's tid, and tapping the footer to load more must hide the
 * footer and leave the list unchanged.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.waterfall.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Photo posts: latest, hot and all from the server in the waterfall; a post opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class PhotographDetailFragmentTest {

	/** The waterfall of the pager's page. */
	static XListView waterfall(ViewPager pager, int position) {
		// Takes the page's fragment from the pager's adapter and looks up the waterfall inside
		// that fragment's view.
		return (XListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()
				.findViewById(R.id.act_pull_to_refresh_sample);
	}

	/** Item i of the waterfall: items alternate between its two columns. */
	static View item(XListView list, int i) {
		// The two columns sit three levels down: in the list's first child, its first child, and
		// then that child's second child, which holds one group per column.
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(1);
		// Even items go to column 0 and odd items to column 1, with i / 2 as the place in the
		// column; item 5 is column 1, place 2.
		return ((ViewGroup) row.getChildAt(i % 2)).getChildAt(i / 2);
	}

	static List<String> posts(XListView list) {
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(1);
		// The post count is the children of both columns added together, so items 0 to count - 1
		// are read in alternating order, matching the server's list order.
		int count = ((ViewGroup) row.getChildAt(0)).getChildCount() + ((ViewGroup) row.getChildAt(1)).getChildCount();
		List<String> posts = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			posts.add(((TextView) item(list, i).findViewById(R.id.tv_subject)).getText().toString());
		}
		return posts;
	}

	@Test
	public void latestHotAndAllShowTheServersPhotoPostsAndAPostOpensItsThread() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pics_mViewPager);

		XListView latest = waterfall(pager, 0);
		JSONArray posts = Server.datas(Constants.photograhpUrl[0] + "&page=1");
		assertTrue(Await.until(() -> posts(latest).equals(Server.field(posts, "subject"))));
		// Item 1 is the first item of the second column, so it must match the server's second
		// post.
		item(latest, 1).performClick();
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(posts.optJSONObject(1).optString("tid"), thread.getStringExtra("tid"));

		// All posts fit on the first page: loading more finds none and stops offering it.
		latest.mFooterView.performClick();
		assertTrue(Await.until(() -> latest.mFooterView.getVisibility() == View.GONE));
		assertEquals(Server.field(posts, "subject"), posts(latest));

		// The third tab, 全部.
		main.findViewById(R.id.photography_tv_tab_hot).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The hot tab id leads to page 2, so the all list is read from index 2 and the hot list
		// from index 1.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.photography_tv_tab_hot).isSelected());
		XListView all = waterfall(pager, 2);
		JSONArray allOnes = Server.datas(Constants.photograhpUrl[2] + "&page=1");
		assertTrue(Await.until(() -> posts(all).equals(Server.field(allOnes, "subject"))));

		// Page 1 is read after the switch to page 2, and its posts must still match the server's
		// hot list.
		XListView hot = waterfall(pager, 1);
		JSONArray hotOnes = Server.datas(Constants.photograhpUrl[1] + "&page=1");
		assertTrue(Await.until(() -> posts(hot).equals(Server.field(hotOnes, "subject"))));
	}
}
