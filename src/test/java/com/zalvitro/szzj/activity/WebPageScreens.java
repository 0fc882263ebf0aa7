package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zalvitro.szzj.Await;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the thread and article tests do on a screen that shows its page in a web view: read the
 * page, tap its links and the screen's buttons, and see the toast, popup or screen that follows.
 */
abstract class WebPageScreens {

	protected Activity page;
	protected WebView web;

	protected String html() {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	protected boolean htmlTurns(Predicate<String> to) {
		return Await.until(() -> html() != null && to.test(html()));
	}

	protected String find(String regex) {
		Matcher m = Pattern.compile(regex).matcher(html());
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** The user taps the page's link that starts so. */
	protected void tap(String start) {
		String link = find("href=\"(" + Pattern.quote(start) + "[^\"]*)\"");
		ShadowToast.reset();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
	}

	protected void click(int id) {
		ShadowToast.reset();
		page.findViewById(id).performClick();
	}

	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	protected static void clickInPopup(int id) {
		ShadowToast.reset();
		popup().findViewById(id).performClick();
	}

	/** The server's template as the main screen keeps it, in the app's own files, with a mark added. */
	protected static void keepTemplate(String name, String mark) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "themes/" + name);
		kept.getParentFile().mkdirs();
		String template = new String(Files.readAllBytes(Paths.get("src/main/assets/themes", name)), StandardCharsets.UTF_8);
		Files.write(kept.toPath(), template.replace("</body>", mark + "</body>").getBytes(StandardCharsets.UTF_8));
	}

	protected Intent started(Class<?> to) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
