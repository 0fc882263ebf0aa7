/*
 * Opens the main activity's fifth bottom tab and checks that each of its three icon grids lists
 * the titles the server gives for the top, center and tool icons. It then taps icons by the field
 * they carry: a url opens the web page screen, a fid opens the board screen and a threadid opens
 * the thread screen. Last, it stores the three section board ids in ACache and checks that the
 * matching center icons replace the main content with PhotographFragment, RewardFragment and
 * BidFragment. The helpers share the main field, so the test must set it before started is called.
 */
package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.VoteDetailActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Discover: three icon grids from the server; an icon opens a page, a board, a thread or a section. */
@RunWith(RobolectricTestRunner.class)
public class FaxianFragmentTest {

	/**
	 * The test sets this field first, and started reads the next launched activity from it.
	 */
	private MainContentActivity main;

	private static List<String> titles(GridView grid, int title) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A fresh view is built for each adapter position instead of reading on-screen
			// children, so icons outside the visible area are counted too.
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(title)).getText().toString());
		}
		return titles;
	}

	/** Taps the grid's first icon that has the field and returns that icon. */
	private JSONObject tapFirstWith(GridView grid, JSONArray icons, String field, String value) {
		// Icons are scanned in server order, so the one tapped has the lowest index with a
		// non-empty field. A null value accepts any non-empty field; otherwise the field must
		// equal the value. The adapter position i stands for the same icon as JSON index i.
		for (int i = 0; i < icons.length(); i++) {
			JSONObject icon = icons.optJSONObject(i);
			if (!icon.optString(field).isEmpty() && (value == null || value.equals(icon.optString(field)))) {
				grid.getAdapter().getView(i, null, grid).performClick();
				// Idling the main looper runs any work the click posted before the caller checks
				// what started.
				shadowOf(Looper.getMainLooper()).idle();
				return icon;
			}
		}
		throw new AssertionError("no icon with " + field);
	}

	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The check fails if the next started activity is another screen, or if none started,
		// since the intent would then be null.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void eachGridShowsTheServersIconsAndAnIconOpensItsTarget() {
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(4).performClick();
		// Idling lets the tab switch finish, so the grids are attached before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		GridView top = (GridView) main.findViewById(R.id.gongju_header_top);
		GridView center = (GridView) main.findViewById(R.id.gongju_header_ndex);
		GridView tool = (GridView) main.findViewById(R.id.gongju_header_tool);
		JSONArray topIcons = Server.datas(Constants.FAXIAN_GONGJU_TOP);
		JSONArray centerIcons = Server.datas(Constants.FAXIAN_GONGJU_CENTER);
		JSONArray toolIcons = Server.datas(Constants.FAXIAN_GONGJU_TOOL);
		// The icon lists arrive asynchronously, so the wait holds until all three grids match at
		// once; top and tool read the same title view id.
		assertTrue(Await.until(() -> titles(top, R.id.news_gongju_header_tool_title).equals(Server.field(topIcons, "title"))
				&& titles(center, R.id.news_gongju_header_ndex_title).equals(Server.field(centerIcons, "title"))
				&& titles(tool, R.id.news_gongju_header_tool_title).equals(Server.field(toolIcons, "title"))));

		assertEquals(tapFirstWith(top, topIcons, "url", null).optString("url"), started(WebViewActivity.class).getStringExtra("url"));
		// Each tap is paired with the next queued started intent, so exactly one tap per check
		// keeps the queue in step.
		JSONObject board = tapFirstWith(top, topIcons, "fid", null);
		Intent opened = started(VoteDetailActivity.class);
		assertEquals(board.optString("fid"), opened.getStringExtra("fid"));
		assertEquals(board.optString("title"), opened.getStringExtra("title"));
		assertEquals(tapFirstWith(tool, toolIcons, "url", null).optString("url"), started(WebViewActivity.class).getStringExtra("url"));
		assertEquals(tapFirstWith(tool, toolIcons, "fid", null).optString("fid"), started(VoteDetailActivity.class).getStringExtra("fid"));
		assertEquals(tapFirstWith(center, centerIcons, "threadid", null).optString("threadid"),
				started(DefaultPageActivity.class).getStringExtra("tid"));

		// Until the start has stored the sections' boards, the photo posts icon opens its board.
		JSONObject fids = Server.datas(Constants.FIDS).optJSONObject(0);
		tapFirstWith(center, centerIcons, "fid", fids.optString("photo_fid"));
		assertEquals(fids.optString("photo_fid"), started(VoteDetailActivity.class).getStringExtra("fid"));
		// Then those three open their sections.
		String[] boards = {"photo_fid", "reward_fid", "fact_fid"};
		for (String name : boards) {
			// Writes each board id into the activity's cache under the same key name the server
			// uses for it, which turns those center icons from board links into section switches.
			ACache.get(main).put(name, fids.optString(name));
		}
		Class<?>[] sections = {PhotographFragment.class, RewardFragment.class, BidFragment.class};
		for (int i = 0; i < boards.length; i++) {
			((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(4).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			GridView shown = (GridView) main.findViewById(R.id.gongju_header_ndex);
			// The tab is opened again on each pass because the previous tap replaced the content,
			// so the grid is looked up anew and waited on until it holds every center icon.
			assertTrue(Await.until(() -> shown.getAdapter().getCount() == centerIcons.length()));
			tapFirstWith(shown, centerIcons, "fid", fids.optString(boards[i]));
			// The arrays line up by index: photo_fid goes with PhotographFragment, reward_fid with
			// RewardFragment and fact_fid with BidFragment.
			assertEquals(sections[i], main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass());
		}
	}
}
