/*
 * Shows a SousuoPopwindow over a blank activity's decor view and clicks its buttons. Each search
 * button passes its own view to the listener given to the constructor, recorded by id in click
 * order, and the cancel button closes the popup.
 */
package com.zalvitro.szzj.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;

import com.zalvitro.szzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search-type popup (nothing in the app shows it): a choice goes to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class SousuoPopwindowTest {

	@Test
	public void aChoiceGoesToTheCallersListenerAndCancelCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> chosen = new ArrayList<Integer>();
		SousuoPopwindow popup = new SousuoPopwindow(activity, v -> chosen.add(v.getId()));
		// Shown first, since isShowing is checked at the end.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		popup.getContentView().findViewById(R.id.btn_search_friends_search).performClick();
		popup.getContentView().findViewById(R.id.btn_search_tie_search).performClick();
		assertEquals(List.of(R.id.btn_search_friends_search, R.id.btn_search_tie_search), chosen);
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
	}
}
