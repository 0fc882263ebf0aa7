/*
 * Opens ListenActivity from the profile of uid 3, the logged-in account, through its fans or
 * following entry, and builds the list from the intent the profile started so it gets the same
 * extras a tap would give. The follow test toggles one fan's follow state and restores it. It also
 * checks that a second, older copy of the fans screen is refused when it acts on a stale label.
 * row finds only rows laid out on screen, matched by username.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** zhangsan's fans and the people he follows, opened from his profile: follow back, unfollow, message. */
@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {

	/**
	 * Rebuilt before every test; open clicks entries on it.
	 */
	private UserInfoActivity profile;

	@Before
	public void onZhangsansProfile() {
		Accounts.logInZhangsan();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", "3");
		profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	private ListenActivity open(int entry) {
		// Each call takes the next intent the profile started, so each click must be followed by
		// exactly one build.
		profile.findViewById(entry).performClick();
		return Robolectric.buildActivity(ListenActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
	}

	/** The row on screen of the user with this name, or null. */
	static View row(ListenActivity people, String name) {
		ListView list = ((PullToRefreshListView) people.findViewById(R.id.lv_item_news)).getRefreshableView();
		// Only children that are laid out are searched, so a row scrolled off screen gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView username = (TextView) list.getChildAt(i).findViewById(R.id.tv_guanzhu2_username);
			// Some children lack a username view, hence the null check.
			if (username != null && name.equals(username.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String follow(View row) {
		return ((TextView) row.findViewById(R.id.tv_guanzhu2_guanzhu)).getText().toString();
	}

	@Test
	public void aFanIsFollowedBackAndUnfollowed() {
		ListenActivity fans = open(R.id.ll_userinfo_userinfo_fensi);
		// A second fans screen, loaded before the change, keeps the old follow label.
		ListenActivity stale = open(R.id.ll_userinfo_userinfo_fensi);
		assertEquals("我的的粉丝", ((TextView) fans.findViewById(R.id.title_text)).getText().toString());
		assertTrue(Await.until(() -> row(fans, "王小五") != null && row(stale, "王小五") != null));
		String was = follow(row(fans, "王小五"));
		// The fan's state before the test, so the test works from either starting state and ends
		// where it began.
		boolean followed = "已关注".equals(was);

		row(fans, "王小五").findViewById(R.id.tv_guanzhu2_guanzhu).performClick();
		// The label changes only after the server replies.
		assertTrue(Await.until(() -> !was.equals(follow(row(fans, "王小五")))));
		ListenActivity following = open(R.id.ll_userinfo_userinfo_guanzhu);
		assertTrue(Await.until(() -> row(following, "李四") != null));
		// The following list now holds the fan exactly when the fan was not followed before.
		assertEquals(!followed, row(following, "王小五") != null);

		// The stale screen sends the action its old label implies; the server refuses it with
		// "操作失败！" and the label stays as it was.
		row(stale, "王小五").findViewById(R.id.tv_guanzhu2_guanzhu).performClick();
		assertTrue(Await.until(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(was, follow(row(stale, "王小五")));

		// Tapping again on the current screen restores the starting state.
		row(fans, "王小五").findViewById(R.id.tv_guanzhu2_guanzhu).performClick();
		assertTrue(Await.until(() -> was.equals(follow(row(fans, "王小五")))));
	}

	@Test
	public void aFollowedUserIsMessagedOrOpened() {
		ListenActivity following = open(R.id.ll_userinfo_userinfo_guanzhu);
		assertEquals("我的关注", ((TextView) following.findViewById(R.id.title_text)).getText().toString());
		assertTrue(Await.until(() -> row(following, "李四") != null));
		View lisi = row(following, "李四");
		// Rows in the following list show a message button.
		assertEquals(View.VISIBLE, lisi.findViewById(R.id.tv_guanzhu2_sixin).getVisibility());

		lisi.findViewById(R.id.tv_guanzhu2_sixin).performClick();
		Intent chat = shadowOf(following).getNextStartedActivity();
		// The message button opens the ChatActivity in the chat package and passes the uid as
		// "userId".
		assertEquals(com.zalvitro.szzj.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("4", chat.getStringExtra("userId"));
		com.zalvitro.szzj.chat.ChatActivity screen = Robolectric.buildActivity(com.zalvitro.szzj.chat.ChatActivity.class, chat).setup().get();
		assertEquals("李四", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());

		ListView list = ((PullToRefreshListView) following.findViewById(R.id.lv_item_news)).getRefreshableView();
		// performItemClick takes an adapter position, so the child's index is offset by the first
		// visible position.
		list.performItemClick(lisi, list.indexOfChild(lisi) + list.getFirstVisiblePosition(), 0);
		Intent user = shadowOf(following).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("4", user.getStringExtra("uid"));
	}
}
