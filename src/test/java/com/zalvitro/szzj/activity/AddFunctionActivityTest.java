/*
 * Checks the main screen's shortcut grid. At first it holds one cell, and a click on it starts
 * AddFunctionActivity. The test taps the task and weather icons in that screen and leaves through
 * left_menu. It then takes the main activity through a restart, and the grid must show weather,
 * then task, then one more cell, with the task cell opening RenwuActivity.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The right drawer's shortcuts: the "+" cell chooses them, the drawer shows and opens them. */
@RunWith(RobolectricTestRunner.class)
public class AddFunctionActivityTest {

	private static String cell(GridView grid, int position) {
		// Each cell is built fresh from the adapter, with no view to reuse, and its label is read
		// from it.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_gridview)).getText().toString();
	}

	@Test
	public void chosenShortcutsAreShownInTheDrawerAndOpenTheirScreens() {
		ActivityController<MainContentActivity> controller = Robolectric.buildActivity(MainContentActivity.class).setup();
		MainContentActivity main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.gv_menu_function);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AddFunctionActivity add = Robolectric.buildActivity(AddFunctionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		add.findViewById(R.id.iv_function_renwu).performClick();
		add.findViewById(R.id.iv_function_tianqi).performClick();
		// Task is tapped three times and weather once, and both must end up among the shortcuts.
		add.findViewById(R.id.iv_function_renwu).performClick();
		add.findViewById(R.id.iv_function_renwu).performClick();
		add.findViewById(R.id.left_menu).performClick();
		assertTrue(add.isFinishing());

		// The shortcuts are only read back after the stop, restart and resume, and Await waits
		// until the grid reaches three cells.
		controller.pause().stop().restart().start().resume();
		assertTrue(Await.until(() -> grid.getAdapter().getCount() == 3));
		assertEquals("天气", cell(grid, 0));
		assertEquals("任务", cell(grid, 1));
		grid.performItemClick(null, 1, 0);
		assertEquals(RenwuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
