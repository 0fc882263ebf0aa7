package com.zalvitro.szzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;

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

		assertTrue(Await.until(() -> shadow.peekNextStartedActivity() != null && cache.getAsString("photo_fid") != null));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainContentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertFalse(welcome.getSharedPreferences("config", 0).getBoolean("isFirst", true));
	}
}
