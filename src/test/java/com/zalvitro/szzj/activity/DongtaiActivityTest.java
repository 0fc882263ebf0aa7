/*
 * Opens DongtaiActivity with the logged-in uid and session id, and compares its list with the rows
 * the server returns for the same request, fetched directly through Server.datas. The list checks
 * and the opened-thread check reuse static helpers from UserInfoActivityTest.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's threads, opened as the old menu's 动态 entry opens it (uid and sid); a row opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class DongtaiActivityTest {

	@Test
	public void theUsersThreadsAreListedAndARowOpensItsThread() {
		Accounts.logInZhangsan();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DongtaiActivity.class)
				.putExtra("uid", AppApplication.uid).putExtra("sid", AppApplication.sid);
		DongtaiActivity threads = Robolectric.buildActivity(DongtaiActivity.class, intent).setup().get();
		assertEquals("动态", ((TextView) threads.findViewById(R.id.title_text)).getText().toString());

		ListView list = ((PullToRefreshListView) threads.findViewById(R.id.lv_item_news)).getRefreshableView();
		// The URL is built by hand for uid 3, the account logged in above, with the same sid the
		// activity receives, so both requests ask the server the same thing.
		JSONArray rows = Server.datas(Constants.DONGTAI + "3&sid=" + AppApplication.sid);
		UserInfoActivityTest.shows(list, rows, "subject", R.id.tv_gentie2_subject);
		assertEquals("zhangsan", UserInfoActivityTest.texts(list, R.id.tv_gentie2_username).get(0));
		// The place label is "来自:" followed by the first row's fname.
		assertEquals("来自:" + rows.optJSONObject(0).optString("fname"), UserInfoActivityTest.texts(list, R.id.tv_gentie2_place).get(0));
		// Clicks the rl view inside the first on-screen row; the opened thread's tid must equal
		// that row's tid.
		list.getChildAt(0).findViewById(R.id.rl).performClick();
		assertEquals(rows.optJSONObject(0).optString("tid"), UserInfoActivityTest.opened(threads));
	}
}
