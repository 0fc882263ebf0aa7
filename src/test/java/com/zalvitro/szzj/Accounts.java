package com.zalvitro.szzj;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zalvitro.szzj.activity.LoginActivity;

import org.robolectric.Robolectric;

/** Logs in as the user does: LoginActivity's form, answered by the stand-in server. */
public final class Accounts {

	private Accounts() {
	}

	/**
	 * Returns the log-in screen right after the click. The server answers later, so callers must
	 * wait for the result.
	 */
	public static LoginActivity logIn(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	/** The server's known user zhangsan (uid 3), logged in once the log-in screen has closed. */
	public static void logInZhangsan() {
		// The log-in screen finishes only once the server accepts the pair.
		assertTrue(Await.until(logIn("zhangsan", "123456")::isFinishing));
	}
}
