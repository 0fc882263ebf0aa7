package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.UserInfoActivityTest;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older feed page, which nothing hosts: shown by its own call with the friends' feed channel. */
@RunWith(RobolectricTestRunner.class)
public class DontaiFragmentTest {

	@Test
	public void theFriendsFeedIsListedAndAPostOpensItsThread() {
		Accounts.logInZhangsan();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Bundle args = new Bundle();
		args.putParcelable("dongtaiClassify", ChannelManage.dontaiChannels.get(1));
		DontaiFragment page = new DontaiFragment();
		page.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray posts = Server.datas(Constants.dongtaiUrl[1] + AppApplication.uid + "&sid=" + AppApplication.sid);
		assertTrue(posts.length() > 0);
		assertTrue(Await.until(() -> list.getChildCount() > 0));
		int shown = list.getChildCount();
		assertEquals(UserInfoActivityTest.values(posts, "subject").subList(0, shown), UserInfoActivityTest.texts(list, R.id.tv_gentie2_subject));
		assertEquals(UserInfoActivityTest.values(posts, "myname").subList(0, shown), UserInfoActivityTest.texts(list, R.id.tv_gentie2_username));
		list.getChildAt(0).findViewById(R.id.rl).performClick();
		Intent thread = shadowOf(host).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(posts.optJSONObject(0).optString("tid"), thread.getStringExtra("tid"));
	}
}
