/*
 * Exercises JoinActivity, the sign-up form for an event thread, and CancelSignupActivity against
 * the server. The "applied" count label is the evidence that the server recorded each change. join
 * builds the form for a tid with the logged-in uid and waits until that count has loaded. An
 * account with a phone never sees the code row, while an account without one must request a code
 * and enter it.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A thread's event: signing up (with the phone code when the account has no phone) and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

	/** The sign-up form as a thread opens it for its event. */
	private static JoinActivity join(String tid) {
		Intent intent = new Intent(AppApplication.getApp(), JoinActivity.class).putExtra("tid", tid).putExtra("uid", AppApplication.uid);
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
		// applied returns -1 until the label has its loaded form, so this waits for the server's
		// count.
		assertTrue(Await.until(() -> applied(join) >= 0));
		return join;
	}

	private static int applied(JoinActivity join) {
		String text = ((TextView) join.findViewById(R.id.tv_joinactivity_applycount)).getText().toString();
		// For the label "已申请\n5", substring(4) skips the three characters and the newline and
		// gives 5; any other text gives -1.
		return text.startsWith("已申请\n") ? Integer.parseInt(text.substring(4)) : -1;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void anAccountWithAPhoneSignsUpOnceEveryShownFieldIsFilled() {
		Accounts.logInZhangsan();
		JoinActivity join = join("107");
		int before = applied(join);
		// With a phone on the account the code row stays hidden, and the QQ row is shown and
		// required.
		assertEquals(View.GONE, join.findViewById(R.id.ll_jionactivity_code).getVisibility());
		assertEquals(View.VISIBLE, join.findViewById(R.id.ll_item_qq).getVisibility());
		// The real name is pre-filled from the account.
		assertEquals("张三", ((EditText) join.findViewById(R.id.et_item_realname)).getText().toString());

		// QQ is still empty, so the submit is refused locally.
		join.findViewById(R.id.tv_joinactivity_confirm).performClick();
		assertEquals("请填写完所有的信息！", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_item_qq, "10001");
		join.findViewById(R.id.tv_joinactivity_confirm).performClick();
		assertTrue(Await.until(join::isFinishing));
		// On success the form finishes with result code 1 for its caller.
		assertEquals(1, shadowOf(join).getResultCode());
		assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// A fresh form reloads the count, which must be one higher.
		assertEquals(before + 1, applied(join("107")));
	}

	@Test
	public void anAccountWithoutAPhoneSignsUpWithTheCodeTheServerTexts() {
		// logIn returns the LoginActivity, and its finishing means the account switch is complete.
		assertTrue(Await.until(Accounts.logIn("zhaoliu", "zhaoliu-60")::isFinishing));
		JoinActivity join = join("107");
		assertEquals(View.VISIBLE, join.findViewById(R.id.ll_jionactivity_code).getVisibility());
		type(join, R.id.et_item_realname, "赵六");
		type(join, R.id.et_item_mobile, "13900000060");
		type(join, R.id.et_item_qq, "10060");
		type(join, R.id.et_joinactivity_phonenumber, "13900000060");
		join.findViewById(R.id.tv_joinactivity_getcode).performClick();
		// String.valueOf turns a missing toast into "null", so the contains check cannot throw
		// while waiting.
		assertTrue(Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("5分钟后验证码失效")));
		// The toast states the code and the number; group 1 captures the digits of the code.
		Matcher code = Pattern.compile("验证码(\\d+)已发送至13900000060").matcher(ShadowToast.getTextOfLatestToast());
		assertTrue(code.find());
		// The get-code button stays disabled after a send.
		assertFalse(join.findViewById(R.id.tv_joinactivity_getcode).isEnabled());

		// A wrong code is refused by the server and the form stays open.
		type(join, R.id.et_joinactivity_code, "1");
		join.findViewById(R.id.tv_joinactivity_confirm).performClick();
		assertTrue(Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(join, R.id.et_joinactivity_code, code.group(1));
		join.findViewById(R.id.tv_joinactivity_confirm).performClick();
		assertTrue(Await.until(join::isFinishing));
		assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingASignUpTakesItOffTheEvent() {
		Accounts.logInZhangsan();
		int before = applied(join("140"));
		// Cancelling takes the thread's tid and an applyid extra.
		Intent intent = new Intent(AppApplication.getApp(), CancelSignupActivity.class).putExtra("tid", "140").putExtra("applyid", "1");
		CancelSignupActivity cancel = Robolectric.buildActivity(CancelSignupActivity.class, intent).setup().get();
		type(cancel, R.id.et_cancel_message, "那天要加班");
		// The title's right-hand word submits the cancellation with the typed reason.
		cancel.findViewById(R.id.title_right_word).performClick();
		assertTrue(Await.until(cancel::isFinishing));
		assertEquals(1, shadowOf(cancel).getResultCode());
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		// The count on a freshly opened form must have dropped by one.
		assertEquals(before - 1, applied(join("140")));
	}
}
