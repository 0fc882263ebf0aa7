/*
 * Tests the friends' feed reached from the main screen's third bottom tab. Its pager holds an
 * all-posts page and a page for followed users. Each list is compared, row by row on message text,
 * with Server.datas for the matching Constants.dongtaiUrl entry, built from the user id and
 * AppApplication.sid. The tests cover opening a thread, paging, following a user and pulling to
 * refresh, the login prompts for a signed-out user, and the like, quick-reply, picture and share
 * actions on a post. Actions are checked both in the row the adapter binds afresh and in the
 * server's later answer. The follow change is undone in a finally block.
 */
package com.zalvitro.szzj.fragment;

import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.list;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.XieGentieActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The friends' feed: everyone's posts and those of the people the user follows, with their replies; the actions on a post. */
@RunWith(RobolectricTestRunner.class)
public class DongtaiFragmentTest {

	private static ViewPager feed(MainContentActivity main) {
		((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) main.findViewById(R.id.mViewPager);
	}

	private static List<String> messages(ListView list) {
		List<String> messages = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Unlike BidDetailFragmentTest.titles, this starts at row 0 without skipping headers, but
		// still stops before the footers.
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			messages.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_gentie2_subject)).getText().toString());
		}
		return messages;
	}

	private static boolean by(JSONArray datas, String name) {
		for (int i = 0; i < datas.length(); i++) {
			// A post that lacks myname gives an empty string and so never matches a name.
			if (name.equals(datas.optJSONObject(i).optString("myname"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void allAndFriendsShowTheServersFeedAndAPostOpensItsThread() {
		Accounts.logInZhangsan();
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = feed(main);

		ListView all = list(page(pager, 0));
		// The all-posts URL takes the user id, 3 here, followed by the session id.
		String url = Constants.dongtaiUrl[0] + "3&sid=" + AppApplication.sid;
		JSONArray first = Server.datas(url);
		assertTrue(Await.until(() -> messages(all).equals(Server.field(first, "message"))));
		// A post with replies, which show below it.
		int i = 0;
		// Scans for the first post whose followMessage count is non-zero.
		while (first.optJSONObject(i).optJSONObject("followMessage").optInt("count") == 0) {
			i++;
		}
		View row = all.getAdapter().getView(i, null, all);
		JSONObject post = first.optJSONObject(i);
		assertEquals(post.optString("myname"), ((TextView) row.findViewById(R.id.tv_gentie2_username)).getText().toString());
		// Replies are stored under the post's tid inside followMessage.datas, and the nested list
		// must show one row for each.
		assertEquals(post.optJSONObject("followMessage").optJSONObject("datas").optJSONArray(post.optString("tid")).length(),
				((ListView) row.findViewById(R.id.lv_dongtai_follow_message)).getAdapter().getCount());
		// The rl area of a post row opens its thread.
		row.findViewById(R.id.rl).performClick();
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(post.optString("tid"), thread.getStringExtra("tid"));

		// The answer for pagesize=20 is the list expected once one more page has loaded.
		JSONArray twoPages = Server.datas(url + "&pagesize=20");
		// To the list's end, however tall the last posts stand (a picture post is taller than the list).
		assertTrue(Await.until(() -> {
			// Each time the condition is checked, the list scrolls down by one list height, until
			// nothing is left below.
			all.scrollListBy(all.getHeight());
			return !all.canScrollList(1);
		}));
		((PullToRefreshListView) page(pager, 0).getView().findViewById(R.id.lv_item_news))
				.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Await.until(() -> messages(all).equals(Server.field(twoPages, "message"))));

		// While logged in, the friends tab shows pager page 1 and marks itself selected.
		main.findViewById(R.id.main_dongtai_tv_tab_friend).performClick();
		ListView friends = list(page(pager, 1));
		JSONArray theirs = Server.datas(Constants.dongtaiUrl[1] + "3&sid=" + AppApplication.sid);
		assertTrue(Await.until(() -> messages(friends).equals(Server.field(theirs, "message"))));
		assertTrue(main.findViewById(R.id.main_dongtai_tv_tab_friend).isSelected());

		// Posting to the feed hands over to the posting screen, for the board the start stored.
		String board = Server.datas(Constants.FIDS).optJSONObject(0).optString("homefabu_fid");
		// The board id is put in ACache under homefabu_fid, so the posting button has a board to
		// pass on.
		ACache.get(main).put("homefabu_fid", board);
		main.findViewById(R.id.iv_votedetail_xietiezi).performClick();
		Intent posting = shadowOf(main).getNextStartedActivity();
		assertEquals(XieGentieActivity.class.getName(), posting.getComponent().getClassName());
		// The posting screen receives type 3 and the stored board id.
		assertEquals("3", posting.getStringExtra("type"));
		assertEquals(board, posting.getStringExtra("fid"));
	}

	@Test
	public void afterFollowingSomeoneAPullShowsTheirPostsAmongFriends() {
		Accounts.logInZhangsan();
		// Setting ac to listen or unlisten has user 3 follow or unfollow uid 5. Unfollowing first
		// makes the starting state known.
		String follow = "http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=user&ac=%s&uid=3&fuid=5";
		Server.get(String.format(follow, "unlisten"));
		try {
			MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
			ViewPager pager = feed(main);
			main.findViewById(R.id.main_dongtai_tv_tab_friend).performClick();
			ListView friends = list(page(pager, 1));
			String url = Constants.dongtaiUrl[1] + "3&sid=" + AppApplication.sid;
			JSONArray before = Server.datas(url);
			assertTrue(Await.until(() -> messages(friends).equals(Server.field(before, "message"))));

			Server.get(String.format(follow, "listen"));
			JSONArray after = Server.datas(url);
			// The followed user's posts must be absent before following and present after, or the
			// refresh would prove nothing.
			assertTrue(!by(before, "王小五") && by(after, "王小五"));
			((PullToRefreshListView) page(pager, 1).getView().findViewById(R.id.lv_item_news)).doPullRefreshing(true, 0);
			assertTrue(Await.until(() -> messages(friends).equals(Server.field(after, "message"))));
		} finally {
			Server.get(String.format(follow, "unlisten"));
		}
	}

	@Test
	public void friendsAskASignedOutUserToLogIn() {
		AppApplication.uid = null;
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = feed(main);

		main.findViewById(R.id.main_dongtai_tv_tab_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The pager stays on page 0 and the community tab stays selected.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.main_dongtai_tv_tab_community).isSelected());
	}

	/**
	 * The screen that allPosts last built, kept so tests can read its started Intents and its
	 * window service.
	 */
	private MainContentActivity main;

	/** The feed's first page (全部), from the main screen's 网友圈 tab, once the server's posts are in. */
	private ListView allPosts() {
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ListView list = list(page(feed(main), 0));
		// Waits until the adapter holds at least one post beyond its headers and footers.
		assertTrue(Await.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return list;
	}

	/** Post i as the list binds it now. */
	private static View post(ListView list, int i) {
		// Binds a new view for post i on each call, so values read after an action show the
		// adapter's current data, not an old view.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static JSONArray served() {
		// Built from the current uid and sid, so the URL follows whoever is logged in.
		return Server.datas(Constants.dongtaiUrl[0] + AppApplication.uid + "&sid=" + AppApplication.sid);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aPostIsLikedOnceTheServerKeepsItAndASignedOutUserIsAskedToLogIn() throws Exception {
		// Before logging in, the like button opens LoginActivity.
		post(allPosts(), 0).findViewById(R.id.tv_dongtai_support).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Accounts.logInZhangsan();
		// A new screen is built after login, so the list loads with the logged-in uid.
		ListView list = allPosts();
		JSONArray posts = served();
		int i = 0;
		// Picks the first post the user has not liked (isZan 0), so the like is a new one.
		while (posts.getJSONObject(i).getInt("isZan") != 0) {
			i++;
		}
		final int liked = i;
		post(list, liked).findViewById(R.id.tv_dongtai_support).performClick();
		assertTrue(Await.toasted("推荐成功"));
		// The row then shows the liked label, and its liker list ends with the user's name.
		assertEquals("已赞", text(post(list, liked), R.id.tv_dongtai_support));
		assertTrue(text(post(list, liked), R.id.tv_dongtai_zan).endsWith("zhangsan"));

		JSONObject now = served().getJSONObject(liked);
		// The same tid at that index shows the server's order did not shift before isZan is
		// compared.
		assertEquals(posts.getJSONObject(liked).getString("tid"), now.getString("tid"));
		assertEquals(1, now.getInt("isZan"));
		assertTrue(now.getJSONArray("zan").toString().contains("zhangsan"));
	}

	@Test
	public void aQuickReplyWithAnEmojiIsPostedAndShownUnderThePost() throws Exception {
		Accounts.logInZhangsan();
		ListView list = allPosts();
		post(list, 0).findViewById(R.id.tv_gentie2_reply).performClick();
		// The reply box is found as the newest view in the window manager's list.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View dialog = windows.get(windows.size() - 1);
		dialog.findViewById(R.id.btn_dongtai_dialog_send).performClick();
		// An empty send is refused with a toast.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

		String reply = "快评" + System.nanoTime();
		EditText input = (EditText) dialog.findViewById(R.id.et_dongtai_dialog_content);
		input.setText(reply);
		// The cursor goes to the end, so the emoji is inserted after the text.
		input.setSelection(reply.length());
		dialog.findViewById(R.id.iv_dongtai_dialog_biaoqing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup emoji = (ViewGroup) dialog.findViewById(R.id.pager_emo);
		assertEquals(View.VISIBLE, emoji.getVisibility());
		((AdapterView<?>) emoji.getChildAt(0).findViewById(R.id.gridview)).getChildAt(0).performClick();
		assertEquals(reply + "{:1:}", input.getText().toString());
		dialog.findViewById(R.id.btn_dongtai_dialog_send).performClick();
		assertTrue(Await.toasted("发送成功"));

		ListView replies = (ListView) post(list, 0).findViewById(R.id.lv_dongtai_follow_message);
		// The newest reply is row 0 of the post's reply list, shown as name, a colon, then the
		// message.
		assertEquals("zhangsan:" + reply + "{:1:}", text(replies.getAdapter().getView(0, null, replies), R.id.tv_dongtai_reply_line));
		JSONObject now = served().getJSONObject(0).getJSONObject("followMessage");
		// On the server, the reply is the first entry under the post's tid.
		assertEquals(reply + "{:1:}", now.getJSONObject("datas").getJSONArray(served().getJSONObject(0).getString("tid")).getJSONObject(0).getString("message"));
	}

	@Test
	public void aPostIsSharedAndItsPictureOpensInTheViewer() throws Exception {
		ListView list = allPosts();
		JSONArray posts = served();
		int i = 0;
		// The first post with an attachment, which the row shows as a single picture.
		while (posts.getJSONObject(i).getString("attachment").isEmpty()) {
			i++;
		}
		JSONObject shown = posts.getJSONObject(i);
		post(list, i).findViewById(R.id.iv_gentie2_onepic).performClick();
		// The picture viewer opens as a PopupWindow, and for one picture its counter reads / 1.
		View viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("/ 1", text(viewer, R.id.tv_pics_counts));

		post(list, i).findViewById(R.id.tv_dongtai_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		AdapterView<?> platforms = (AdapterView<?>) sheet.findViewById(android.R.id.list);
		// The share sheet's first row is expected to share to the platform whose keys begin with
		// Wechat_.
		platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
		assertTrue(Await.toasted("分享成功"));
		SharedPreferences wechat = main.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		assertEquals(shown.getString("subject"), wechat.getString("Wechat_title", null));
		// The shared URL is the thread page built from the tid, in the thread-…-1-1.html form.
		assertEquals("http://bbs.forum.example/thread-" + shown.getString("tid") + "-1-1.html", wechat.getString("Wechat_url", null));
		assertEquals(shown.getString("attachment"), wechat.getString("Wechat_imageUrl", null));
	}
}
