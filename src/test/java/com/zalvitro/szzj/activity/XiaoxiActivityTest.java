/*
 * Checks the messages hub built from the extras its menu passes. Tapping the personal messages row
 * logs the chat client in as the intent's uid before the chat list starts. The replies row starts
 * the replies list for that uid. The system notice and online rows each start a chat with a fixed
 * peer id. Finally, a chat message received from peer -1, followed by the new-message broadcast,
 * must make the notice counter visible and showing 1.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.chat.ChatActivity;
import com.zalvitro.szzj.chat.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old main screen's messages hub, opened from its menu: each row opens its list or chat. */
@RunWith(RobolectricTestRunner.class)
public class XiaoxiActivityTest {

	@Test
	public void eachRowOpensItsScreenAfterLoggingIntoTheChatAndNoticesAreCounted() {
		Accounts.logInZhangsan();
		// Logging the chat client out first means the hub has to log in itself, which the
		// current-user check then proves.
		EMChatManager.getInstance().logout(false);
		Intent fromMenu = new Intent().putExtra("uid", "3").putExtra("sid", "s").putExtra("username", "zhangsan");
		XiaoxiActivity hub = Robolectric.buildActivity(XiaoxiActivity.class, fromMenu).setup().get();

		hub.findViewById(R.id.rl_xiaoxi_mynews).performClick();
		// The chat list starts only after the chat log-in completes, so the test waits for a
		// started screen before consuming it.
		assertTrue(Await.until(() -> shadowOf(hub).peekNextStartedActivity() != null));
		assertEquals(ChatMainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", EMChatManager.getInstance().getCurrentUser());
		hub.findViewById(R.id.rl_xiaoxi_huitie).performClick();
		Intent replies = shadowOf(hub).getNextStartedActivity();
		assertEquals(GentieActivity.class.getName(), replies.getComponent().getClassName());
		assertEquals("huitie", replies.getStringExtra("type"));
		assertEquals("3", replies.getStringExtra("uid"));
		// Each pair holds the expected userId extra and the row's view id as a string; the id is
		// parsed back to an int before the click.
		String[][] chats = {{"-1", "" + R.id.rl_xiaoxi_systemnotify}, {"0", "" + R.id.rl_xiaoxi_online}};
		for (String[] chat : chats) {
			hub.findViewById(Integer.parseInt(chat[1])).performClick();
			Intent opened = shadowOf(hub).getNextStartedActivity();
			assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(chat[0], opened.getStringExtra("userId"));
		}

		// The message is delivered to the chat client, and then the broadcast the hub listens for
		// is sent with the same sender.
		EMChatManager.getInstance().receiveMessage(new EMMessage(EMMessage.Type.TXT, "-1"));
		hub.sendBroadcast(new Intent("broadcat.new.message").putExtra("from", "-1").putExtra("nickname", "系统消息"));
		TextView notices = (TextView) hub.findViewById(R.id.tv_xiaoxi_systemnotify_counts);
		assertTrue(Await.until(() -> notices.getVisibility() == View.VISIBLE && "1".equals(notices.getText().toString())));
	}
}
