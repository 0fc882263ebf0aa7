package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.UserInfoActivityTest;
import com.zalvitro.szzj.bean.ChannelManage;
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

	@Test
	public void theRankingIsListedInTheServersOrderAndARowOpensItsThread() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putParcelable("topicClassify", ChannelManage.topicChannels.get(0));
		TopicDetailFragment page = new TopicDetailFragment();
		page.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray ranked = Server.get(Constants.topicUrl[0]).getJSONObject("datas").getJSONArray("thread");
		assertTrue(ranked.length() > 1);
		assertTrue(Await.until(() -> list.getChildCount() > 0));
		int shown = list.getChildCount();
		assertEquals(UserInfoActivityTest.values(ranked, "subject").subList(0, shown), UserInfoActivityTest.texts(list, R.id.tv_topic_title));
		JSONObject first = ranked.getJSONObject(0);
		assertEquals("1.", UserInfoActivityTest.texts(list, R.id.tv_topic_rank).get(0));
		assertEquals(first.getString("replies") + "/" + first.getString("views"), UserInfoActivityTest.texts(list, R.id.tv_topic_replies_views).get(0));
		assertTrue(first.getInt("replies") >= ranked.getJSONObject(1).getInt("replies"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent thread = shadowOf(host).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(first.getString("tid"), thread.getStringExtra("tid"));
	}
}
