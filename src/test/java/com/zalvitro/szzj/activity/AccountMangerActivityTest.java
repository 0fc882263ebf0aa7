/*
 * Checks the account manager screen after two accounts, zhangsan and then 李四, have logged in. 李四
 * is current, and the open marker shows on that row. A normal click on another row switches to it,
 * and a click on the current row logs out. In edit mode, reached through the title's right button,
 * a click removes the row's account instead. The last test unbinds QQ through the dialog twice,
 * expecting success and then the error toast.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved accounts (each one logged in before) and the platform bindings of the current one. */
@RunWith(RobolectricTestRunner.class)
public class AccountMangerActivityTest {

	/**
	 * The preference holds the current account as JSON text, or "" when nobody is logged in.
	 */
	private static String current(Context context) {
		return context.getSharedPreferences("currentAccount", 0).getString("currentAccount", "");
	}

	/** The row of the list at position, as the list shows it now. */
	private static View row(ListView list, int position) {
		// populateItems builds the row views from the adapter's current contents, so each read
		// sees the list as it stands after the last change.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	@Test
	public void switchesLogsOutRemovesAndAddsSavedAccounts() {
		Accounts.logInZhangsan();
		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		AccountMangerActivity manager = Robolectric.buildActivity(AccountMangerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.lv_uers);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("zhangsan", ((TextView) row(list, 0).findViewById(R.id.tv_username)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_login_open).getVisibility());

		// zhangsan is not current, so this click switches to him, and the marker moves to row 0.
		click(list, 0);
		assertTrue(current(manager).contains("\"username\":\"zhangsan\""));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_login_open).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_login_open).getVisibility());

		// Clicking the row that is already current logs out, clearing the preference and the
		// static uid.
		click(list, 0);
		assertEquals("", current(manager));
		assertNull(AppApplication.uid);

		manager.findViewById(R.id.title_right_word).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("完成", ((TextView) manager.findViewById(R.id.title_right_word)).getText().toString());
		// In edit mode, a click on row 1 removes 李四, both from the list and from the saved
		// userinfo.
		click(list, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(manager.getSharedPreferences("login", 0).getString("userinfo", "").contains("李四"));

		manager.findViewById(R.id.rl_setting_add_new_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingAnotherAccountKeepsTheUserLoggedInAndDeletedAccountsStayDeleted() {
		Accounts.logInZhangsan();
		assertTrue(Await.until(Accounts.logIn("李四", "lisi-7f31")::isFinishing));
		String lisi = AppApplication.uid;
		AccountMangerActivity manager = Robolectric.buildActivity(AccountMangerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.lv_uers);
		manager.findViewById(R.id.title_right_word).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// In edit mode, removing zhangsan, who is not current, must leave 李四 logged in.
		click(list, 0);
		assertEquals(lisi, AppApplication.uid);
		click(list, 0);
		// Once both accounts are removed, the saved userinfo must be empty after every ___ is
		// stripped from it.
		assertEquals("", manager.getSharedPreferences("login", 0).getString("userinfo", "").replace("___", ""));
	}

	private static void unbindQq(AccountMangerActivity manager, String password) {
		manager.findViewById(R.id.rl_setting_qq).performClick();
		// The dialog's title names the current user, and its view is the password field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消zhangsan的绑定", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void unbindsTheCurrentAccountsQq() {
		Accounts.logInZhangsan();
		AccountMangerActivity manager = Robolectric.buildActivity(AccountMangerActivity.class).setup().get();

		unbindQq(manager, "123456");
		assertTrue(Await.until(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		// The same request again must fail, because the first call already removed the binding.
		unbindQq(manager, "123456");
		assertTrue(Await.until(() -> "密码错误或该账号未绑定".equals(ShadowToast.getTextOfLatestToast())));
	}
}
