/*
 * Drives the task-and-coins screen against the server. progress reads a task's counter out of the
 * list adapter, coins parses the header's coin text, and openWithLogInDone opens a screen and
 * waits until both have loaded and the daily log-in task reads done. The sign-in test opens the
 * screen once, then takes its coin count from a second screen whose wait demands that log-in task
 * be done. The signed-out test checks that the sign-in button and the title link each start their
 * own screen.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tasks and coins: opening the screen claims the daily log-in reward, signing in adds its coins once a day. */
@RunWith(RobolectricTestRunner.class)
public class RenwuActivityTest {

	/** The progress the task list shows for a task, or null before the list has it. */
	private static String progress(RenwuActivity renwu, String title) {
		ListView list = (ListView) renwu.findViewById(R.id.lv_renwu_list);
		ListAdapter adapter = list.getAdapter();
		// Starts after the header views because adapter positions include them. Each row is
		// inflated fresh with a null convert view, so the search does not depend on which rows the
		// list has laid out.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.tv_renwu_text1)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.tv_renwu_counts)).getText().toString();
			}
		}
		return null;
	}

	private static int coins(RenwuActivity renwu) {
		String text = ((TextView) renwu.findViewById(R.id.tv_renwu_coins)).getText().toString();
		// An empty coin text means the answer has not arrived yet and maps to -1, which the waits
		// treat as not loaded; otherwise "125 金币" becomes 125.
		return text.isEmpty() ? -1 : Integer.parseInt(text.replace(" 金币", ""));
	}

	private static RenwuActivity openWithLogInDone() {
		RenwuActivity renwu = Robolectric.buildActivity(RenwuActivity.class).setup().get();
		assertTrue(Await.until(() -> coins(renwu) >= 0 && "已完成".equals(progress(renwu, "每日登录"))));
		return renwu;
	}

	@Test
	public void signingInAddsFiveCoinsAndASecondSignInTheSameDayIsRefused() {
		Accounts.logInZhangsan();
		RenwuActivity first = Robolectric.buildActivity(RenwuActivity.class).setup().get();
		assertTrue(Await.until(() -> coins(first) >= 0 && progress(first, "每日签到") != null));
		RenwuActivity renwu = openWithLogInDone();
		int before = coins(renwu);
		assertEquals("0 / 1", progress(renwu, "每日签到"));

		renwu.findViewById(R.id.iv_rewu_qiandao_iv).performClick();
		// Signing in must raise the total by exactly five, e.g. from 125 to 130, and flip the task
		// to done in the same wait.
		assertTrue(Await.until(() -> coins(renwu) == before + 5 && "已完成".equals(progress(renwu, "每日签到"))));
		assertEquals("签到成功，金币+5", ShadowToast.getTextOfLatestToast());

		renwu.findViewById(R.id.iv_rewu_qiandao_iv).performClick();
		assertTrue(Await.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
		// A newly opened screen must still show before + 5, so the refused second tap changed
		// nothing.
		assertEquals(before + 5, coins(openWithLogInDone()));
	}

	@Test
	public void aSignedOutUserIsSentToLogInAndTheGiftShopIsATapAway() {
		RenwuActivity renwu = Robolectric.buildActivity(RenwuActivity.class).setup().get();
		assertEquals(View.VISIBLE, renwu.findViewById(R.id.tv_renwu_login).getVisibility());
		renwu.findViewById(R.id.iv_rewu_qiandao_iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(renwu).getNextStartedActivity().getComponent().getClassName());
		renwu.findViewById(R.id.title_right_word).performClick();
		assertEquals(ChangeGiftActivity.class.getName(), shadowOf(renwu).getNextStartedActivity().getComponent().getClassName());
	}
}
