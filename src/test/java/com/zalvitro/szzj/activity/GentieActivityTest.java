/*
 * Opens GentieActivity for uid "3" in the two modes the "type" extra selects. For each mode it
 * checks the title, checks the rows against the server's own answer for the matching URL, and
 * checks that tapping the first row opens that row's thread. showsAndOpens holds the whole check,
 * and the test calls it once per mode.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My replies (from the right drawer) and the replies to my threads (from the messages tab); a row opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class GentieActivityTest {

	private static void showsAndOpens(String type, String title, String url) {
		// "type" picks both the title and the list the activity loads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GentieActivity.class).putExtra("uid", "3").putExtra("type", type);
		GentieActivity replies = Robolectric.buildActivity(GentieActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) replies.findViewById(R.id.title_text)).getText().toString());
		ListView list = ((PullToRefreshListView) replies.findViewById(R.id.lv_item_news)).getRefreshableView();
		// Fetched separately from the activity, so the test and the screen must see the same
		// server data.
		JSONArray rows = Server.datas(url);
		UserInfoActivityTest.shows(list, rows, "message", R.id.tv_gentie2_message);
		UserInfoActivityTest.shows(list, rows, "myname", R.id.tv_gentie2_username);
		// getChildAt(0) is the first row laid out on screen.
		list.getChildAt(0).findViewById(R.id.rl).performClick();
		assertEquals(rows.optJSONObject(0).optString("tid"), UserInfoActivityTest.opened(replies));
	}

	@Test
	public void myRepliesAndTheRepliesToMeAreListedAndARowOpensItsThread() {
		// "gentie" reads the third entry of userinfo_scrollview_url and "huitie" reads MY_HUITIE,
		// each with uid 3 appended.
		showsAndOpens("gentie", "跟帖", Constants.userinfo_scrollview_url[2] + "3");
		showsAndOpens("huitie", "我收到的回帖", Constants.MY_HUITIE + "3");
	}
}
