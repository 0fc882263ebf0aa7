/*
 * Opens thread "101" in DefaultPageActivity and checks the HTML the activity passes to its WebView
 * through loadDataWithBaseURL. That HTML must carry the thread subject as an h3 heading and the
 * text of one reply.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A thread: the server's posts fill the page template, which the web view shows. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPageActivityTest {

	@Test
	public void aThreadIsShownWithItsSubjectAndReplies() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultPageActivity.class).putExtra("tid", "101");
		DefaultPageActivity page = Robolectric.buildActivity(DefaultPageActivity.class, intent).setup().get();
		// The WebView is child 1 of refresh_view, so this lookup depends on the layout's child
		// order.
		ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.refresh_view)).getChildAt(1));

		// The page is loaded only after the server answers, so the test waits for the first
		// loadDataWithBaseURL call.
		assertTrue(Await.until(() -> web.getLastLoadDataWithBaseURL() != null));
		String html = web.getLastLoadDataWithBaseURL().data;
		// The HTML is the failure message, so a failed check prints the whole page.
		assertTrue(html, html.contains("<h3>本地新城区道路改造工程本月启动</h3>"));
		assertTrue(html, html.contains("终于要修了，支持！"));
	}
}
