/*
 * Shows TopicDetailFragment on its own in a bare FragmentActivity, giving it the first topic
 * channel under the key "topicClassify" as its arguments. It then compares the list with the
 * "thread" array that the server returns for Constants.topicUrl[0]. Helpers from
 * UserInfoActivityTest check the titles, the rank and replies/views texts, and the thread id that
 * a row click opens.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.UserInfoActivityTest;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A ranking list, which nothing hosts: shown by its own call with the replies ranking. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailFragmentTest {

	/** Shows a page that nothing hosts, with the channel its caller would give it, in a bare activity. */
	static FragmentActivity show(Fragment page, String key, NewsClassify channel) {
		// A plain FragmentActivity offers android.R.id.content as the container, so no app layout
		// is needed.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putParcelable(key, channel);
		// Arguments have to be set before the transaction adds the fragment, because the fragment
		// reads its channel from them.
		page.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// commit() only schedules the transaction, and idling the main looper runs it so the page
		// has a view when this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void theRankingIsListedInTheServersOrderAndARowOpensItsThread() throws Exception {
		TopicDetailFragment page = new TopicDetailFragment();
		FragmentActivity host = show(page, "topicClassify", ChannelManage.topicChannels.get(0));

		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray ranked = Server.get(Constants.topicUrl[0]).getJSONObject("datas").getJSONArray("thread");
		UserInfoActivityTest.shows(list, ranked, "subject", R.id.tv_topic_title);
		JSONObject first = ranked.getJSONObject(0);
		// The first row's rank reads "1.".
		assertEquals("1.", UserInfoActivityTest.texts(list, R.id.tv_topic_rank).get(0));
		// Replies and views are joined with "/", for example 12 replies and 340 views show as
		// "12/340".
		assertEquals(first.getString("replies") + "/" + first.getString("views"), UserInfoActivityTest.texts(list, R.id.tv_topic_replies_views).get(0));
		// The ranking is by replies, so the first thread has at least as many replies as the
		// second.
		assertTrue(first.getInt("replies") >= ranked.getJSONObject(1).getInt("replies"));

		// Position 0 is the first row of the list, whose click must open the first ranked thread.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(first.getString("tid"), UserInfoActivityTest.opened(host));
	}
}
