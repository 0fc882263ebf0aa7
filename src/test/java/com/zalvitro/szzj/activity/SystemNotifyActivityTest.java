/*
 * Opens the notices screen with the "SYSTEM_NOTIFY" action, as a notice push would start it. For a
 * signed-in user, it waits for three notices and reads the top row, which uses the receiver bubble
 * of the chat row layout, while the chat input bar stays hidden. With AppApplication.uid cleared,
 * it forces a pull refresh and only checks that the refresh ends.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user's system notices, opened as a notice push opens them: newest first. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotifyActivityTest {

	@Test
	public void theUsersNoticesAreShownNewestFirst() {
		Accounts.logInZhangsan();
		Intent push = new Intent("SYSTEM_NOTIFY").setClass(RuntimeEnvironment.getApplication(), SystemNotifyActivity.class);
		SystemNotifyActivity notices = Robolectric.buildActivity(SystemNotifyActivity.class, push).setup().get();
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.prlv)).getRefreshableView();

		assertTrue(Await.until(() -> list.getAdapter().getCount() == 3));
		// Position 0 must be the newest notice; the row is inflated from the adapter rather than
		// taken from the laid-out list.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, newest.findViewById(R.id.rl_chatitem_reciever).getVisibility());
		assertEquals("您的帖子《白云湖边的早晨》被推荐到首页。",
				((TextView) newest.findViewById(R.id.tv_chatitem_receiver_content)).getText().toString());
		assertEquals(View.GONE, notices.findViewById(R.id.ll_chat).getVisibility());
	}

	@Test
	public void aNoticeOpenedWhenLoggedOutDoesNotCrash() {
		// Clearing the static uid is how this test signs the user out.
		AppApplication.uid = null;
		Intent push = new Intent("SYSTEM_NOTIFY").setClass(RuntimeEnvironment.getApplication(), SystemNotifyActivity.class);
		SystemNotifyActivity notices = Robolectric.buildActivity(SystemNotifyActivity.class, push).setup().get();
		PullToRefreshListView prlv = (PullToRefreshListView) notices.findViewById(R.id.prlv);

		prlv.doPullRefreshing(true, 0);
		// The refresh finishing, rather than crashing or hanging, is the whole check.
		assertTrue(Await.until(() -> !prlv.isPullRefreshing()));
	}
}
