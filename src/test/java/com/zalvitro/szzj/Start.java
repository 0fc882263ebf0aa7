package com.zalvitro.szzj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * README's start: the host's part of running the app here, with Robolectric as the host. It
 * launches the manifest's launcher on a fresh install and lets the app go on by itself, running
 * the main looper: each screen the app starts is started in turn, the intro's pages are passed as
 * a user passes them (swiped through, the last one tapped), and the app is then started once more
 * from the launcher, as a user does the next time. Each screen is written as a PNG to
 * target/screens/ once it has first settled and again as it is left (or after ten seconds, for the
 * last one) when it looks otherwise by then. The stand-in server is started by server.ServerListener, which surefire
 * registers. Not run with the tests (its name matches none of surefire's patterns); README says how
 * to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	private final File screens = new File("target/screens");
	private int shots;
	private Bitmap shot, frame;

	@Test
	public void start() throws Exception {
		// mkdirs leaves an existing folder as it is.
		screens.mkdirs();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		run(launcher);
		// The second launch keeps the first run's saved state, as a user's next start does.
		run(launcher);
		System.out.println(shots + " screens in " + screens.getAbsolutePath());
	}

	/** Starts each screen the app starts, until one starts no other. */
	private void run(Intent intent) throws Exception {
		// Only a run's first screen gets its intro pages passed.
		boolean first = true;
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Reset per screen, so settled() writes each screen's first steady look once.
			shot = null;
			frame = null;
			// A screen that finished while being set up is never drawn, but the screen it starts
			// is still followed.
			boolean shown = !screen.isFinishing();
			if (first && shown) {
				passPages(screen);
			}
			first = false;
			// Ends once the screen starts another, or after ten seconds for the last screen.
			Await.until(() -> {
				settled(screen);
				return shadowOf(screen).peekNextStartedActivity() != null;
			});
			if (shown) {
				// The look as the screen is left. write skips it when it equals the settled shot.
				write(screen, draw(screen));
			}
			// Null when the screen started nothing, which ends the run.
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}

	/** The intro: each page in turn, then a tap on the last one. */
	private void passPages(Activity screen) throws IOException {
		ViewPager pager = find(screen.getWindow().getDecorView());
		// With no pager there is no intro, so both the loop and the tap are skipped.
		for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			write(screen, draw(screen));
		}
		if (pager != null) {
			// A tap on the last page: down, then up 50 ms later, at the pager's centre.
			long now = SystemClock.uptimeMillis();
			float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ViewPager find(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewPager pager = find(((ViewGroup) view).getChildAt(i));
			if (pager != null) {
				return pager;
			}
		}
		return null;
	}

	/** Writes the screen once it first looks the same as a moment ago. */
	private void settled(Activity screen) {
		Bitmap now = draw(screen);
		try {
			// Two equal frames in a row mean the screen has settled. Only the first such frame is
			// written.
			if (shot == null && frame != null && now.sameAs(frame)) {
				write(screen, now);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		frame = now;
	}

	private static Bitmap draw(Activity screen) {
		View root = screen.getWindow().getDecorView();
		// The configured w360dp-h640dp at xhdpi (2 px per dp) gives a screen of 720x1280 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void write(Activity screen, Bitmap bitmap) throws IOException {
		// A frame equal to the last one written gives no new file.
		if (shot != null && bitmap.sameAs(shot)) {
			return;
		}
		shot = bitmap;
		// shots counts across all screens. For example, the third file, taken of Welcome, is
		// 03-Welcome.png.
		File file = new File(screens, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
