/*
 * Fills the registration form twice. The first attempt has a mismatched confirmation and must be
 * refused on the spot; the second is correct. After registering, a login with the new account must
 * store a profile whose gender is "2", from the female button.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older registration form (nothing opens it; started by its own intent). */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	private static void type(RegistActivity regist, int id, String text) {
		((EditText) regist.findViewById(id)).setText(text);
	}

	@Test
	public void aNewAccountIsRegisteredWithItsSexAndCanLogIn() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.et_account, "mail");
		type(regist, R.id.et_password, "mail-pw");
		type(regist, R.id.et_password_again, "mail-px");
		type(regist, R.id.et_phone, "13912340001");
		type(regist, R.id.et_email, "mail@forum.example");
		regist.findViewById(R.id.rb_female).performClick();
		regist.findViewById(R.id.cb_agree).performClick();

		regist.findViewById(R.id.bt_regist).performClick();
		// The mismatch is caught before any request, so the toast is read without waiting.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(regist.isFinishing());

		type(regist, R.id.et_password_again, "mail-pw");
		regist.findViewById(R.id.bt_regist).performClick();
		// Finishing and the success toast both follow the server's answer, hence the waits.
		assertTrue(Await.until(regist::isFinishing));
		assertTrue(Await.until(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
		// The new credentials must log in. The profile is read from the currentAccount preference
		// once the login screen finishes.
		LoginActivity login = Accounts.logIn("mail", "mail-pw");
		assertTrue(Await.until(login::isFinishing));
		String saved = login.getSharedPreferences("currentAccount", 0).getString("currentAccount", "");
		assertEquals("2", GsonUtils.json2Bean(saved, LoginBean.class).userinfo.gender);
	}
}
