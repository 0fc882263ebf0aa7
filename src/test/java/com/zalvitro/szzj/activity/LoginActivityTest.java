/*
 * Logs in through Accounts.logIn against the server and checks both outcomes. The right password
 * finishes LoginActivity with RESULT_OK, stores the account JSON under "currentAccount", and sets
 * the global uid and sid. A wrong password leaves the screen open, uid null, and nothing stored.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log-in against the server, which holds the user zhangsan with the password 123456. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void loggedOut() {
		// Clears the global uid so a log-in from an earlier test cannot make the wrong-password
		// checks pass.
		AppApplication.uid = null;
	}

	private static String storedAccount(Activity activity) {
		// The empty default means no account has been stored.
		return activity.getSharedPreferences("currentAccount", 0).getString("currentAccount", "");
	}

	@Test
	public void theKnownUserIsLoggedInAndKept() {
		LoginActivity login = Accounts.logIn("zhangsan", "123456");

		assertTrue(Await.until(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The stored JSON parses back into a LoginBean whose uid and session id match the globals.
		LoginBean account = GsonUtils.json2Bean(storedAccount(login), LoginBean.class);
		assertEquals("zhangsan", account.userinfo.username);
		assertEquals(account.userinfo.uid, AppApplication.uid);
		assertEquals(account.datas.sessionid, AppApplication.sid);
	}

	@Test
	public void aWrongPasswordLogsNobodyIn() {
		LoginActivity login = Accounts.logIn("zhangsan", "654321");

		// The first toast says the request is on its way, the second shows the server's answer.
		assertTrue(Await.until(() -> ShadowToast.shownToastCount() == 2));
		// After the server's answer the screen is still open.
		assertFalse(login.isFinishing());
		assertNull(AppApplication.uid);
		assertEquals("", storedAccount(login));
	}
}
