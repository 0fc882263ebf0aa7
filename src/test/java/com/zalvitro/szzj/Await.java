package com.zalvitro.szzj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Waits for what the stand-in server answers over real loopback HTTP: runs the main looper, lets
 * its clock go on (so the screens' timers run out) and sleeps a little, until the condition holds
 * or ten seconds have passed.
 */
public final class Await {

	private Await() {
	}

	public static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Until no thread of a class declared in owner (such as its download thread) is left, then runs
	 * what those threads posted to the main looper.
	 */
	public static boolean ended(Class<?> owner) {
		boolean ended = until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(owner.getName() + "$")));
		shadowOf(Looper.getMainLooper()).idle();
		return ended;
	}

	/** Until the latest toast says one of these texts. */
	public static boolean toasted(String... texts) {
		return until(() -> Arrays.asList(texts).contains(ShadowToast.getTextOfLatestToast()));
	}
}
