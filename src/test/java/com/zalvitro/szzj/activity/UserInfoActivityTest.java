/*
 * Checks the profile screen against the same server answers it renders, fetched directly through
 * Server, so expected values are not hard-coded. texts walks a view tree collecting the text of
 * each view with an id, values pulls one key from each JSON row, and shows ties the two: the shown
 * texts must be a prefix of the server's list. page switches tabs by clicking a radio-group child
 * and returns that tab's fragment view; opened pops the next started intent and returns its tid.
 * The avatar test writes a real PNG and feeds it back as a gallery result.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.waterfall.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A user's profile: photo posts, threads and replies, chat, following and fans, the own avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	static UserInfoActivity profile(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid);
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text each view with this id shows under the root, in order. */
	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		// The root is checked before its children, so texts come out in depth-first order: a
		// parent's own text, then its children's from first to last. A matching view must be a
		// TextView or the cast fails.
		if (root.getId() == id) {
			out.add(((TextView) root).getText().toString());
		}
		// The condition re-checks instanceof on each round, so a leaf view just runs zero
		// iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	/** The value of the key in each row of the server's list, e.g. the subjects. */
	public static List<String> values(JSONArray rows, String key) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// optString gives an empty string when a row lacks the key, so such a row still keeps
			// its place in the list.
			out.add(rows.optJSONObject(i).optString(key));
		}
		return out;
	}

	private static View page(UserInfoActivity profile, int i) {
		ViewPager pager = (ViewPager) profile.findViewById(R.id.mv_viewpager);
		((ViewGroup) profile.findViewById(R.id.mRadioGroup_content)).getChildAt(i).performClick();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Once the list shows rows: what the view with this id shows in each is the server rows' key. */
	public static void shows(ListView list, JSONArray rows, String key, int id) {
		// An empty server list would let any shown list pass as a prefix, so it is refused.
		assertTrue(rows.length() > 0);
		assertTrue(Await.until(() -> !texts(list, id).isEmpty()));
		List<String> shown = texts(list, id);
		// The list lays out only some rows, so shown may be shorter than the server list: 10
		// server rows with 4 laid out compare just the first 4.
		assertEquals(values(rows, key).subList(0, shown.size()), shown);
	}

	/** The thread the last click started on the screen. */
	public static String opened(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each click's intent can be
		// read once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("tid");
	}

	private static boolean square(ImageView view) {
		Drawable shown = view.getDrawable();
		// Only a bitmap drawable with a loaded bitmap counts; a placeholder or a still-empty view
		// gives false, so the wait keeps going.
		if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		return bitmap.getWidth() == bitmap.getHeight();
	}

	@Test
	public void aUsersPhotoPostsThreadsAndRepliesAreListedAndARowOpensItsThread() throws Exception {
		Accounts.logInZhangsan();
		UserInfoActivity lisi = profile("4");
		// The follower count comes straight from the server, so the header is compared with the
		// live value.
		String fans = Server.get("http://bbs.forum.example/mobileapp/info/userinfo.php?uid=4").getString("follower");
		assertTrue(Await.until(() -> "李四".equals(text(lisi, R.id.tv_userinfo_name))));
		assertEquals(fans, text(lisi, R.id.tv_userinfo_userinfo_fensi));

		XListView photos = (XListView) page(lisi, 0).findViewById(R.id.act_pull_to_refresh_sample);
		JSONArray posts = Server.datas(Constants.userinfo_scrollview_url[0] + "4&page=1");
		assertTrue(posts.length() > 0);
		assertTrue(Await.until(() -> values(posts, "subject").equals(texts(photos, R.id.tv_subject))));
		// Position 1, not 0, is the first post's row in this list, so its tid must match the first
		// post.
		photos.performItemClick(null, 1, 0);
		assertEquals(posts.optJSONObject(0).optString("tid"), opened(lisi));

		ListView threads = ((PullToRefreshListView) page(lisi, 1).findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray themes = Server.datas(Constants.userinfo_scrollview_url[1] + "4");
		shows(threads, themes, "subject", R.id.tv_gentie2_subject);
		// Rows here open their thread through their rl child, not through an item click on the
		// list.
		threads.getChildAt(0).findViewById(R.id.rl).performClick();
		assertEquals(themes.optJSONObject(0).optString("tid"), opened(lisi));

		ListView replies = ((PullToRefreshListView) page(lisi, 2).findViewById(R.id.lv_item_news)).getRefreshableView();
		JSONArray his = Server.datas(Constants.userinfo_scrollview_url[2] + "4");
		shows(replies, his, "message", R.id.tv_gentie2_message);
		// The first reply row's user name must be the profile owner's.
		assertEquals("李四", texts(replies, R.id.tv_gentie2_username).get(0));
		replies.getChildAt(0).findViewById(R.id.rl).performClick();
		assertEquals(his.optJSONObject(0).optString("tid"), opened(lisi));
	}

	@Test
	public void anotherUserIsMessagedAndTheirFollowingAndFansOpen() {
		UserInfoActivity signedOut = profile("4");
		signedOut.findViewById(R.id.tv_userinfo_sixin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

		Accounts.logInZhangsan();
		UserInfoActivity lisi = profile("4");
		lisi.findViewById(R.id.tv_userinfo_sixin).performClick();
		// The chat intent is not started at once, so the wait peeks without consuming it, and
		// getNextStartedActivity then takes it.
		assertTrue(Await.until(() -> shadowOf(lisi).peekNextStartedActivity() != null));
		Intent chat = shadowOf(lisi).getNextStartedActivity();
		assertEquals(com.zalvitro.szzj.chat.ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("4", chat.getStringExtra("userId"));

		lisi.findViewById(R.id.ll_userinfo_userinfo_guanzhu).performClick();
		// Both the following list and the fans list append the viewed uid and then the viewer's
		// uid as follow_status_uid, here 4 and 3.
		assertEquals(Constants.userinfo_scrollview_url[3] + "4&follow_status_uid=3", shadowOf(lisi).getNextStartedActivity().getStringExtra("url"));
		lisi.findViewById(R.id.ll_userinfo_userinfo_fensi).performClick();
		assertEquals(Constants.userinfo_scrollview_url[4] + "4&follow_status_uid=3", shadowOf(lisi).getNextStartedActivity().getStringExtra("url"));

		// On the own profile there is nobody to message.
		assertEquals(View.GONE, profile("3").findViewById(R.id.tv_userinfo_sixin).getVisibility());
	}

	/** The profile a row of the list opens. */
	private static UserInfoActivity open(ListenActivity people, String name) {
		ListView list = ((PullToRefreshListView) people.findViewById(R.id.lv_item_news)).getRefreshableView();
		View row = ListenActivityTest.row(people, name);
		// The row's index among the laid-out children plus the first visible position gives its
		// adapter position.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		// Robolectric only records the started intent, so the profile is built directly from that
		// intent's uid.
		return profile(shadowOf(people).getNextStartedActivity().getStringExtra("uid"));
	}

	private static boolean fans(UserInfoActivity profile, int count) {
		return Await.until(() -> String.valueOf(count).equals(text(profile, R.id.tv_userinfo_userinfo_fensi)));
	}

	@Test
	public void aFollowFromTheFansListShowsInTheFollowedUsersFansCount() throws Exception {
		Accounts.logInZhangsan();
		UserInfoActivity own = profile("3");
		own.findViewById(R.id.ll_userinfo_userinfo_fensi).performClick();
		ListenActivity people = Robolectric.buildActivity(ListenActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
		assertTrue(Await.until(() -> ListenActivityTest.row(people, "王小五") != null));
		int before = Server.get("http://bbs.forum.example/mobileapp/info/userinfo.php?uid=5").getInt("follower");
		assertTrue(fans(open(people, "王小五"), before));

		TextView follow = (TextView) ListenActivityTest.row(people, "王小五").findViewById(R.id.tv_guanzhu2_guanzhu);
		String was = follow.getText().toString();
		follow.performClick();
		assertTrue(Await.until(() -> !was.equals(follow.getText().toString())));
		// The expected change follows the button's starting text: with before at 7 and "已关注"
		// shown, the click unfollows and 6 is expected; otherwise it follows and 8 is expected.
		assertTrue(fans(open(people, "王小五"), before + ("已关注".equals(was) ? -1 : 1)));
		// A second click restores the original follow state, so the fan count must return to
		// before.
		follow.performClick();
		assertTrue(Await.until(() -> was.equals(follow.getText().toString())));
		assertTrue(fans(open(people, "王小五"), before));
	}

	@Test
	public void theOwnAvatarIsTakenOrPickedUploadedAndShownInTheProfileAndTheDrawer() throws Exception {
		Accounts.logInZhangsan();
		UserInfoActivity lisi = profile("4");
		lisi.findViewById(R.id.ll_head_bg).performClick();
		assertNull("only the own avatar changes", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// Switches to the second account; the log-in screen finishing marks the sign-in as done.
		assertTrue(Await.until(Accounts.logIn("王小五", "wang-51c0")::isFinishing));
		// The server's picture value before the change, compared with the value after the upload.
		String before = Server.get("http://bbs.forum.example/mobileapp/info/userpic.php?uid=5").getString("pic");
		UserInfoActivity mine = profile("5");
		mine.findViewById(R.id.ll_head_bg).performClick();
		View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		choices.findViewById(R.id.iv_changehead_takephoto).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Only the camera request is checked; no camera result is fed back.
		assertEquals(128, camera.requestCode);

		mine.findViewById(R.id.ll_head_bg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_changehead_pic).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picked = File.createTempFile("picked", ".png");
		// A square 60 by 60 picture, so the later square() waits can tell it apart from a missing
		// or non-square image.
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picked);
		// receiveResult delivers the result as if the gallery had returned this file's URI.
		shadowOf(mine).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		ImageView shown = (ImageView) mine.findViewById(R.id.civ_userinfo_pic);
		assertTrue(Await.until(() -> square(shown)));
		String after = Server.get("http://bbs.forum.example/mobileapp/info/userpic.php?uid=5").getString("pic");
		// The stored picture name must change and end in .jpg, even though a PNG was picked.
		assertTrue(after, !after.equals(before) && after.endsWith(".jpg"));
		// A fresh profile and the main screen's iv_login image must both load the new square
		// picture.
		ImageView again = (ImageView) profile("5").findViewById(R.id.civ_userinfo_pic);
		assertTrue(Await.until(() -> square(again)));
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		assertTrue(Await.until(() -> square((ImageView) main.findViewById(R.id.iv_login))));
	}
}
