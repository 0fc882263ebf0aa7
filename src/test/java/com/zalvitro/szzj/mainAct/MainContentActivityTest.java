/*
 * Checks MainContentActivity's bottom tabs, its section pagers and back-to-exit. Each test starts
 * signed out. The content helper runs pending transactions and reports which fragment fills
 * activity_main. The showsItsOwnPages helper checks that a section's pager holds only that
 * section's fragments, with the first page resumed and attached. Back must warn once with a toast
 * and finish the activity on the second press.
 */
package com.zalvitro.szzj.mainAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.DongtaiMainFragment;
import com.zalvitro.szzj.fragment.FaxianFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.RewardFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.fragment.XiaoxiFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's bottom tabs, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainContentActivityTest {

	/**
	 * uid and sid are cleared before each test so that an earlier sign-in does not carry over.
	 */
	@Before
	public void loggedOut() {
		AppApplication.uid = null;
		AppApplication.sid = null;
	}

	/**
	 * Fragment transactions run on the main looper, so it is idled before the shown fragment is
	 * read.
	 */
	static Class<?> content(MainContentActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_main).getClass();
	}

	@Test
	public void eachTabShowsItsSectionAndMessagesAskASignedOutUserToLogInFirst() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.layout_tab_container);
		assertEquals(NewsFragment.class, content(main));

		tabs.getChildAt(1).performClick();
		assertEquals(PhotographFragment.class, content(main));
		tabs.getChildAt(2).performClick();
		assertEquals(DongtaiMainFragment.class, content(main));
		tabs.getChildAt(4).performClick();
		assertEquals(FaxianFragment.class, content(main));
		assertTrue(tabs.getChildAt(4).isSelected());

		// While signed out, the messages tab starts LoginActivity and leaves the current section
		// in place.
		tabs.getChildAt(3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(FaxianFragment.class, content(main));

		// Once signed in, the same tab shows XiaoxiFragment.
		Accounts.logInZhangsan();
		tabs.getChildAt(3).performClick();
		assertEquals(XiaoxiFragment.class, content(main));
		tabs.getChildAt(0).performClick();
		assertEquals(NewsFragment.class, content(main));
	}

	/** Each slot of the section's pager holds this section's own page, and the first is shown and filled. */
	private static void showsItsOwnPages(MainContentActivity main, int pager) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". Any
		// fragment found under such a tag must be the very object the adapter now returns, and
		// null means the position has not been built yet.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) main.findViewById(pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Fragment held = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i);
			assertTrue(held == null || held == adapter.getItem(i));
		}
		Fragment first = adapter.getItem(0);
		// The first page must be resumed and its view must be a direct child of this pager.
		assertTrue(first.isResumed());
		assertSame(pages, first.getView().getParent());
	}

	@Test
	public void eachSectionShownAgainOrAfterAnotherShowsItsOwnPages() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.layout_tab_container);

		// Two rounds alternate tabs 1 and 2, so each section is shown again after the other one,
		// with the pictures pager left on page 2.
		for (int round = 0; round < 2; round++) {
			tabs.getChildAt(1).performClick();
			showsItsOwnPages(main, R.id.pics_mViewPager);
			((ViewPager) main.findViewById(R.id.pics_mViewPager)).setCurrentItem(2, false);
			tabs.getChildAt(2).performClick();
			showsItsOwnPages(main, R.id.mViewPager);
		}
		// Each section leaves swiped to a far page, its pager having detached the first ones.
		for (Class<?> section : new Class<?>[] {RewardFragment.class, BidFragment.class, PictureFragment.class, VoteFragment.class}) {
			// The four sections share the column_viewpager id, and each one is left on page 4
			// before the next is shown.
			main.switchFragment(section);
			showsItsOwnPages(main, R.id.column_viewpager);
			((ViewPager) main.findViewById(R.id.column_viewpager)).setCurrentItem(4, false);
		}
	}

	@Test
	public void backOnceWarnsAndBackTwiceLeaves() {
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();

		// The first back press shows the warning toast without finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second back press finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
