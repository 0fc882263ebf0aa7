/*
 * Logs out of chat, then drives LoginChatActivity. An empty form fails with a toast, and user 3
 * with its password logs in, finishes the screen and starts ChatMainActivity. A second
 * LoginChatActivity, finding the user still logged in, forwards to ChatMainActivity and finishes
 * during setup.
 */
package com.zalvitro.szzj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in to chat by hand, then the chat list. */
@RunWith(RobolectricTestRunner.class)
public class LoginChatActivityTest {

	@Test
	public void aChatUserLogsInAndSeesTheChats() {
		EMChatManager.getInstance().logout(true);
		LoginChatActivity login = Robolectric.buildActivity(LoginChatActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		// Login is asynchronous, so the failure toast is awaited rather than read at once.
		assertTrue(Await.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));

		((EditText) login.findViewById(R.id.et_username)).setText("3");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Success shows as the screen finishing, and only then is the started Intent read.
		assertTrue(Await.until(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", EMChatManager.getInstance().getCurrentUser());

		LoginChatActivity again = Robolectric.buildActivity(LoginChatActivity.class).setup().get();
		// The user is still logged in, so the screen finishes during setup without a click.
		assertTrue(again.isFinishing());
		assertEquals(ChatMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
