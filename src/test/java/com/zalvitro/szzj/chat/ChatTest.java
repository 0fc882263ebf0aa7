/*
 * Drives the messages tab of the main screen and the chat screens behind it through the
 * EMChatManager singleton, logged in as chat user 3. Setup logs in, waits until the manager
 * reports user 3, builds MainContentActivity and clicks the tab tagged XIAOXI. Tests then click
 * rows and read the Intents that Robolectric records instead of starting them. One test checks
 * where each row leads, including the re-login path. The other injects an incoming message and
 * follows it from the badge, through the conversation list, into the chat, then sends a reply.
 */
package com.zalvitro.szzj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The messages tab and the chats behind it, over the chat service stand-in, as zhangsan (chat user 3). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private MainContentActivity main;

	@Before
	public void onTheMessagesTab() {
		Accounts.logInZhangsan();
		// Chat login is asynchronous, so the screen is built only once the current user is 3.
		assertTrue(Await.until(() -> "3".equals(EMChatManager.getInstance().getCurrentUser())));
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		main.getWindow().getDecorView().findViewWithTag("XIAOXI").performClick();
		// Idling runs the tasks the tab click queued on the main looper, so the tab's rows exist
		// before the tests look them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent open(int row) {
		main.findViewById(row).performClick();
		// getNextStartedActivity takes the recorded Intent off the queue, so each call sees the
		// next started screen.
		return shadowOf(main).getNextStartedActivity();
	}

	private static int count(TextView badge) {
		// A hidden badge counts as 0. A visible badge must hold a plain integer, or parseInt
		// throws.
		return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
	}

	private static String lastText(ListView list, int id) {
		// Binds the adapter's last position afresh to read the newest message.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachRowOpensItsList() {
		assertEquals(ChatMainActivity.class.getName(), open(R.id.rl_xiaoxi_mynews).getComponent().getClassName());
		Intent replies = open(R.id.rl_xiaoxi_huitie);
		assertEquals(GentieActivity.class.getName(), replies.getComponent().getClassName());
		assertEquals("huitie", replies.getStringExtra("type"));
		assertEquals("3", replies.getStringExtra("uid"));
		Intent system = open(R.id.rl_xiaoxi_systemnotify);
		assertEquals(ChatActivity.class.getName(), system.getComponent().getClassName());
		assertEquals("-1", system.getStringExtra("userId"));
		ChatActivity notices = Robolectric.buildActivity(ChatActivity.class, system).setup().get();
		assertEquals("系统消息", ((TextView) notices.findViewById(R.id.title_text)).getText().toString());

		// Logged out of chat, the row logs in again first.
		EMChatManager.getInstance().logout(true);
		main.findViewById(R.id.rl_xiaoxi_online).performClick();
		// The start follows the asynchronous re-login, so the test waits for an Intent to appear.
		// peek leaves that Intent for the next line to take.
		assertTrue(Await.until(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
		assertEquals("3", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void anArrivingMessageIsCountedListedAndAnswered() {
		TextView badge = (TextView) main.findViewById(R.id.tv_xiaoxi_mynews_time);
		int before = count(badge);
		// The nanoTime suffix makes the text unique, so the last-message checks cannot match a
		// message left by an earlier run.
		String text = "在吗？" + System.nanoTime();
		// The message comes from chat user 4 and carries the nickname attribute that the
		// conversation row shows as its name.
		EMMessage message = EMMessage.createTxtReceiveMessage(text, "4");
		message.setAttribute("nickname", "李四");
		EMChatManager.getInstance().receiveMessage(message);
		// The badge is compared with its own earlier value, so unread messages that were already
		// there do not upset the count.
		assertTrue(Await.until(() -> count(badge) == before + 1));
		TextView tab = (TextView) main.getWindow().getDecorView().findViewWithTag("XIAOXI").findViewById(R.id.item_main_tab_unread_count);
		// The tab's unread badge must settle at the manager's total unread count.
		assertTrue(Await.until(() -> count(tab) == EMChatManager.getInstance().getUnreadMsgsCount()));

		ChatMainActivity chats = Robolectric.buildActivity(ChatMainActivity.class, open(R.id.rl_xiaoxi_mynews)).setup().get();
		ListView rows = (ListView) chats.findViewById(R.id.lv_conversation);
		// populateItems lays the list out, so getChildAt(0) returns a row; the new conversation is
		// expected first.
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.tv_conversation_message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_conversation_unread)).getText().toString());

		shadowOf(rows).performItemClick(0);
		Intent next = shadowOf(chats).getNextStartedActivity();
		assertEquals("4", next.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.prlv)).getRefreshableView();
		int shown = list.getAdapter().getCount();
		assertEquals(text, lastText(list, R.id.tv_chatitem_receiver_content));
		// Opening the chat marks conversation 4 read.
		assertEquals(0, EMChatManager.getInstance().getConversation("4").getUnreadMsgCount());

		chat.findViewById(R.id.tv_chat_send).performClick();
		// A send with an empty box adds no row and raises a toast.
		assertEquals(shown, list.getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("不能为空"));
		((EditText) chat.findViewById(R.id.et_chat)).setText("在的 " + text);
		chat.findViewById(R.id.tv_chat_send).performClick();
		// A send with text appends exactly one row, on the sender side.
		assertEquals(shown + 1, list.getAdapter().getCount());
		assertEquals("在的 " + text, lastText(list, R.id.tv_chatitem_sender_content));
	}
}
