/*
 * Shows the feed page on its own with the second friends' feed channel, then checks its rows
 * against the server's feed for the logged-in user and checks that tapping the first row opens
 * that post's thread. The login comes before the page is shown, and the expected feed is fetched
 * with the uid and sid that are current after it.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.UserInfoActivityTest;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older feed page, which nothing hosts: shown by its own call with the friends' feed channel. */
@RunWith(RobolectricTestRunner.class)
public class DontaiFragmentTest {

	@Test
	public void theFriendsFeedIsListedAndAPostOpensItsThread() {
		Accounts.logInZhangsan();
		DontaiFragment page = new DontaiFragment();
		// The channel at index 1 of the feed channels goes to show with the key dongtaiClassify,
		// and the returned host is kept to read what the row tap opened.
		FragmentActivity host = TopicDetailFragmentTest.show(page, "dongtaiClassify", ChannelManage.dontaiChannels.get(1));

		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		// The feed URL is the second feed address followed by the user's uid and session id, so
		// these must already be set by the login above.
		JSONArray posts = Server.datas(Constants.dongtaiUrl[1] + AppApplication.uid + "&sid=" + AppApplication.sid);
		UserInfoActivityTest.shows(list, posts, "subject", R.id.tv_gentie2_subject);
		UserInfoActivityTest.shows(list, posts, "myname", R.id.tv_gentie2_username);
		// Only the first visible child is tapped, so the thread it opens must carry the first
		// server post's tid.
		list.getChildAt(0).findViewById(R.id.rl).performClick();
		assertEquals(posts.optJSONObject(0).optString("tid"), UserInfoActivityTest.opened(host));
	}
}
