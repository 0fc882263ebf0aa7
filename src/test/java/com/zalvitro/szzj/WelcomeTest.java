/*
 * Runs the splash screen under Robolectric against the server over HTTP. A first start fetches and
 * caches data, then opens the main screen. A later start shows the ad cached by the first start;
 * tapping it opens its thread, and its skip button or timer opens the main screen. The ad page
 * screen loads its address and leads back to the main screen.
 */
package com.zalvitro.szzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalvitro.szzj.activity.AdsActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start: the splash fetches what later screens need from the server, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void firstStartOpensTheMainScreenOnceTheServerHasAnsweredAndTheTimerRunsOut() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ShadowActivity shadow = shadowOf(welcome);
		ACache cache = ACache.get(welcome);

		// Waits for both the start and the cached photo_fid, since either may come first. Peeking
		// leaves the intent for the next line to take.
		assertTrue(Await.until(() -> shadow.peekNextStartedActivity() != null && cache.getAsString("photo_fid") != null));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		// getBoolean defaults to true here, so false proves the splash wrote the flag.
		assertFalse(welcome.getSharedPreferences("config", 0).getBoolean("isFirst", true));
	}

	/** A later start: the first start has cached the server's unexpired ad, which now shows with its skip button. */
	private static Welcome laterStartWithItsAd() {
		// The first splash must finish before the second starts, so that its answers, the ad among
		// them, are already cached.
		Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(Await.until(first::isFinishing));
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(Await.until(() -> welcome.findViewById(R.id.pass).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.ads).getVisibility());
		assertNotNull(((ImageView) welcome.findViewById(R.id.ads)).getDrawable());
		return welcome;
	}

	@Test
	public void tappingTheAdOpensItsThread() {
		Welcome welcome = laterStartWithItsAd();
		assertNotNull(ACache.get(welcome).getAsString(Constants.WEATHER));

		// The click starts the thread screen at once, so no waiting is needed.
		welcome.findViewById(R.id.ads).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("107", next.getStringExtra("tid"));
		assertEquals("1", next.getStringExtra("iscomewel"));
	}

	@Test
	public void skipOpensTheMainScreenAtOnceAndOtherwiseTheTimerDoes() {
		Welcome skipped = laterStartWithItsAd();
		skipped.findViewById(R.id.pass).performClick();
		assertEquals(MainContentActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

		Welcome waited = laterStartWithItsAd();
		// Await moves the main looper's clock on 100 ms per round, which lets the splash timer run
		// out.
		assertTrue(Await.until(waited::isFinishing));
		assertEquals(MainContentActivity.class.getName(), shadowOf(waited).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAdPageShowsInAdsActivityWhoseBackLeadsOnToTheMainScreen() {
		Intent fromSplash = new Intent().putExtra("url", "bbs.forum.example/mall/index.html");
		AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, fromSplash).setup().get();

		assertEquals("http://bbs.forum.example/mall/index.html", shadowOf((WebView) ad.findViewById(R.id.wv_ads)).getLastLoadedUrl());
		ad.findViewById(R.id.left_menu).performClick();
		// The back button opens the main screen rather than only closing.
		assertEquals(MainContentActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}
}
