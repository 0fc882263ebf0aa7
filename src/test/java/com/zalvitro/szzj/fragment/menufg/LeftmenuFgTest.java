package com.zalvitro.szzj.fragment.menufg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.OrderFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.RewardFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import widget.slidemenu.SlidingMenu;

/** The left drawer: a row shows its section once the drawer has closed, and stays marked. */
@RunWith(RobolectricTestRunner.class)
public class LeftmenuFgTest {

	@Test
	public void eachRowClosesTheDrawerShowsItsSectionAndIsMarked() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		SlidingMenu menu = main.getResidesliderMenu();
		int[] rows = {R.id.lmenuf_order, R.id.lmenuf_picture, R.id.lmenuf_bid, R.id.lmenuf_reward,
				R.id.lmenuf_act, R.id.lmenuf_forum, R.id.lmenuf_photograph, R.id.lmenuf_news};
		Class<?>[] sections = {OrderFragment.class, PictureFragment.class, BidFragment.class, RewardFragment.class,
				ActivityFragment.class, VoteFragment.class, PhotographFragment.class, NewsFragment.class};

		for (int i = 0; i < rows.length; i++) {
			menu.showMenu();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(menu.isMenuShowing());
			View row = main.findViewById(rows[i]);
			row.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			assertFalse(menu.isMenuShowing());
			assertEquals(sections[i], main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass());
			assertTrue(row.isSelected());
			for (int other : rows) {
				assertEquals(other == rows[i], main.findViewById(other).isSelected());
			}
		}
	}
}
