/*
 * Walks the three platform rows in ROWS order, whose status texts sit at the same index in STATES,
 * clicking each unbound row and waiting for it to read bound. A reopened screen must show all
 * three as bound. Clicking the first row there unbinds it, which the SDK's own platform record
 * also reflects, while the second row stays bound. A third screen confirms that the unbind
 * persisted.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Binding the sharing platforms: each row shows whether its platform is bound, also when reopened. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerActivityTest {

	/**
	 * ROWS and STATES are parallel arrays; index 0 is the Sina row, which the unbind checks read
	 * through state(..., 0).
	 */
	private static final int[] ROWS = {R.id.rl_sharemanager_sina, R.id.rl_sharemanager_tencent, R.id.rl_sharemanager_qqzone};
	private static final int[] STATES = {R.id.tv_sina, R.id.tv_tencent, R.id.tv_qqzone};

	private static String state(ShareManagerActivity manager, int i) {
		return ((TextView) manager.findViewById(STATES[i])).getText().toString();
	}

	@Test
	public void bindsEachPlatformAndUnbindsSinaWeibo() {
		ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
		for (int i = 0; i < ROWS.length; i++) {
			// The loop variable is copied to a final local because the lambda cannot capture it.
			final int row = i;
			assertEquals("未绑定", state(manager, row));
			manager.findViewById(ROWS[row]).performClick();
			assertTrue(Await.until(() -> "已绑定".equals(state(manager, row))));
		}

		ShareManagerActivity reopened = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals("已绑定", state(reopened, i));
		}
		reopened.findViewById(R.id.rl_sharemanager_sina).performClick();
		assertTrue(Await.until(() -> "未绑定".equals(state(reopened, 0))));
		assertFalse(ShareSDK.getPlatform(reopened, SinaWeibo.NAME).isValid());
		assertEquals("已绑定", state(reopened, 1));
		assertEquals("未绑定", state(Robolectric.buildActivity(ShareManagerActivity.class).setup().get(), 0));
	}
}
