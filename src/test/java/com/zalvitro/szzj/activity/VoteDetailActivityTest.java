/*
 * Drives the board screen through Robolectric against the test server. open builds the screen from
 * the extras its callers pass. threads and subjects read the pull-to-refresh list behind its
 * header adapter, and header reads views from the list's first header row. The first test checks
 * the header and a first page of ten threads, then scrolls to the bottom and reports an idle
 * scroll so the next page loads. The second taps the follow control as a guest and expects the
 * log-in screen; logged in, it toggles the follow twice and reopens the board each time to confirm
 * the server kept the state. The third writes a new thread through the post screen and hands the
 * result back to the board.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A board opened from the boards section: header, threads by page, follow, new thread. */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailActivityTest {

	/** As VoteDetailFragment and the Gongju adapters open a board. */
	static VoteDetailActivity open(String fid, String title) {
		// The fid extra picks which board the server is asked for, and the title extra is shown in
		// the title bar, as the first test checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteDetailActivity.class)
				.putExtra("title", title).putExtra("fid", fid);
		// setup() runs create, start and resume, so the screen has begun its loads when it is
		// returned; the rows arrive later, so callers still wait for them.
		return Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
	}

	static PullToRefreshListView threads(VoteDetailActivity board) {
		// The view with id lv_item_news is the pull-to-refresh wrapper, and its refreshable view
		// is the plain ListView that holds the rows.
		return (PullToRefreshListView) board.findViewById(R.id.lv_item_news);
	}

	/** The thread titles the list shows. */
	static List<String> subjects(VoteDetailActivity board) {
		ListView list = threads(board).getRefreshableView();
		// The list adapter is a HeaderViewListAdapter because the board header is added as a list
		// header. Unwrapping it leaves only the thread rows, so index 0 is the first thread, not
		// the header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built with a null convert view, so titles are read from the adapter's
			// data even for rows that are off screen.
			out.add(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
		}
		return out;
	}

	private static TextView header(VoteDetailActivity board, int id) {
		// Position 0 of the header adapter is the header view, which holds the description, thread
		// count, follow status and follower count. A null parent is passed because only its
		// children are read.
		return (TextView) ((HeaderViewListAdapter) threads(board).getRefreshableView().getAdapter())
				.getView(0, null, null).findViewById(id);
	}

	@Test
	public void aBoardShowsItsHeaderAndItsThreadsPageByPage() {
		VoteDetailActivity board = open("13", "二手市场");
		// Waits for both loads: the thread page, which must hold exactly ten rows, and the header,
		// whose description is filled separately.
		assertTrue(Await.until(() -> subjects(board).size() == 10 && header(board, R.id.tv_head_description).length() > 0));
		assertEquals("二手市场", ((TextView) board.findViewById(R.id.title_text)).getText().toString());
		assertEquals("闲置转让", header(board, R.id.tv_head_description).getText().toString());
		assertTrue(header(board, R.id.tv_head_threads).getText().toString().matches("帖子\\d+"));
		// The oldest thread must be absent from the first page; that is what lets the later check
		// prove a second page was appended.
		assertFalse(subjects(board).contains("出售九成新婴儿车"));

		ListView list = threads(board).getRefreshableView();
		// Selecting the second-to-last position brings the list to its bottom. canScrollList(1)
		// turning false confirms nothing remains below.
		list.setSelection(list.getCount() - 2);
		assertTrue(Await.until(() -> !list.canScrollList(1)));
		// The next page is requested when scrolling stops at the bottom, so the idle state is
		// reported to the listener directly instead of relying on a real fling.
		threads(board).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page follows, down to the board's oldest thread.
		assertTrue(Await.until(() -> subjects(board).size() > 10));
		// The oldest thread must close the list, which shows the new page was appended after the
		// first ten.
		assertEquals("出售九成新婴儿车", subjects(board).get(subjects(board).size() - 1));
	}

	@Test
	public void followingABoardAsksForALogInThenTogglesItForTheFollowedList() {
		VoteDetailActivity guest = open("7", "爆料台");
		assertTrue(Await.until(() -> header(guest, R.id.tv_head_description).length() > 0));
		// Without an account, tapping the follow status must start the log-in screen.
		header(guest, R.id.tv_head_status).performClick();
		assertTrue(Await.until(() -> {
			// peek leaves the started intent queued, so polling it repeatedly does not consume it.
			Intent next = shadowOf(guest).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		}));

		Accounts.logInZhangsan();
		VoteDetailActivity board = open("7", "爆料台");
		assertTrue(Await.until(() -> header(board, R.id.tv_head_description).length() > 0));
		String before = header(board, R.id.tv_head_status).getText().toString();
		// The account's follow state is not known in advance, so the test reads it, switches to
		// the opposite text and then back, leaving the board as it was found.
		String after = before.equals("关注") ? "取消关注" : "关注";
		for (String state : new String[] {after, before}) {
			header(board, R.id.tv_head_status).performClick();
			// Each click must flip the header text to the expected state before the board is
			// reopened.
			assertTrue(Await.until(() -> header(board, R.id.tv_head_status).getText().toString().equals(state)));
			// The server keeps it: the board opened again shows the same state.
			VoteDetailActivity again = open("7", "爆料台");
			assertTrue(Await.until(() -> header(again, R.id.tv_head_description).length() > 0));
			assertEquals(state, header(again, R.id.tv_head_status).getText().toString());
			// A follow shows 取消关注 at once; the favid that 取消关注 sends comes with the followed list
			// loaded again, and with it the header's count of followers, which the user sees change.
			assertTrue(state.equals("关注") || Await.until(() -> header(board, R.id.tv_head_favtimes).getText().toString()
					.equals(header(again, R.id.tv_head_favtimes).getText().toString())));
		}
	}

	@Test
	public void aNewThreadWrittenInTheBoardStandsInItsList() {
		Accounts.logInZhangsan();
		VoteDetailActivity board = open("2", "本地新闻");
		assertTrue(Await.until(() -> !subjects(board).isEmpty()));
		// The write button starts the post screen for a result, with type "3" and this board's fid
		// as extras.
		board.findViewById(R.id.iv_votedetail_xietiezi).performClick();
		ShadowActivity.IntentForResult write = shadowOf(board).getNextStartedActivityForResult();
		assertEquals("3", write.intent.getStringExtra("type"));
		assertEquals("2", write.intent.getStringExtra("fid"));

		// The post screen is built from the very intent the board started, so it receives the same
		// extras.
		XieGentieActivity post = Robolectric.buildActivity(XieGentieActivity.class, write.intent).setup().get();
		TextView category = (TextView) post.findViewById(R.id.title_text);
		// Once the categories load, the title bar shows the board's first category; tapping it
		// opens a popup grid with the board's two categories.
		assertTrue(Await.until(() -> category.getText().toString().equals("新闻")));
		category.performClick();
		GridView categories = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview);
		assertEquals(2, categories.getAdapter().getCount());
		// Picking position 1 switches the title to the second category.
		categories.performItemClick(null, 1, 1);
		assertEquals("讨论", category.getText().toString());
		// nanoTime makes the subject unique across runs, so finding it in the list proves this
		// run's post arrived.
		String subject = "板块新帖" + System.nanoTime();
		((EditText) post.findViewById(R.id.et_xiegentie_replyto)).setText(subject);
		((EditText) post.findViewById(R.id.et_xiegentie_content)).setText("新帖的正文");
		post.findViewById(R.id.title_right_word).performClick();
		// The post screen finishes with result code 1 once the post is sent.
		assertTrue(Await.until(post::isFinishing));
		assertEquals(1, shadowOf(post).getResultCode());

		// Robolectric does not route the result back by itself, so the board is given result 1 for
		// the original request; this makes it reload, and the new subject must then appear.
		shadowOf(board).receiveResult(write.intent, 1, null);
		assertTrue(Await.until(() -> subjects(board).contains(subject)));
	}
}
