/*
 * Checks the album screen against the server. The album is built from the first row of the 本地 list
 * page. The tests cover swiping between pictures and captions, and saving the shown picture, which
 * works with DCIM and not without it. They also cover sharing through the bottom sheet to five
 * platforms plus copy and browser, and an album opened from a push by its id alone.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.PicsBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** An album: its pictures with their texts, saving one, and sharing it through the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class PicsItemActivityTest {

	/** The first album of the 本地 page, as its row puts it in the intent. */
	private static Intent albumRow() throws Exception {
		// Fetched straight from the list url on the test thread. The first entry of datas goes
		// into the intent as the list row would put it, and the stream is closed on return.
		try (InputStream in = new URL(Constants.picsUrl[3]).openStream()) {
			PicsBean page = GsonUtils.json2Bean(new String(in.readAllBytes(), StandardCharsets.UTF_8), PicsBean.class);
			return new Intent(RuntimeEnvironment.getApplication(), PicsItemActivity.class).putExtra("datas", page.datas.get(0));
		}
	}

	private static String text(PicsItemActivity album, int id) {
		return ((TextView) album.findViewById(id)).getText().toString();
	}

	@Test
	public void swipingShowsEachPictureWithItsTextAndTheShownOneIsSaved() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		PicsItemActivity album = Robolectric.buildActivity(PicsItemActivity.class, albumRow()).setup().get();
		// The captions load asynchronously, so the test waits for the first one before reading the
		// counters, which are split into "1 " and "/ 3".
		assertTrue(Await.until(() -> text(album, R.id.gallery_content).equals("本地图集1第1张：清晨")));
		assertEquals("本地图集1", text(album, R.id.tv_title));
		assertEquals("1 ", text(album, R.id.tv_pics_allcounts));
		assertEquals("/ 3", text(album, R.id.tv_pics_counts));

		((GalleryViewPager) album.findViewById(R.id.gallery)).setCurrentItem(1);
		assertTrue(Await.until(() -> text(album, R.id.gallery_content).equals("本地图集1第2张：街景")));
		assertEquals("2 ", text(album, R.id.tv_pics_allcounts));

		album.findViewById(R.id.gallery_download).performClick();
		assertTrue(Await.toasted("下载完成"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/mypics_data/801_2.png").length() > 0);
	}

	@Test
	public void withoutTheDcimFolderNoPictureIsSavedAndNoneIsReported() throws Exception {
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM").exists());
		PicsItemActivity album = Robolectric.buildActivity(PicsItemActivity.class, albumRow()).setup().get();
		album.findViewById(R.id.gallery_download).performClick();
		// Waits for the screen's own threads to end and runs their posts, so a missing success
		// toast is conclusive.
		assertTrue(Await.ended(PicsItemActivity.class));
		assertNotEquals("下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBottomSheetSharesTheAlbumToEachPlatformCopiesItAndOpensItInTheBrowser() throws Exception {
		PicsItemActivity album = Robolectric.buildActivity(PicsItemActivity.class, albumRow()).setup().get();
		String url = "http://bbs.forum.example/thread-801-1-1.html";
		// The share text the album builds: its title, a description, the link and a source line.
		String text = "本地图集1：用镜头记录身边的本地。...原文地址:" + url + "\n分享来自示例社区";
		String image = "http://bbs.forum.example/data/attachment/picshow/801_1.png";
		SharedPreferences shared = album.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		// Sheet position i shares to platforms[i], so the order here must match the sheet's list.
		String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
		for (int i = 0; i < platforms.length; i++) {
			album.findViewById(R.id.gallery_share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet instanceof BottomListDialog && sheet.isShowing());
			// Cleared each round so that the previous platform's success toast cannot satisfy the
			// wait.
			ShadowToast.reset();
			((AdapterView<?>) sheet.findViewById(android.R.id.list)).performItemClick(null, i, i);
			// The platform name is the failure message, to show which share failed.
			assertTrue(platforms[i], Await.toasted("分享成功"));
			assertEquals(text, shared.getString(platforms[i] + "_text", null));
			assertEquals(image, shared.getString(platforms[i] + "_imageUrl", null));
		}
		// Title and link keys differ by platform: both Wechat entries use _url, while QQ and QZone
		// use _titleUrl.
		assertEquals("本地图集1", shared.getString("Wechat_title", null));
		assertEquals(url, shared.getString("Wechat_url", null));
		assertEquals(url, shared.getString("WechatMoments_url", null));
		assertEquals(url, shared.getString("QQ_titleUrl", null));
		assertEquals(url, shared.getString("QZone_titleUrl", null));

		// The sheet is reopened for each action because a pick closes it, as the last assert
		// checks.
		album.findViewById(R.id.gallery_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy).performClick();
		assertTrue(Await.toasted("复制成功"));
		ClipboardManager clipboard = (ClipboardManager) album.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		album.findViewById(R.id.gallery_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_browser).performClick();
		Intent browser = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPushedAlbumIsLoadedByItsIdAndAnUnknownOneIsRefused() {
		// A push whose list ends with album id 802 makes the main screen open the album screen
		// directly.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainContentActivity.class)
				.putStringArrayListExtra("pushData", new ArrayList<String>(Arrays.asList("3", "", "", "802")));
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class, push).setup().get();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PicsItemActivity.class.getName(), open.getComponent().getClassName());
		PicsItemActivity album = Robolectric.buildActivity(PicsItemActivity.class, open).setup().get();
		// Album 802 loads with its own title and three pictures.
		assertTrue(Await.until(() -> text(album, R.id.gallery_content).equals("本地图集2第1张：清晨")));
		assertEquals("本地图集2", text(album, R.id.tv_title));
		assertEquals("/ 3", text(album, R.id.tv_pics_counts));
		album.findViewById(R.id.gallery_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) album.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link carries the pushed album's id.
		assertEquals("http://bbs.forum.example/thread-802-1-1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		ShadowToast.reset();
		// The same push intent, with cid set to an id the server lacks, shows the error toast.
		Robolectric.buildActivity(PicsItemActivity.class, new Intent(open).putExtra("cid", "9999")).setup();
		assertTrue(Await.toasted("数据有误！"));
	}
}
