/*
 * Tests WebViewActivity, which loads the URL from its "url" extra and catches sz: links in its
 * WebViewClient, and InformationActivity, which shows a promo page under the name given by its
 * caller. Link handling is exercised by calling shouldOverrideUrlLoading directly and reading the
 * intent each link starts. File upload is exercised through the WebChromeClient chooser: a choice
 * in its alert list starts the gallery or the camera, and the result is delivered back through
 * receiveResult. A content-resolver cursor faked with BaseCursor resolves the returned URI to a
 * real temporary image.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** In-app pages: the page the caller names, its sz: links, its file chooser; the drawer's promo pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * The page both WebViewActivity tests open; the first test also checks that it is the first
	 * URL loaded.
	 */
	private static final String INVITE = "http://bbs.forum.example/app/tuiguangyuan/new/index.php?ac=new";

	@Test
	public void thePageIsLoadedAndItsLinksOpenTheAppsScreens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", INVITE);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webviews);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(INVITE, shadow.getLastLoadedUrl());
		WebViewClient client = shadow.getWebViewClient();

		// sz:thread+ plus a tid opens the thread screen with that tid.
		client.shouldOverrideUrlLoading(view, "sz:thread+107");
		Intent thread = shadowOf(web).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("107", thread.getStringExtra("tid"));

		client.shouldOverrideUrlLoading(view, "sz:login");
		Intent login = shadowOf(web).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A successful login returns here as RESULT_OK, and the page then reloads exactly once.
		shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(1, shadow.getReloadInvocations());

		// A share link made of title, text and URL joined by "+" opens a dialog in the page's
		// screen instead of starting an activity.
		client.shouldOverrideUrlLoading(view, "sz:share+快来看看+本地社区+http://bbs.forum.example/mall/index.html");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		client.shouldOverrideUrlLoading(view, "http://bbs.forum.example/mall/index.html");
		// An ordinary http link is not taken over and loads in the same web view.
		assertEquals("http://bbs.forum.example/mall/index.html", shadow.getLastLoadedUrl());
	}

	@Test
	public void aPictureChosenOrTakenForThePagesUploadReachesItShrunk() throws IOException {
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		// A 1600 by 1200 image gives the upload step a real file to shrink.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// The fake cursor makes any path lookup succeed: moveToFirst always succeeds, only the
		// DATA column has an index (0), and getString returns the temporary file's path for any
		// column.
		BaseCursor stored = new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return photo.getPath();
			}
		};
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, stored);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", INVITE);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webviews);
		// A one-element holder lets the callback lambda store the result, since a lambda cannot
		// assign to a local variable.
		Uri[][] chosen = new Uri[1][];
		// Describes an ordinary single-image request: open mode, images only, no capture and no
		// title.
		WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
		shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> chosen[0] = value, images);

		// Item 0 of the chooser's list is the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// The gallery intent may start after a delay, so the test waits for it before taking it.
		assertTrue(Await.until(() -> shadowOf(web).peekNextStartedActivity() != null));
		Intent chooser = shadowOf(web).getNextStartedActivity();
		// The started intent is a chooser that wraps the gallery request in EXTRA_INTENT.
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The type is expected with its trailing semicolon, as it is built from the accepted
		// types.
		assertEquals("image/*;", gallery.getType());
		shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// The page receives a file URI to a new .jpg rather than the picked content URI.
		assertEquals("file", chosen[0][0].getScheme());
		assertTrue(chosen[0][0].getPath().endsWith(".jpg"));
		assertTrue(new File(chosen[0][0].getPath()).length() > 0);

		chosen[0] = null;
		shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> chosen[0] = value, images);
		// Item 1 of the same list is the camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(web).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(output);
		// The output URI the camera was given resolves through the same cursor to the temporary
		// photo.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(output, stored);
		// A camera result carries no data, so the picture is found through that output URI.
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("file", chosen[0][0].getScheme());
		assertTrue(new File(chosen[0][0].getPath()).length() > 0);
	}

	@Test
	public void aPromoPageShowsUnderItsName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
				.putExtra("cname", "商城").putExtra("adsurl", "http://bbs.forum.example/mall/index.html");
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
		// The title comes from "cname", and "adsurl" is loaded into the web view.
		assertEquals("商城", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://bbs.forum.example/mall/index.html", shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadedUrl());
		info.findViewById(R.id.left_menu).performClick();
		// The left menu button closes the screen.
		assertTrue(info.isFinishing());
	}
}
