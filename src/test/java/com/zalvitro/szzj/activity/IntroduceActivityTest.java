/*
 * Launches IntroduceActivity under both values of the "isFirst" flag in the "config" preferences.
 * With the default value it shows a four-page pager, and only a click on the last page starts
 * Welcome and finishes the activity. With isFirst set to false it starts Welcome at once. The
 * first test also expects the weather to be cached in ACache under Constants.WEATHER while the
 * intro is showing.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Welcome;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: four intro pages on a fresh install, then the splash; later starts skip them. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

	@Test
	public void aFreshInstallShowsTheIntroUntilItsLastPageIsTapped() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_intro);
		ACache cache = ACache.get(intro);

		assertEquals(4, pager.getAdapter().getCount());
		// The weather is cached asynchronously, so the test waits for it.
		assertTrue(Await.until(() -> cache.getAsString(Constants.WEATHER) != null));
		// A tap on the first page starts nothing.
		pager.getChildAt(0).performClick();
		assertNull(shadowOf(intro).getNextStartedActivity());
		for (int page = 1; page < 4; page++) {
			// Paging without smooth scrolling and idling the main looper lets the pager lay out
			// each page in turn before the last one is looked for.
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View lastPage = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only the last page has a click listener, so the last child that has one is kept,
			// whatever its index among the children the pager holds.
			lastPage = pager.getChildAt(i).hasOnClickListeners() ? pager.getChildAt(i) : lastPage;
		}
		lastPage.performClick();
		assertEquals(Welcome.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void aLaterStartGoesStraightToTheSplash() {
		// commit writes the flag synchronously, before the activity reads it at setup.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isFirst", false).commit();
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();

		assertEquals(Welcome.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}
}
