package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push preferences: the server holds each switch, a tap turns it over. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

	/** The screen as settings open it for zhangsan, once the server's switches are shown. */
	private static PushSettingActivity open() {
		// Opened for uid 3 with nothing but the uid extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushSettingActivity.class).putExtra("uid", "3");
		PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
		// zhangsan keeps the new-reply notices on, so that switch shows once the answer is in
		assertTrue(Await.until(() -> push.findViewById(R.id.iv_pushsetting_newreply_on).getVisibility() == View.VISIBLE));
		// Exactly one of the vibration switch's two images is visible.
		assertTrue(on(push) != off(push));
		return push;
	}

	private static boolean on(PushSettingActivity push) {
		return push.findViewById(R.id.iv_pushsetting_shock_on).getVisibility() == View.VISIBLE;
	}

	private static boolean off(PushSettingActivity push) {
		return push.findViewById(R.id.iv_pushsetting_shock_off).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aSwitchTurnedOverIsWhatTheServerReturnsNext() {
		PushSettingActivity push = open();
		boolean was = on(push);
		push.findViewById(R.id.rl_pushsetting_shock).performClick();
		assertTrue(Await.until(() -> on(push) != was));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Reopening reads the switch from the server, which keeps the new value. The next run then
		// starts from the other side, which the test allows for by reading it first.
		assertEquals(!was, on(open()));
	}
}
