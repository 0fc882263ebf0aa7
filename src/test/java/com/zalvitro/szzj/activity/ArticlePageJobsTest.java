/*
 * Runs every test twice, once on NewPageActivity and once on NewPageActivity2. Each run is paired
 * with the other screen, which a related-article link opens, and with an article id of its own for
 * the favourite test. Screens are built with a tid extra and read through the page and web fields
 * and helpers of WebPageScreens. Several tests log in first, and some go on to the composer, share
 * sheet or thread screen that a tap opens.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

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
 * An article's jobs on both article screens (a related article opens on the other): its comments
 * and their page jump, related articles and ad with their links, the favourite kept by the server,
 * reply (which stands in the article and in its discussion thread), sharing and the picture viewer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ArticlePageJobsTest extends WebPageScreens {

	/**
	 * Each row is screen, other and own; the name labels each run with its screen.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		return Arrays.asList(new Object[][] {{NewPageActivity.class, NewPageActivity2.class, "501"},
				{NewPageActivity2.class, NewPageActivity.class, "502"}});
	}

	private final Class<? extends Activity> screen, other;
	/** An article that this screen's favourite test has to itself. */
	private final String own;

	public ArticlePageJobsTest(Class<? extends Activity> screen, Class<? extends Activity> other, String own) {
		this.screen = screen;
		this.other = other;
		this.own = own;
	}

	/**
	 * Replaces page and web on every call, so a test can reopen an article to read what the server
	 * now returns. It then waits until the page has HTML.
	 */
	private void open(String tid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tid", tid);
		page = Robolectric.buildActivity(screen, intent).setup().get();
		web = (WebView) page.findViewById(R.id.wv);
		assertTrue(Await.until(() -> html() != null));
	}

	@Test
	public void theArticleShowsCommentsRelatedArticlesAndTheAdWhoseLinksOpenTheirScreens() {
		open("501");
		String html = html();
		assertTrue(html, html.contains("本地新闻正文第1条"));
		assertTrue(html.contains("说得好") && html.contains("关注中"));
		assertTrue(html.contains(">本地新闻第2条：民生关注</a>"));
		assertTrue(html.contains(">本地特产五折起</a> 商城限时优惠"));

		// Each sz: link opens its own screen: a related article on the other screen, the ad in
		// WebViewActivity, the discussion thread in DefaultPageActivity and a commenter in
		// UserInfoActivity.
		tap("sz:relate+502");
		assertEquals("502", started(other).getStringExtra("tid"));
		tap("sz:adAction+");
		assertEquals("http://bbs.forum.example/mall/index.html", started(WebViewActivity.class).getStringExtra("url"));
		tap("sz:thread+501");
		assertEquals("501", started(DefaultPageActivity.class).getStringExtra("tid"));
		tap("sz:userdetail+4");
		assertEquals("4", started(UserInfoActivity.class).getStringExtra("uid"));
	}

	@Test
	public void theCommentsOfALongArticleJumpToTheirSecondPage() {
		// Article 504 has comments past the tenth floor, so page one shows floor 1 but not floor
		// 11.
		open("504");
		assertTrue(html().contains("第1楼评论") && !html().contains("第11楼评论"));
		click(R.id.title_right_word);
		clickInPopup(R.id.ll_defaultmore_tiaozhuan);
		ListView pages = (ListView) popup().findViewById(R.id.lv_default_tiaozhuan);
		assertEquals(2, pages.getAdapter().getCount());
		// Position 1 is the second page, which must drop floor 1 and show floor 11.
		pages.performItemClick(null, 1, 1);
		assertTrue(htmlTurns(h -> h.contains("第11楼评论") && !h.contains("第1楼评论")));
	}

	@Test
	public void theFavouriteIsKeptByTheServerOnce() {
		open(own);
		// While logged out, the favourite tap sends the user to the login screen instead.
		click(R.id.iv_dp_shoucang);
		started(LoginActivity.class);

		Accounts.logInZhangsan();
		open(own);
		click(R.id.iv_dp_shoucang);
		assertTrue(Await.toasted("收藏成功"));
		// The server refuses the same article a second time.
		click(R.id.iv_dp_shoucang);
		assertTrue(Await.toasted("您已经收藏过了"));
	}

	@Test
	public void replyAndQuoteHandOverToTheComposerAndTheReplyStandsInTheArticleAndItsThread() {
		Accounts.logInZhangsan();
		open("501");
		click(R.id.tv_dp_xiegentie);
		Intent reply = started(XieGentieActivity.class);
		assertEquals("1", reply.getStringExtra("type"));
		// A reply to the article is type 1, and its info starts with 501,501 and the author.
		// Quoting comment 9002 gives type 2, with 9002 first.
		assertTrue(reply.getStringExtra("info").startsWith("501,501,,本地社区记者,"));
		tap("sz:reply+9002,");
		Intent quote = started(XieGentieActivity.class);
		assertEquals("2", quote.getStringExtra("type"));
		assertTrue(quote.getStringExtra("info").startsWith("9002,501,,李四,"));

		XieGentieActivity composer = Robolectric.buildActivity(XieGentieActivity.class, reply).setup().get();
		// nanoTime makes the text unique, so a reply left by an earlier run cannot pass the
		// checks.
		String text = "文章回复" + System.nanoTime();
		((EditText) composer.findViewById(R.id.et_xiegentie_content)).setText(text);
		composer.findViewById(R.id.title_right_word).performClick();
		assertTrue(Await.until(composer::isFinishing));
		// Hands the composer's result code 1 back to the article screen before the article is
		// reopened to show the reply.
		shadowOf(page).receiveResult(reply, 1, null);
		open("501");
		assertTrue(html().contains(text));
		tap("sz:thread+501");
		page = Robolectric.buildActivity(DefaultPageActivity.class, started(DefaultPageActivity.class)).setup().get();
		// The thread screen's WebView is the second child of refresh_view. web is switched to it
		// so that later reads use the thread.
		web = (WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1);
		assertTrue(htmlTurns(h -> h.contains(text)));
	}

	@Test
	public void sharingReachesEachPlatformOrTheShareSheet() {
		open("501");
		click(R.id.iv_dp_share);
		Intent sheet = started(ShareDialogActivity.class);
		assertEquals("本地新闻第1条：城市新貌", sheet.getStringExtra("title"));
		assertEquals("http://bbs.forum.example/thread-501-1-1.html", sheet.getStringExtra("url"));
		assertEquals("http://bbs.forum.example/data/attachment/portal/a501.png", sheet.getStringExtra("logo"));
		click(R.id.iv_right_share_iv);
		assertEquals(sheet.getStringExtra("text"), started(ShareDialogActivity.class).getStringExtra("text"));
		// sz:share+4 opens the same sheet as both share buttons. Taps 1 to 3 share straight to a
		// platform and show a success toast.
		tap("sz:share+4");
		assertEquals(sheet.getStringExtra("title"), started(ShareDialogActivity.class).getStringExtra("title"));

		SharedPreferences shared = page.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		tap("sz:share+1");
		assertTrue(Await.toasted("分享成功"));
		assertEquals(sheet.getStringExtra("title"), shared.getString("Wechat_title", null));
		assertEquals(sheet.getStringExtra("text"), shared.getString("Wechat_text", null));
		assertEquals(sheet.getStringExtra("url"), shared.getString("Wechat_url", null));
		assertEquals(sheet.getStringExtra("logo"), shared.getString("Wechat_imageUrl", null));
		tap("sz:share+2");
		assertTrue(Await.toasted("分享成功"));
		assertEquals(sheet.getStringExtra("url"), shared.getString("WechatMoments_url", null));
		tap("sz:share+3");
		assertTrue(Await.toasted("分享成功"));
		assertEquals(sheet.getStringExtra("url"), shared.getString("QZone_titleUrl", null));
		assertEquals(sheet.getStringExtra("text"), shared.getString("QZone_text", null));
	}

	@Test
	public void aPictureOpensInTheViewerAndIsSaved() {
		// A DCIM folder must exist for the save. The file lands in DCIM/mypics_data under the name
		// taken from the picture's url.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		open("523");
		tap("sz:showimage+image=http://bbs.forum.example/data/attachment/portal/a523_1.png");
		View viewer = popup();
		// The counter reads 2 of 3, so the tapped picture is the article's second.
		assertEquals("2 ", ((TextView) viewer.findViewById(R.id.tv_pics_allcounts)).getText().toString());
		assertEquals("/ 3", ((TextView) viewer.findViewById(R.id.tv_pics_counts)).getText().toString());
		clickInPopup(R.id.gallery_download);
		assertTrue(Await.toasted("下载完成"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/mypics_data/a523_1.png").length() > 0);
	}

	@Test
	public void withoutTheDcimFolderNoPictureIsSavedAndNoneIsReported() {
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM").exists());
		open("523");
		tap("sz:showimage+image=http://bbs.forum.example/data/attachment/portal/a523_1.png");
		clickInPopup(R.id.gallery_download);
		// Waits for the screen's own threads to end and runs what they posted, so a success toast
		// would have appeared by now.
		assertTrue(Await.ended(screen));
		assertNotEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTemplateKeptInTheAppsOwnFilesIsTheOneShown() throws Exception {
		// A template kept in the app's files takes the place of the one the screen would otherwise
		// show.
		keepTemplate("news.html", "<p>新模板</p>");
		open("501");
		assertTrue(html().contains("新模板"));
	}
}
