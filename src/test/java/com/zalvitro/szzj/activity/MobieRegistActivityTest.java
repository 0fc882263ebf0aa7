/*
 * Registers a phone account through MobieRegistActivity. It requests a code for MOBILE, reads the
 * code the server stored through sentCode, then submits a wrong code, a taken username and finally
 * a new name. The new account must then log in both by name and by phone number. The other test
 * checks that the send button becomes clickable again once the countdown ends.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Registering by phone, from the log-in screen: the code the server sends, then the account. */
@RunWith(RobolectricTestRunner.class)
public class MobieRegistActivityTest {

	/**
	 * Used both to request the code and to look it up in sentCode, so the two must match.
	 */
	private static final String MOBILE = "13912345678";

	/** The code the stand-in server keeps for the phone (what the SMS would bring). */
	private static String sentCode() throws Exception {
		// The server answers with JSON whose "verify" field holds the code stored for MOBILE.
		URL state = new URL("http://bbs.forum.example/stub-state/smscode?mobile=" + MOBILE);
		try (InputStreamReader in = new InputStreamReader(state.openStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject().get("verify").getAsString();
		}
	}

	private static void submit(MobieRegistActivity regist, String account, String code) {
		((EditText) regist.findViewById(R.id.et_account)).setText(account);
		((EditText) regist.findViewById(R.id.et_code)).setText(code);
		regist.findViewById(R.id.bt_regist).performClick();
	}

	@Test
	public void theCodeCanBeAskedForAgainWhenTheCountdownEnds() {
		MobieRegistActivity regist = Robolectric.buildActivity(MobieRegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.et_phone)).setText("13912345679");
		regist.findViewById(R.id.tv_phone).performClick();
		assertTrue(Await.toasted("验证码已发送"));
		// Idling the main looper for 60 seconds of simulated time runs the countdown to its end
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(regist.findViewById(R.id.tv_phone).isClickable());
	}

	@Test
	public void theSentCodeRegistersANewNameThatCanLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The right-hand word in the log-in screen's title opens registration.
		login.findViewById(R.id.title_right_word).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		MobieRegistActivity regist = Robolectric.buildActivity(MobieRegistActivity.class, intent).setup().get();

		((EditText) regist.findViewById(R.id.et_phone)).setText(MOBILE);
		((EditText) regist.findViewById(R.id.et_password)).setText("phone-pw");
		regist.findViewById(R.id.tv_phone).performClick();
		assertTrue(Await.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// The send button stays disabled while the countdown runs.
		assertFalse(regist.findViewById(R.id.tv_phone).isEnabled());
		String code = sentCode();

		// Appending "0" always makes the code differ from the sent one.
		submit(regist, "手机新友", code + "0");
		assertTrue(Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A taken username is refused even with the right code, and the form stays open.
		submit(regist, "zhangsan", code);
		assertTrue(Await.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(regist.isFinishing());

		// The same code still works after the two refused submits.
		submit(regist, "手机新友", code);
		assertTrue(Await.until(regist::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Await.until(Accounts.logIn("手机新友", "phone-pw")::isFinishing));
		// The phone number also works as a log-in name, and the global username becomes the
		// registered name.
		assertTrue(Await.until(Accounts.logIn(MOBILE, "phone-pw")::isFinishing));
		assertEquals("手机新友", AppApplication.username);
	}
}
