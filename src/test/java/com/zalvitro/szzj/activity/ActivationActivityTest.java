/*
 * Checks QQ and Weibo sign-in for platform ids the server does not know. Sign-in then starts
 * ActivationActivity with userid and openid extras, and the test builds that screen from the same
 * intent. The screen's pager holds a page that binds to an existing account and a page that
 * registers a new one. Both tests finish by clearing uid and signing in again, which must now log
 * in directly as the bound user.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * QQ and Weibo sign-in: a platform id the server does not know opens the activation screen, which
 * binds it to a forum account or registers one; then the same sign-in logs that user in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

	/**
	 * AppApplication.uid is static and outlives each test, so it is reset before every test.
	 */
	@Before
	public void loggedOut() {
		AppApplication.uid = null;
	}

	/** Signs in with the platform behind the button; returns the log-in screen. */
	private static LoginActivity signIn(int button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		return login;
	}

	/** The activation screen that an unknown platform id opens, with the extras log-in gives it. */
	private static ActivationActivity activate(int button) {
		LoginActivity login = signIn(button);
		// Sign-in answers asynchronously, so the test waits until some activity has been started
		// before taking it.
		assertTrue(Await.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), intent.getComponent().getClassName());
		assertNotNull(intent.getStringExtra("userid"));
		assertNotNull(intent.getStringExtra("openid"));
		return Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
	}

	/** The page of the activation pager that holds the view with this id. */
	private static View page(ActivationActivity activation, int id) {
		ViewPager pager = (ViewPager) activation.findViewById(R.id.vp_activation);
		// The pager's pages are its children, and the one containing the id is returned.
		// AssertionError is thrown if no page holds it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page holds " + id);
	}

	private static void submit(View page, int button, String account, String password) {
		((EditText) page.findViewById(R.id.et_account)).setText(account);
		((EditText) page.findViewById(R.id.et_password)).setText(password);
		page.findViewById(button).performClick();
	}

	private static void assertSignInLogsIn(int button, String uid) {
		// uid is cleared first, so the check shows that this sign-in set it, not the earlier
		// activation.
		AppApplication.uid = null;
		LoginActivity login = signIn(button);
		assertTrue(Await.until(login::isFinishing));
		assertEquals(uid, AppApplication.uid);
	}

	@Test
	public void qqIdBoundToAnAccountLogsItIn() {
		ActivationActivity activation = activate(R.id.tvQq);
		View bind = page(activation, R.id.bt_login);

		submit(bind, R.id.bt_login, "李四", "wrong-password");
		// A wrong password leaves the screen open and only shows the error toast.
		assertTrue(Await.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));

		submit(bind, R.id.bt_login, "李四", "lisi-7f31");
		assertTrue(Await.until(() -> shadowOf(activation).peekNextStartedActivity() != null));
		assertEquals(AccountMangerActivity.class.getName(),
				shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
		// Binding logs in as the bound account, 李四 with uid "4", and opens the account manager.
		assertEquals("4", AppApplication.uid);

		assertSignInLogsIn(R.id.tvQq, "4");
	}

	@Test
	public void weiboIdGetsANewAccountThatItThenLogsIn() {
		ActivationActivity activation = activate(R.id.tvWeibo);
		// The register link switches the pager to page 1.
		activation.findViewById(R.id.tv_activation_regist).performClick();
		assertEquals(1, ((ViewPager) activation.findViewById(R.id.vp_activation)).getCurrentItem());
		View regist = page(activation, R.id.bt_regist);

		submit(regist, R.id.bt_regist, "李四", "weibo-pw");
		// Registering a name that is already taken only shows a toast.
		assertTrue(Await.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));

		submit(regist, R.id.bt_regist, "微博新友", "weibo-pw");
		assertTrue(Await.until(() -> shadowOf(activation).peekNextStartedActivity() != null));
		assertEquals("微博新友", AppApplication.username);
		// The uid of the new account is the one the later Weibo sign-in must log in as.
		String uid = AppApplication.uid;

		assertSignInLogsIn(R.id.tvWeibo, uid);
	}
}
