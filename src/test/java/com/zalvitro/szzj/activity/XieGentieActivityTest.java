/*
 * Tests the post screen against the test server, opened as each caller opens it: a thread reply
 * with an emoji, a quoted reply, a photo post with pictures picked through the album screens, a
 * bounty with coins chosen from a grid, and feedback from settings. Each test logs in first, and
 * the shared picture selection is cleared afterwards. send fills the fields, taps send and waits
 * for result 1, while tidIn opens the target board to find the new thread's tid by its title.
 * Photos serves a media store listing two generated images in one bucket.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.bean.VoteDetailBean;
import com.zalvitro.szzj.pickpics.Bimp;
import com.zalvitro.szzj.pickpics.ImageGridActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.view.EmojiPanel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The post screen as its callers open it; what it sends stands in what the server returns next. */
@RunWith(RobolectricTestRunner.class)
public class XieGentieActivityTest {

	/**
	 * Every post needs the logged-in account, so it is set before each test.
	 */
	@Before
	public void logIn() {
		Accounts.logInZhangsan();
	}

	@After
	public void clearPictures() {
		// Bimp keeps the picked pictures in static fields, so without this one test's selection
		// would carry into the next.
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	private static XieGentieActivity write(Intent intent) {
		return Robolectric.buildActivity(XieGentieActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the title (for a new thread) and the text, sends, and waits for the screen to close. */
	private static void send(XieGentieActivity post, String subject, String message) {
		// A null subject leaves the title field untouched, because replies have no title.
		if (subject != null) {
			((EditText) post.findViewById(R.id.et_xiegentie_replyto)).setText(subject);
		}
		((EditText) post.findViewById(R.id.et_xiegentie_content)).setText(message);
		post.findViewById(R.id.title_right_word).performClick();
		// The screen finishes only after the post is sent, and result code 1 is what its callers
		// receive.
		assertTrue(Await.until(post::isFinishing));
		assertEquals(1, shadowOf(post).getResultCode());
	}

	/** The board's thread with this title, as the board screen lists it. */
	private static String tidIn(String fid, String subject) {
		// An empty title is passed because only the fid decides which board is shown.
		VoteDetailActivity board = VoteDetailActivityTest.open(fid, "");
		assertTrue(Await.until(() -> VoteDetailActivityTest.subjects(board).contains(subject)));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) VoteDetailActivityTest.threads(board).getRefreshableView().getAdapter();
		// subjects lists the wrapped adapter's rows in order, so a title's index there is also its
		// item index in the wrapped adapter.
		return ((VoteDetailBean.Datas) rows.getWrappedAdapter().getItem(VoteDetailActivityTest.subjects(board).indexOf(subject))).tid;
	}

	@Test
	public void aReplyWithAnEmojiAndAQuoteStandInTheThread() {
		DefaultPageActivity thread = Robolectric.buildActivity(DefaultPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DefaultPageActivity.class).putExtra("tid", "103")).setup().get();
		// The web view is the second child of the refresh view.
		WebView web = (WebView) ((ViewGroup) thread.findViewById(R.id.refresh_view)).getChildAt(1);
		ShadowWebView page = shadowOf(web);
		// Waits for the thread page to be rendered before reply is tapped.
		assertTrue(Await.until(() -> page.getLastLoadDataWithBaseURL() != null));
		thread.findViewById(R.id.tv_dp_xiegentie).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(thread).getNextStartedActivityForResult();
		XieGentieActivity reply = write(opened.intent);
		// A reply to the thread shows 回复: followed by the thread's title above the text.
		assertEquals("回复:烈山大道一辆货车侧翻，无人受伤", text(reply, R.id.tv_xiegentie_replyto));

		// An empty reply is refused before anything is sent.
		reply.findViewById(R.id.title_right_word).performClick();
		// Sending with empty content must show a toast and keep the screen open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());

		// The emoji pages are the server's smilies, 21 a page; the thread shows the code as its picture.
		EditText content = (EditText) reply.findViewById(R.id.et_xiegentie_content);
		String message = "跟帖" + System.nanoTime();
		content.setText(message);
		// The cursor is moved to the end so the emoji is inserted after the text.
		content.setSelection(message.length());
		reply.findViewById(R.id.iv_xiegentie_biaoqing).performClick();
		EmojiPanel emoji = (EmojiPanel) reply.findViewById(R.id.pager_emo);
		// Two pages hold the server's smilies at 21 a page, and the first page's grid must exist
		// before an item can be clicked.
		assertTrue(Await.until(() -> emoji.getAdapter().getCount() == 2 && emoji.getChildCount() > 0));
		((GridView) emoji.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// The first emoji is inserted as its code at the cursor.
		assertEquals(message + "{:2_1:}", content.getText().toString());
		send(reply, null, content.getText().toString());
		// Handing back result 1 makes the thread reload. Its page must then render the code as an
		// img tag whose src is the first smiley's url from the server's emoji list.
		shadowOf(thread).receiveResult(opened.intent, 1, null);
		String smiley = Server.datas(Constants.EMO).optJSONObject(0).optString("url");
		assertTrue(Await.until(() -> page.getLastLoadDataWithBaseURL().data.contains(message + "<img src=\"" + smiley + "\">")));

		// The 回复 link under zhangsan's post quotes it.
		Matcher link = Pattern.compile("sz:reply\\+1018,[^\"]*").matcher(page.getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		// The reply link is passed through the web view client as a tap would pass it, which
		// starts the post screen for a result with type "2".
		page.getWebViewClient().shouldOverrideUrlLoading(web, link.group());
		opened = shadowOf(thread).getNextStartedActivityForResult();
		assertEquals("2", opened.intent.getStringExtra("type"));
		XieGentieActivity quote = write(opened.intent);
		// A quoted reply names the floor it answers.
		assertEquals("回复:2楼", text(quote, R.id.tv_xiegentie_replyto));
		String answer = "引用回复" + System.nanoTime();
		send(quote, null, answer);
		shadowOf(thread).receiveResult(opened.intent, 1, null);
		// The quoted author and the closing blockquote must come right before the answer, which
		// shows the quote precedes it.
		assertTrue(Await.until(() -> page.getLastLoadDataWithBaseURL().data.contains("zhangsan：")
				&& page.getLastLoadDataWithBaseURL().data.contains("</blockquote>" + answer)));
	}

	/** The device's picture library: two photos in the camera folder. */
	public static class Photos extends ContentProvider {
		/**
		 * Paths of the generated images, filled in by the photo test before anything queries the
		 * provider.
		 */
		static String[] paths = new String[2];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each row gives id i+1, the path, bucket id 1 and bucket name Camera, in that order,
			// so the caller's projection must have exactly four columns in that order.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < paths.length; i++) {
				cursor.addRow(new Object[] {"" + (i + 1), paths[i], "1", "Camera"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aPhotoPostSendsThePicturesPickedFromTheAlbum() throws Exception {
		for (int i = 0; i < Photos.paths.length; i++) {
			File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// A 64 by 48 PNG gives each picture real bytes to decode and upload.
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Photos.paths[i] = photo.getPath();
		}
		// Registers the store under the media authority, so the album's queries receive its two
		// rows.
		Robolectric.buildContentProvider(Photos.class).create("media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The photo post's board comes from the cache key photo_fid, here board 6, which is where
		// tidIn later looks for the thread.
		ACache.get(RuntimeEnvironment.getApplication()).put("photo_fid", "6");
		// As the photo posts section opens it.
		XieGentieActivity post = write(new Intent(RuntimeEnvironment.getApplication(), XieGentieActivity.class).putExtra("type", "4"));
		assertTrue(Await.until(() -> text(post, R.id.title_text).equals("写帖子")));

		post.findViewById(R.id.rl_xiegentie_pic).performClick();
		((GridView) post.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		// The first grid cell opens a popup whose album button starts the picker for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_changehead_pic).performClick();
		ShadowActivity.IntentForResult album = shadowOf(post).getNextStartedActivityForResult();
		PickPicsActivity pick = Robolectric.buildActivity(PickPicsActivity.class, album.intent).setup().get();
		GridView buckets = (GridView) pick.findViewById(R.id.gridview);
		// Both photos share the Camera bucket, so the picker shows one bucket with a count of 2.
		assertTrue(Await.until(() -> buckets.getAdapter().getCount() == 1));
		View bucket = buckets.getAdapter().getView(0, null, buckets);
		assertEquals("Camera", ((TextView) bucket.findViewById(R.id.tv_bucket_name)).getText().toString());
		assertEquals("2", ((TextView) bucket.findViewById(R.id.tv_bucket_count)).getText().toString());
		buckets.performItemClick(null, 0, 0);

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, shadowOf(pick).getNextStartedActivity()).setup().get();
		GridView images = (GridView) grid.findViewById(R.id.gv_image_grid);
		// Both images are picked and then confirmed, which stores them in the shared selection.
		images.performItemClick(null, 0, 0);
		images.performItemClick(null, 1, 1);
		grid.findViewById(R.id.title_right_word).performClick();
		// The count must read 2 even though the result is RESULT_CANCELED with no data, so the
		// count comes from the shared selection.
		shadowOf(post).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
		assertEquals("2", text(post, R.id.tv_photos_counts));

		String subject = "随手拍" + System.nanoTime();
		send(post, subject, "两张照片");
		// Fetches the new thread's detail. Its first post's attachment field lists the picture
		// urls separated by commas; there must be two, and the second must download with some
		// bytes.
		JSONObject first = Server.get("http://bbs.forum.example/app/tagsapi/api.php?mod=thread&ac=detail&tid=" + tidIn("6", subject))
				.getJSONArray("datas").getJSONObject(0);
		String[] pictures = first.getString("attachment").split(",");
		assertEquals(2, pictures.length);
		try (InputStream in = new URL(pictures[1]).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void aBountyOffersCoinsFromTheGridAndTheServerTakesThem() {
		// The bounty post's board comes from the cache key reward_fid.
		ACache.get(RuntimeEnvironment.getApplication()).put("reward_fid", "8");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieGentieActivity.class).putExtra("type", "5");
		XieGentieActivity post = write(intent);
		assertTrue(Await.until(() -> text(post, R.id.title_text).equals("求助")));
		post.findViewById(R.id.ll_xiegentie_reward).performClick();
		assertTrue(Await.until(() -> text(post, R.id.tv_xiegentie_coins).startsWith("您还剩余")));
		// Strips every non-digit from the remaining-coins text, leaving the balance; for example,
		// 您还剩余120金币 gives 120.
		int coins = Integer.parseInt(text(post, R.id.tv_xiegentie_coins).replaceAll("\\D", ""));
		GridView grid = (GridView) post.findViewById(R.id.gr_xiegentie_reward);
		// Waits until the grid's eight reward choices are laid out.
		assertTrue(Await.until(() -> grid.getChildCount() == 8));
		// The second choice must set the bounty to 5 coins.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("5", text(post, R.id.tv_xiegentie_reward));

		// A bounty needs its title.
		((EditText) post.findViewById(R.id.et_xiegentie_content)).setText("谁知道哪里修手表");
		post.findViewById(R.id.title_right_word).performClick();
		// With content but no title, the post is refused with a toast.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		String subject = "悬赏" + System.nanoTime();
		send(post, subject, "谁知道哪里修手表");
		tidIn("8", subject);

		// A fresh screen built from the same intent reloads the balance, which must be 5 lower;
		// for example, 120 becomes 115.
		XieGentieActivity next = write(intent);
		next.findViewById(R.id.ll_xiegentie_reward).performClick();
		assertTrue(Await.until(() -> text(next, R.id.tv_xiegentie_coins).equals("您还剩余" + (coins - 5) + "金币")));
	}

	@Test
	public void feedbackFromTheSettingsIsANewThreadInTheSuggestionsBoard() {
		// The feedback post's board comes from the cache key sug_fid.
		ACache.get(RuntimeEnvironment.getApplication()).put("sug_fid", "10");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_setting_feedback).performClick();
		XieGentieActivity post = write(shadowOf(settings).getNextStartedActivity());
		// The board has one category: it is the title, with nothing to choose.
		assertTrue(Await.until(() -> text(post, R.id.title_text).equals("建议")));
		// With one category, the title image beside it is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.title_image).getVisibility());
		String subject = "反馈" + System.nanoTime();
		send(post, subject, "希望增加夜间模式");
		tidIn("10", subject);
	}
}
