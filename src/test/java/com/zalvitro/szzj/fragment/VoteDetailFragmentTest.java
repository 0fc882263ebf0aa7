package com.zalvitro.szzj.fragment;

import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.list;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.open;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.page;
import static com.zalvitro.szzj.fragment.BidDetailFragmentTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.VoteDetailActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Boards: the ones the user follows (table forumfav on the server), and each group's boards. */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailFragmentTest {

	/** The board names the list shows, below its headers. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_vote_name);
			names.add(name == null ? "" : name.getText().toString());
		}
		return names;
	}

	private static List<String> names(JSONArray datas) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < datas.length(); i++) {
			names.add(datas.optJSONObject(i).optString("name"));
		}
		return names;
	}

	@Test
	public void followedBoardsAndAGroupsBoardsComeFromTheServerAndARowOpensItsBoard() {
		Accounts.logInZhangsan();
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewPager pager = section(main, VoteFragment.class);

		ListView followed = list(page(pager, 0));
		JSONArray mine = Server.datas(Constants.voteUrl[4] + "3&sid=" + AppApplication.sid);
		JSONArray slides = Server.datas(Constants.VOTE_SLIDE);
		TextView count = (TextView) followed.findViewById(R.id.tv_votedetail_oredercounts);
		TextView slide = (TextView) followed.findViewById(R.id.top_news_title);
		assertTrue(Await.until(() -> names(followed).equals(names(mine))
				&& slides.optJSONObject(0).optString("picshow_title").equals(slide.getText().toString())));
		assertEquals("我关注的(" + mine.length() + ")", count.getText().toString());
		Intent board = open(main, followed, 1);
		assertEquals(VoteDetailActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(mine.optJSONObject(1).optString("fid"), board.getStringExtra("fid"));
		assertEquals(mine.optJSONObject(1).optString("name"), board.getStringExtra("title"));
		followed.findViewById(R.id.tv_votedetail_mytie).performClick();
		Intent mytie = shadowOf(main).getNextStartedActivity();
		assertEquals(GentieActivity.class.getName(), mytie.getComponent().getClassName());
		assertEquals("3", mytie.getStringExtra("uid"));

		ListView group = list(page(pager, 1));
		JSONArray boards = Server.datas(Constants.voteUrl[0]);
		assertTrue(Await.until(() -> names(group).equals(names(boards))));
		assertEquals(boards.optJSONObject(0).optString("fid"), open(main, group, 0).getStringExtra("fid"));
	}

	@Test
	public void aStaleSessionShowsNoFollowedBoards() {
		Accounts.logInZhangsan();
		// Logging in elsewhere gives the user a new session; the one this app keeps is stale.
		Server.get("http://bbs.forum.example/forumapp/login_api/baiyilogin.php?ac=clogin&username=zhangsan&password=123456");
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ListView followed = list(page(section(main, VoteFragment.class), 0));

		String url = Constants.voteUrl[4] + "3&sid=" + AppApplication.sid;
		assertEquals("400", Server.get(url).optString("code"));
		assertTrue(Await.until(() -> ACache.get(main).getAsString(url) != null));
		assertEquals(Arrays.asList(""), names(followed));
		assertEquals("\n你还没关注任何板块\n\n或者您 还未登陆哦~",
				((TextView) followed.getAdapter().getView(followed.getHeaderViewsCount(), null, followed)).getText().toString());
	}
}
