/*
 * Follows one favourite across screens: the thread page for tid 105 saves it, ShoucangActivity
 * lists it and opens it, and its delete button removes it. Saving must first be refused for a
 * signed-out user, who is sent to LoginActivity instead. After the delete, the list holds one row
 * fewer and the SzzjSharePreference entry keyed by the tid reads 0.
 */
package com.zalvitro.szzj.activity;

import static com.zalvitro.szzj.Rows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.SzzjSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Favourites: the thread page saves a thread, the favourites list shows it, opens it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ShoucangActivityTest {

	private DefaultPageActivity thread() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultPageActivity.class).putExtra("tid", "105");
		return Robolectric.buildActivity(DefaultPageActivity.class, intent).setup().get();
	}

	@Test
	public void aSavedThreadIsListedOpenedAndDeleted() {
		DefaultPageActivity signedOut = thread();
		signedOut.findViewById(R.id.iv_dp_shoucang).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		Accounts.logInZhangsan();
		DefaultPageActivity page = thread();
		ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1));
		// The save is only clicked once the thread's HTML has reached the WebView.
		assertTrue(Await.until(() -> web.getLastLoadDataWithBaseURL() != null));
		page.findViewById(R.id.iv_dp_shoucang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoucangActivity.class).putExtra("uid", "3");
		ShoucangActivity favourites = Robolectric.buildActivity(ShoucangActivity.class, intent).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.lv_shoucang_lv);
		View saved = row(list, R.id.tv_shoucang_title, "今晚的擂鼓墩夕阳");
		// Despite its id, tv_shoucang_time holds the title followed by its source in full-width
		// brackets.
		assertEquals("今晚的擂鼓墩夕阳（来自本地社区）", ((TextView) saved.findViewById(R.id.tv_shoucang_time)).getText().toString());
		list.performItemClick(saved, list.getPositionForView(saved), 0);
		// The row's click must start a screen carrying the same tid that the thread page saved.
		assertEquals("105", shadowOf(favourites).getNextStartedActivity().getStringExtra("tid"));

		// The count is taken before the delete, so the wait can demand exactly one row fewer, e.g.
		// 4 then 3.
		int count = list.getAdapter().getCount();
		saved.findViewById(R.id.iv_shoucang_delete).performClick();
		assertTrue(Await.until(() -> list.getAdapter().getCount() == count - 1));
		// The per-thread preference keyed by "105" must read 0 once the favourite is deleted.
		assertEquals(0, SzzjSharePreference.getInt(favourites, "105"));
	}
}
