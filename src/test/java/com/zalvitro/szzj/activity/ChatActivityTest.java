/*
 * Tests the private chat screen against the server with two accounts, uid 3 and uid 4, switching
 * the logged-in account between steps so each side reads the server's copy. open builds the screen
 * from touid and username extras and waits for the first load. messages, last and send read and
 * drive the message list. The blacklist test lifts the block again at its end, so the next run
 * starts unblocked.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Private messages between zhangsan (uid 3) and 李四 (uid 4) over the server, and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/** As a private-message push opens it: the other user's uid and name. */
	static ChatActivity open(String touid, String username) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("touid", touid).putExtra("username", username);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Waits for at least one row, so each conversation used here must already hold a message
		// on the server.
		assertTrue(Await.until(() -> messages(chat).getAdapter().getCount() > 0));
		return chat;
	}

	static ListView messages(ChatActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.prlv)).getRefreshableView();
	}

	static String last(ChatActivity chat, int id) {
		ListView list = messages(chat);
		// Builds the last adapter row directly instead of reading a laid-out child, so it works
		// even when that row is off screen.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the row count from before the send, so callers can tell whether a row was added.
	 */
	private static int send(ChatActivity chat, String text) {
		int shown = messages(chat).getAdapter().getCount();
		((EditText) chat.findViewById(R.id.et_chat)).setText(text);
		chat.findViewById(R.id.tv_chat_send).performClick();
		return shown;
	}

	private static boolean blackIcon(ChatActivity chat, int drawable) {
		// Compares the resource id the menu icon's drawable was created from; isblack and notblack
		// mark the two states.
		return shadowOf(((ImageView) chat.findViewById(R.id.right_menu)).getDrawable()).getCreatedFromResId() == drawable;
	}

	@Test
	public void aSentMessageStandsInTheConversationOnBothSides() {
		Accounts.logInZhangsan();
		ChatActivity chat = open("4", "李四");
		assertEquals("李四", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
		// Whitespace-only text is refused with a toast and adds no row.
		int shown = send(chat, "  ");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("不能为空"));
		PullToRefreshListView older = (PullToRefreshListView) chat.findViewById(R.id.prlv);
		// Dragging down from y 50 to y 400 triggers the pull for older messages, and the test
		// expects none.
		XiaoxiListActivityTest.drag(older, 100, 50, 100, 400);
		assertTrue("a pull asks for older messages", older.isPullRefreshing());
		assertTrue(Await.until(() -> !older.isPullRefreshing()));
		assertEquals("there are none", shown, messages(chat).getAdapter().getCount());

		// nanoTime makes the text unique on each run, so a message left by an earlier run cannot
		// pass the check.
		String text = "周六见 " + System.nanoTime();
		send(chat, text);
		assertTrue(Await.until(() -> messages(chat).getAdapter().getCount() == shown + 1));
		assertEquals(text, last(chat, R.id.tv_chatitem_sender_content));
		// A successful send clears the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());

		// Switches to the uid 4 account; its conversation with uid 3 must end with the same text
		// as a received message.
		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		assertEquals(text, last(open("3", "zhangsan"), R.id.tv_chatitem_receiver_content));
	}

	@Test
	public void aBlacklistedUsersMessageIsRefused() {
		Accounts.logInZhangsan();
		ChatActivity chat = open("4", "李四");
		// Tapping the right menu toggles the blacklist for uid 4; the icon changes only after the
		// server replies.
		chat.findViewById(R.id.right_menu).performClick();
		assertTrue(Await.until(() -> blackIcon(chat, R.drawable.isblack)));

		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		ChatActivity refused = open("3", "zhangsan");
		int shown = send(refused, "还在吗 " + System.nanoTime());
		// The blocked side gets this refusal, and its list gains no row.
		assertTrue(Await.until(() -> "对方已将你加入黑名单，无法发送私信".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(shown, messages(refused).getAdapter().getCount());

		Accounts.logInZhangsan();
		ChatActivity again = open("4", "李四");
		assertTrue(Await.until(() -> blackIcon(again, R.drawable.isblack)));
		// A second tap lifts the block, and a freshly opened screen confirms the server kept the
		// change.
		again.findViewById(R.id.right_menu).performClick();
		assertTrue(Await.until(() -> blackIcon(again, R.drawable.notblack)));
		assertTrue(Await.until(() -> blackIcon(open("4", "李四"), R.drawable.notblack)));
	}
}
