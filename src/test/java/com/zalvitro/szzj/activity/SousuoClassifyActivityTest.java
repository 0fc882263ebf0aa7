/*
 * Exercises search across three screens: the entry screen with its top-users list, the hot-keyword
 * or hot-user screen that its two buttons open, and the results screen that a hot row or the
 * search button opens. Every test logs in the same account first. Follow and result state lives on
 * the server and carries over between runs, so follow labels are checked relative to whatever the
 * previous tap left rather than against fixed text. Results are read from the screens that each
 * click starts, and one test drives the lifecycle of a results screen directly through its
 * controller.
 */
package com.zalvitro.szzj.activity;

import static com.zalvitro.szzj.Rows.next;
import static com.zalvitro.szzj.Rows.row;
import static com.zalvitro.szzj.Rows.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.pulltorefresh.ILoadingLayout;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Search: the top users, then thread and user search through the hot lists and the search box. */
@RunWith(RobolectricTestRunner.class)
public class SousuoClassifyActivityTest {

	@Before
	public void logIn() {
		// Runs before every test, so each screen opened below acts for the same logged-in account.
		Accounts.logInZhangsan();
	}

	@Test
	public void topUsersAreFollowedAndUnfollowedOnTheServer() {
		// setup() takes the activity through create, start and resume, so the top list is attached
		// before the row lookup below.
		SousuoClassifyActivity top = Robolectric.buildActivity(SousuoClassifyActivity.class).setup().get();
		ListView list = (ListView) top.findViewById(R.id.lv_sousuo_top10);
		TextView follow = (TextView) row(list, R.id.tv_sousuoclassify_username, "李四").findViewById(R.id.tv_sousuoclassify_guanzhu);
		// The label after the tap is kept instead of assuming a starting state, because the server
		// remembers the follow from earlier runs.
		String now = toggle(follow);

		// A second, separate screen loads the list again, so a matching label shows that the
		// change reached the server and is not only in the first screen's view.
		SousuoClassifyActivity again = Robolectric.buildActivity(SousuoClassifyActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.lv_sousuo_top10);
		View user = row(list2, R.id.tv_sousuoclassify_username, "李四");
		TextView follow2 = (TextView) user.findViewById(R.id.tv_sousuoclassify_guanzhu);
		assertEquals(now, follow2.getText().toString());
		// The second tap must change the label again, and the two taps together leave the follow
		// state as it was before the test.
		assertNotEquals(now, toggle(follow2));

		// The position comes from the row view itself, so the click hits that user wherever the
		// server ranks them; the id argument 0 is not checked.
		list2.performItemClick(user, list2.getPositionForView(user), 0);
		// Opening the row hands the user's uid to the next screen as a string extra.
		assertEquals("4", shadowOf(again).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void aHotKeywordFindsThreadsWithTheKeyMarkedAndAnEmptyKeyIsRefused() {
		SousuoClassifyActivity top = Robolectric.buildActivity(SousuoClassifyActivity.class).setup().get();
		top.findViewById(R.id.tv_sousuo_tie).performClick();
		SousuoActivity hot = next(top, SousuoActivity.class);
		// The search box is still empty here, so this checks what the results screen does with no
		// key.
		hot.findViewById(R.id.iv_sousuo_search).performClick();
		TieSearchResultActivity none = next(hot, TieSearchResultActivity.class);
		PullToRefreshListView noneList = (PullToRefreshListView) none.findViewById(R.id.lv_item_news);
		// Loading is asynchronous, so the test polls until the footer reports no more data before
		// it checks that the list is empty.
		assertTrue(Await.until(() -> noneList.getFooterLoadingLayout().getState() == ILoadingLayout.State.NO_MORE_DATA));
		assertTrue(noneList.getRefreshableView().getAdapter().isEmpty());
		// The result count stays hidden when nothing was searched.
		assertEquals(View.GONE, none.findViewById(R.id.tv_sousuo_counts).getVisibility());

		ListView words = ((PullToRefreshListView) hot.findViewById(R.id.lv_item_news)).getRefreshableView();
		View word = row(words, R.id.tv_text, "天气");
		// Tapping a hot keyword starts its own search; no text is typed.
		words.performItemClick(word, words.getPositionForView(word), 0);

		TieSearchResultActivity result = next(hot, TieSearchResultActivity.class);
		ListView threads = ((PullToRefreshListView) result.findViewById(R.id.lv_item_news)).getRefreshableView();
		View thread = row(threads, R.id.tv_title, "建议首页增加天气预报");
		// The count line shows the number of threads the server matched for this keyword.
		assertEquals("2", ((TextView) result.findViewById(R.id.tv_sousuo_counts)).getText().toString());
		Spanned title = (Spanned) ((TextView) thread.findViewById(R.id.tv_title)).getText();
		// Exactly one colour span is expected: in the title 建议首页增加天气预报 the key 天气 sits at
		// characters 6 to 8, and only that stretch is coloured.
		ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("天气", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

		threads.performItemClick(thread, threads.getPositionForView(thread), 0);
		// The thread's id goes to the thread screen as the "tid" extra.
		assertEquals("110", shadowOf(result).getNextStartedActivity().getStringExtra("tid"));
	}

	@Test
	public void theSearchBoxFindsUsersToFollow() {
		SousuoClassifyActivity top = Robolectric.buildActivity(SousuoClassifyActivity.class).setup().get();
		// The friend button opens the same hot screen in user mode, with user rows that use
		// tv_fusername.
		top.findViewById(R.id.tv_sousuo_friend).performClick();
		SousuoActivity hot = next(top, SousuoActivity.class);
		// The returned view is not used; the lookup is only there to require that the hot list
		// shows this user before any search.
		row(((PullToRefreshListView) hot.findViewById(R.id.lv_item_news)).getRefreshableView(), R.id.tv_fusername, "李四");

		((EditText) hot.findViewById(R.id.et_sousuo_search)).setText("王");
		hot.findViewById(R.id.iv_sousuo_search).performClick();
		TieSearchResultActivity result = next(hot, TieSearchResultActivity.class);
		ListView users = ((PullToRefreshListView) result.findViewById(R.id.lv_item_news)).getRefreshableView();
		TextView follow = (TextView) row(users, R.id.tv_fusername, "王小五").findViewById(R.id.tv_friend_guanzhu);
		String now = toggle(follow);
		// As on the top list, the second tap must flip the label back, so two taps leave the
		// server as it was.
		assertNotEquals(now, toggle(follow));
	}

	@Test
	public void hotKeywordsCachedOnAnEarlierVisitGiveWayToTheServersWhileOnline() {
		// Seeds the cache under the hot-search key with a payload holding one stale keyword, as an
		// earlier visit might have left it.
		ACache.get(RuntimeEnvironment.getApplication()).put(Constants.TIE_HOT_SEARCH,
				"{\"code\":\"200\",\"count\":\"1\",\"datas\":[{\"keywords\":\"旧词\",\"num\":\"1\"}]}");
		// Check "1" opens the hot screen in thread mode without going through the entry screen.
		SousuoActivity hot = Robolectric.buildActivity(SousuoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SousuoActivity.class).putExtra("check", "1")).setup().get();
		// The server's keyword must appear, so the screen shows fresh server data even though the
		// cache already held a list.
		row(((PullToRefreshListView) hot.findViewById(R.id.lv_item_news)).getRefreshableView(), R.id.tv_text, "天气");
	}

	@Test
	public void aSearchThatFoundNothingShowsWhatWasAddedSinceOnReturn() {
		// nanoTime makes the key unique to this run, so neither search can match anything before
		// the thread and user below are created.
		String key = "sou" + System.nanoTime();
		// Both results screens are built with a key that matches nothing yet, and their
		// controllers are kept so the lifecycle can be driven later.
		ActivityController<TieSearchResultActivity> threads = search("1", key), users = search("2", key);
		PullToRefreshListView threadList = (PullToRefreshListView) threads.get().findViewById(R.id.lv_item_news);
		PullToRefreshListView userList = (PullToRefreshListView) users.get().findViewById(R.id.lv_item_news);
		// An empty result hides the list, and the loading is polled because it finishes
		// asynchronously.
		assertTrue(Await.until(() -> threadList.getVisibility() == View.GONE && userList.getVisibility() == View.GONE));
		// Posts a thread whose subject and message are both the key, using the session id held in
		// AppApplication; code "200" marks success.
		assertEquals("200", Server.get("http://bbs.forum.example/mobileapp/topicpost.php?type=post&fid=4&authorid=3&sid="
				+ AppApplication.sid + "&subject=" + key + "&message=" + key).optString("code"));
		// Registers a user named by the key, so the user search now has a match; the reply is not
		// checked.
		Server.get("http://bbs.forum.example/app/login_api/baiyilogin.php?ac=reg&username=" + key + "&password=123456");

		// Back from another screen, each search runs again.
		threads.pause().stop().restart().start().resume();
		// Pause through resume stands for returning from another screen, which must rerun the
		// search.
		users.pause().stop().restart().start().resume();
		row(threadList.getRefreshableView(), R.id.tv_title, key);
		row(userList.getRefreshableView(), R.id.tv_fusername, key);
		assertEquals(View.VISIBLE, threadList.getVisibility());
		// Once results arrive, the list that was hidden when empty is shown again.
		assertEquals(View.VISIBLE, userList.getVisibility());
	}

	/** The results screen as the search box opens it: check "1" searches threads, "2" users. */
	private static ActivityController<TieSearchResultActivity> search(String check, String key) {
		// Returns the controller instead of the activity, so a test can later drive pause, stop,
		// restart and resume on it.
		return Robolectric.buildActivity(TieSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TieSearchResultActivity.class).putExtra("key", key).putExtra("check", check)).setup();
	}
}
