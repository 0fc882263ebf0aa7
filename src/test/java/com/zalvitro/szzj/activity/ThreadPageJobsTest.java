/*
 * Runs every thread-page test once on each of the two thread screens, using a parameter row that
 * also names the screen a linked thread opens on, a thread kept for that screen's writing tests,
 * and a thread by another author. open starts the screen with a "tid" extra, takes the web view
 * from the refresh layout and waits until HTML has been loaded into it. It then sets the page and
 * web fields that the WebPageScreens helpers read, so it has to run before any tap, click, find or
 * started call. Page links are followed by handing their href straight to the web view's client,
 * and the outcome is read from toasts, popups, the last javascript URL loaded and started intents.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.ShoucangBean;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout;
import com.zalvitro.szzj.view.ImagePreviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A thread's jobs on both thread screens (a linked thread opens on the other): the views of the
 * title menu, likes, recommendations, reports, the best answer, following the author, the local
 * favourite, what each link of the page hands over, sharing and the picture viewer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ThreadPageJobsTest extends WebPageScreens {

	/**
	 * "{0}" names each run after the screen class, so a failure shows which screen it came from.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		// Each row holds screen, other, own and byWang in constructor order; the two rows use
		// different own threads so that likes and reports on one screen do not meet "already done"
		// replies caused by the other.
		return Arrays.asList(new Object[][] {{DefaultPageActivity.class, DefaultPageActivity2.class, "101", "105"},
				{DefaultPageActivity2.class, DefaultPageActivity.class, "111", "109"}});
	}

	private final Class<? extends Activity> screen, other;
	/** A thread that this screen's writing tests have to themselves, and one by 王小五. */
	private final String own, byWang;

	/**
	 * The parameterized runner calls this once per row with that row's four values.
	 */
	public ThreadPageJobsTest(Class<? extends Activity> screen, Class<? extends Activity> other, String own, String byWang) {
		this.screen = screen;
		this.other = other;
		this.own = own;
		this.byWang = byWang;
	}

	/**
	 * Each call replaces page and web, so the helpers act on the most recently opened screen from
	 * then on.
	 */
	private void open(String tid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tid", tid);
		page = Robolectric.buildActivity(screen, intent).setup().get();
		// The web view is the second child of the refresh layout; the first child is not used
		// here.
		web = (WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1);
		// The HTML arrives through loadDataWithBaseURL after an asynchronous load, so the test
		// waits until html() no longer returns null.
		assertTrue(Await.until(() -> html() != null));
	}

	/**
	 * 王小五 likes, recommends and reports here, so that his first time on this thread is not taken
	 * by other tests.
	 */
	private static void logInWang() {
		// Login is complete once the object returned by Accounts.logIn reports it is finishing,
		// and the test polls for that.
		assertTrue(Await.until(Accounts.logIn("王小五", "wang-51c0")::isFinishing));
	}

	@Test
	public void pageJumpOwnerOnlyAndLastPost() {
		open("101");
		click(R.id.iv_title_more_iv);
		clickInPopup(R.id.ll_defaultmore_tiaozhuan);
		ListView pages = (ListView) popup().findViewById(R.id.lv_default_tiaozhuan);
		// Page jumping needs a second page, so the list must offer at least two entries.
		assertTrue(pages.getAdapter().getCount() >= 2);
		// Position 1 is the second page; the view argument can be null because only the position
		// is used.
		pages.performItemClick(null, 1, 1);
		// The page must show page-two text and no longer show page-one text, which proves the page
		// was replaced rather than appended to.
		assertTrue(htmlTurns(h -> h.contains("第二页来了") && !h.contains("终于要修了")));

		click(R.id.title_text);
		clickInPopup(R.id.ll_default_seeowner);
		assertTrue(htmlTurns(h -> h.contains("本月启动。详情如下") && !h.contains("第二页来了")));
		// In owner-only mode no floor "#2" appears, because replies are filtered out.
		assertFalse(html().contains("#2<"));
		click(R.id.iv_title_more_iv);
		clickInPopup(R.id.ll_defaultmore_tiaozhuan);
		// Owner-only posts fit on one page, so the jump menu refuses with a toast instead of
		// showing a list.
		assertTrue(Await.toasted("当前只有一页，不能跳转！"));

		click(R.id.title_text);
		clickInPopup(R.id.ll_default_seelast);
		assertTrue(htmlTurns(h -> h.contains("继续关注")));
		// Last-post view puts newer text above older, so the later post's text comes first in the
		// HTML.
		assertTrue(html().indexOf("继续关注") < html().indexOf("第二页来了"));
		assertFalse(html().contains("终于要修了"));
	}

	@Test
	public void likeAndRecommendCountOnceEach() {
		logInWang();
		open(own);
		// (?s) lets .*? cross line breaks from the first post block to its like link; with a link
		// of the form sz:hotreply+111,1234, the captured pid is 1234.
		String pid = find("(?s)class=\"post\".*?sz:hotreply\\+\\d+,(\\d+),");
		int likes = Integer.parseInt(find("id=\"sup" + pid + "\">(\\d+)<"));
		tap("sz:hotreply+" + own + "," + pid + ",");
		assertTrue(Await.toasted("点赞成功"));
		// A like updates the count through a javascript URL instead of reloading, so the last URL
		// loaded must carry the pid and the old count plus one.
		assertTrue(Await.until(() -> ("javascript: changeSupNum(" + pid + "," + (likes + 1) + ")").equals(shadowOf(web).getLastLoadedUrl())));
		tap("sz:hotreply+" + own + "," + pid + ",");
		// A second like by the same account is refused by the server.
		assertTrue(Await.toasted("您已经赞过了"));

		int recommends = Integer.parseInt(find("id=\"rec\">(\\d+)<"));
		tap("sz:recommend+");
		assertTrue(Await.toasted("推荐成功"));
		// Recommending also updates the page in place, with the old total plus one.
		assertTrue(Await.until(() -> ("javascript: changeNum(" + (recommends + 1) + ")").equals(shadowOf(web).getLastLoadedUrl())));
		tap("sz:recommend+");
		assertTrue(Await.toasted("您已经推荐过了"));

		// Reopening fetches the thread again, so the counts below show what the server stored.
		open(own);
		assertEquals(String.valueOf(likes + 1), find("id=\"sup" + pid + "\">(\\d+)<"));
		assertEquals(String.valueOf(recommends + 1), find("id=\"rec\">(\\d+)<"));
	}

	@Test
	public void aReportIsTakenOnce() {
		logInWang();
		open(own);
		click(R.id.iv_title_more_iv);
		clickInPopup(R.id.ll_defaultmore_jubao);
		// The menu's report item opens a popup of reasons, and tv1 picks the first reason.
		clickInPopup(R.id.tv1);
		assertTrue(Await.toasted("举报成功"));

		tap("sz:report+");
		// The page's own report link opens the same reason popup, here with the second reason.
		clickInPopup(R.id.tv2);
		assertTrue(Await.toasted("举报成功"));
		tap("sz:report+");
		clickInPopup(R.id.tv3);
		// A third report on the same thread is refused.
		assertTrue(Await.toasted("举报失败"));
	}

	@Test
	public void theNextPageKeepsTheThreadForItsReport() {
		Accounts.logInZhangsan();
		open("101");
		((PullToRefreshLayout.OnRefreshListener) page).onLoadMore(null);
		assertTrue(htmlTurns(h -> h.contains("第二页来了")));
		click(R.id.iv_title_more_iv);
		clickInPopup(R.id.ll_defaultmore_jubao);
		// After page two has loaded, the report menu must still open its reasons, which needs the
		// thread id to survive the page change.
		assertTrue(popup().findViewById(R.id.tv1).isShown());
	}

	@Test
	public void onlyTheAskerSetsTheBestAnswerWhichThePageThenShows() {
		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		open("106");
		// A user who is not the asker taps the best-answer link for post 1027 and is refused.
		tap("sz:setbest+106,1027");
		assertTrue(Await.toasted("只有楼主才能设置最佳答案"));

		Accounts.logInZhangsan();
		open("106");
		tap("sz:setbest+106,1027");
		assertTrue(Await.toasted("已设为最佳答案"));
		((PullToRefreshLayout.OnRefreshListener) page).onRefresh(null);
		assertTrue(htmlTurns(h -> h.contains("最佳答案 李四：我知道一家，私信你")));
	}

	@Test
	public void followingTheAuthorIsKeptByTheServer() {
		Accounts.logInZhangsan();
		open(byWang);
		tap("sz:followauthor+5");
		// The follow may remain from earlier runs, so either toast is accepted the first time; the
		// second tap has to report it as already followed.
		assertTrue(Await.toasted("关注成功", "已关注"));
		tap("sz:followauthor+5");
		assertTrue(Await.toasted("已关注"));
	}

	@Test
	public void theFavouriteIsKeptOnTheDeviceAndListed() {
		open(own);
		click(R.id.iv_dp_shoucang);
		// Without a login, favouriting leads to the login screen instead.
		started(LoginActivity.class);

		Accounts.logInZhangsan();
		open(own);
		// The h3 text is the thread subject, which the favourites list must show unchanged.
		String subject = find("<h3>([^<]*)</h3>");
		click(R.id.iv_dp_shoucang);
		assertTrue(Await.toasted("收藏成功"));
		ShoucangActivity favourites = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.lv_shoucang_lv);
		// One entry is expected because favourites are kept in the device's own storage, which
		// starts empty in this test.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(subject, ((ShoucangBean) list.getAdapter().getItem(0)).getTitle());
		click(R.id.iv_dp_shoucang);
		// A second tap on the same button removes the favourite.
		assertTrue(Await.toasted("取消收藏成功"));
	}

	@Test
	public void eachLinkHandsOverToItsScreen() {
		open("101");
		click(R.id.tv_dp_xiegentie);
		// Replying without a login leads to the login screen.
		started(LoginActivity.class);

		Accounts.logInZhangsan();
		open("101");
		// The first post's fields joined by commas, as the reply screen receives them in "info".
		String first = "1001,101,2,本地小编,2024-04-22 17:00,1,本地新城区道路改造工程本月启动";
		click(R.id.tv_dp_xiegentie);
		Intent reply = started(XieGentieActivity.class);
		// Type "1" means replying to the thread, and type "2" below means quoting one post.
		assertEquals("1", reply.getStringExtra("type"));
		assertEquals(first, reply.getStringExtra("info"));
		tap("sz:evaluate");
		// The page's evaluate link hands over the same first-post info as the reply button.
		assertEquals(first, started(XieGentieActivity.class).getStringExtra("info"));
		tap("sz:reply+1002,");
		Intent quote = started(XieGentieActivity.class);
		assertEquals("2", quote.getStringExtra("type"));
		// Only the start of the quoted post's info is fixed, because its later fields depend on
		// server data.
		assertTrue(quote.getStringExtra("info").startsWith("1002,101,2,zhangsan,"));
		tap("sz:userdetail+4");
		assertEquals("4", started(UserInfoActivity.class).getStringExtra("uid"));
		tap("sz:taginfoo+1");
		Intent tag = started(RecommendDetailActivity.class);
		assertEquals("1", tag.getStringExtra("tagid"));
		assertEquals("城市建设", tag.getStringExtra("tagname"));
		tap("sz:linknews+111");
		// A linked thread opens on the other thread screen, with the tid taken from the link.
		assertEquals("111", started(other).getStringExtra("tid"));

		open("107");
		tap("sz:activitysignup");
		Intent join = started(JoinActivity.class);
		assertEquals("107", join.getStringExtra("tid"));
		// Signing up hands over the logged-in account's uid together with the thread.
		assertEquals("3", join.getStringExtra("uid"));
		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		open("107");
		// The cancel link carries the sign-up id, so it is read from the page before the link is
		// tapped.
		String applyid = find("sz:activitycancel\\+(\\d+)\"");
		// The prefix alone is enough for tap, because find completes it to the full href that
		// contains the id.
		tap("sz:activitycancel+");
		Intent cancel = started(CancelSignupActivity.class);
		assertEquals("107", cancel.getStringExtra("tid"));
		assertEquals(applyid, cancel.getStringExtra("applyid"));
	}

	@Test
	public void sharingHandsTheThreadToTheShareSheetOrToMoments() {
		open("101");
		click(R.id.iv_dp_share);
		Intent sheet = started(ShareDialogActivity.class);
		assertEquals("本地新城区道路改造工程本月启动", sheet.getStringExtra("title"));
		// Only the end of the share URL is checked, as the thread's web page path.
		assertTrue(sheet.getStringExtra("url").endsWith("/thread-101-1-1.html"));
		assertTrue(sheet.getStringExtra("text").startsWith("本地新城区道路改造工程本月启动（来自本地社区）...原文地址:"));
		assertEquals("http://bbs.forum.example/data/attachment/forum/t101.png", sheet.getStringExtra("logo"));
		tap("sz:share+4");
		// The page's share link sends the same text as the share button.
		assertEquals(sheet.getStringExtra("text"), started(ShareDialogActivity.class).getStringExtra("text"));

		tap("sz:share+2");
		assertTrue(Await.toasted("分享成功"));
		// The direct moments share stores what it sent in the "ShareSDK" preferences, which the
		// next three checks read.
		SharedPreferences moments = page.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		assertEquals("本地新城区道路改造工程本月启动", moments.getString("WechatMoments_title", null));
		assertEquals(sheet.getStringExtra("url"), moments.getString("WechatMoments_url", null));
		assertEquals(sheet.getStringExtra("logo"), moments.getString("WechatMoments_imageUrl", null));
	}

	@Test
	public void aPictureOpensInTheViewerAndIsSaved() {
		// The download saves into DCIM, so the folder is created before the viewer opens.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		open("101");
		tap("sz:showimage+http://bbs.forum.example/data/attachment/forum/t101.png");
		View viewer = popup();
		// The counter shows the total of one picture.
		assertEquals("/ 1", ((TextView) viewer.findViewById(R.id.tv_pics_counts)).getText().toString());
		clickInPopup(R.id.gallery_download);
		assertTrue(Await.toasted("下载完成"));
		// The saved file is named after the last segment of the picture's URL and must not be
		// empty.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/mypics_data/t101.png").length() > 0);
	}

	@Test
	public void withoutTheDcimFolderNoPictureIsSavedAndNoneIsReported() {
		// External storage starts empty in this test, so DCIM does not exist.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM").exists());
		open("101");
		tap("sz:showimage+http://bbs.forum.example/data/attachment/forum/t101.png");
		clickInPopup(R.id.gallery_download);
		// The viewer closes after the download is tapped, and the checks below make sure no
		// success toast was shown.
		assertTrue(Await.ended(ImagePreviewDialog.class));
		assertNotEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTemplateKeptInTheAppsOwnFilesIsTheOneShown() throws Exception {
		// Puts a marked copy of the bundled template where the main screen keeps templates in the
		// app's files.
		keepTemplate("index.html", "<p>新模板</p>");
		open("101");
		// Finding the mark proves the page was built from the kept copy and not from the bundled
		// asset.
		assertTrue(html().contains("新模板"));
	}
}
