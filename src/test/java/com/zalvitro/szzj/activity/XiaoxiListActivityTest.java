/*
 * Exercises the logged-in account's inbox. row finds a conversation by its touid among the
 * adapter's items, and drag turns a straight path into a down event, ten moves and an up event.
 * The test opens one conversation, then swipes its row left and presses the delete button the
 * swipe reveals. It then logs in as the other party, sends a message back, and pulls the list
 * down. The reloaded inbox must show the conversation again, with that message as its summary.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.XiaoxiListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** zhangsan's inbox: a row opens its conversation, a swipe deletes it, a new message brings it back on a pull. */
@RunWith(RobolectricTestRunner.class)
public class XiaoxiListActivityTest {

	/** The list position (after the pull header) of the conversation with touid, or -1. */
	private static int row(ListAdapter inbox, String touid) {
		// Scans every adapter position, headers included, so the returned index is a list position
		// that performItemClick accepts. Items that are not conversations fail the instanceof test
		// and are skipped.
		for (int i = 0; i < inbox.getCount(); i++) {
			Object item = inbox.getItem(i);
			if (item instanceof XiaoxiListBean.Datas && touid.equals(((XiaoxiListBean.Datas) item).touid)) {
				return i;
			}
		}
		return -1;
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		// All events share one down time t. Moves come 10 ms apart, and the up event comes at
		// t+120, after the last move at t+100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i of 10 lies i tenths of the way along the path; for a drag from x 500 to x 10,
			// the fifth move lands at x 255.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void aRowOpensItsChatAndASwipeDeletesIt() {
		Accounts.logInZhangsan();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoxiListActivity.class)
				.putExtra("uid", AppApplication.uid).putExtra("sid", AppApplication.sid).putExtra("musername", AppApplication.username);
		XiaoxiListActivity inbox = Robolectric.buildActivity(XiaoxiListActivity.class, intent).setup().get();
		ListView xlv = (ListView) inbox.findViewById(R.id.xlv);
		// The inbox loads asynchronously, so the conversation with uid 5 must appear before the
		// test can act on it.
		assertTrue(Await.until(() -> row(xlv.getAdapter(), "5") >= 0));
		int wang = row(xlv.getAdapter(), "5");
		// The count before the delete, so the removal can be checked as exactly one row fewer.
		int before = xlv.getAdapter().getCount();

		// The clicked row must start the chat with the other party's uid and display name as
		// extras.
		xlv.performItemClick(null, wang, 0);
		Intent chat = shadowOf(inbox).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("5", chat.getStringExtra("touid"));
		assertEquals("王小五", chat.getStringExtra("username"));

		xlv.setSelection(wang);
		// Child views are indexed from the first visible position, so the row's child index is its
		// list position minus that position.
		ViewGroup swiped = (ViewGroup) xlv.getChildAt(wang - xlv.getFirstVisiblePosition());
		float y = swiped.getTop() + swiped.getHeight() / 2f;
		// A right-to-left drag across the row's middle, from 10 px inside the right edge to 10 px
		// from the left, must slide the row's content aside to reveal its menu.
		drag(xlv, xlv.getWidth() - 10, y, 10, y);
		assertTrue("the row slides aside for its menu", swiped.getChildAt(0).getTranslationX() < 0);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		// The first child of the row's second child is the delete button. After it is pressed, the
		// conversation must leave the list and the count must drop by one.
		assertTrue(Await.until(() -> xlv.getAdapter().getCount() == before - 1 && row(xlv.getAdapter(), "5") < 0));

		// The reply must come from the other account so that it lands in this inbox; the wait is
		// for the log-in screen to finish.
		assertTrue(Await.until(Accounts.logIn("王小五", "wang-51c0")::isFinishing));
		String text = "下次一起拍 " + System.nanoTime();
		ChatActivity wangChat = ChatActivityTest.open("3", "zhangsan");
		((EditText) wangChat.findViewById(R.id.et_chat)).setText(text);
		wangChat.findViewById(R.id.tv_chat_send).performClick();
		assertTrue(Await.until(() -> text.equals(ChatActivityTest.last(wangChat, R.id.tv_chatitem_sender_content))));

		// A 350 px downward drag from near the top of the list pulls it to refresh, which reloads
		// the inbox from the server.
		drag(xlv, 100, 50, 100, 400);
		assertTrue(Await.until(() -> row(xlv.getAdapter(), "5") >= 0));
		// The reloaded conversation must carry the just-sent text as its last summary.
		assertEquals(text, ((XiaoxiListBean.Datas) xlv.getAdapter().getItem(row(xlv.getAdapter(), "5"))).lastmessage.lastsummary);
	}
}
