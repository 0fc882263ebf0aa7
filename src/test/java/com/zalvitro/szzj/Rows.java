package com.zalvitro.szzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Finds a list's row by what it shows, clicks a row's toggle, and opens the screen a click started. */
public final class Rows {

	private Rows() {
	}

	/** The row whose text view id shows the text, once the server's rows are there. */
	public static View row(ListView list, int id, String text) {
		// An array, so the lambda can hand the found row out.
		View[] found = new View[1];
		// Rows come from the server, so this polls until one shows the text. On timeout it fails
		// with the text as the message.
		assertTrue(text, Await.until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// A row without that view gives null and is passed over.
				TextView t = (TextView) list.getChildAt(i).findViewById(id);
				if (t != null && text.equals(t.getText().toString())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/** Clicks a follow button and waits for the server's answer to flip it; gives its new text. */
	public static String toggle(TextView button) {
		String before = button.getText().toString();
		button.performClick();
		// The text changes only once the server has answered.
		assertTrue(Await.until(() -> !before.equals(button.getText().toString())));
		return button.getText().toString();
	}

	/** The screen of the given type that the last click on from started, with that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built with the very intent the click started, so its extras reach it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
