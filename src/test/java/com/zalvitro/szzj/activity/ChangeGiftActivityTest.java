/*
 * Drives the gift-shop screens through Robolectric against the server, from the shop list to a
 * gift's detail screen and on to the redeem form. Each test starts logged in through the @Before
 * hook. redeemForm chains the screens by building each activity from the intent the one before it
 * started. The redeem test changes server state (coin balance and redemption count), so it logs in
 * again to refresh the balance before comparing.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChangeGiftBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The gift shop: hot gifts and categories, a gift's detail, and redeeming it for coins. */
@RunWith(RobolectricTestRunner.class)
public class ChangeGiftActivityTest {

	/**
	 * Runs before every test so AppApplication holds a logged-in account, which the coin label and
	 * the form's name field read.
	 */
	@Before
	public void loggedIn() {
		Accounts.logInZhangsan();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Removes every non-digit and parses what is left, so a label like "共12件" gives 12; a label
	 * with no digits throws NumberFormatException.
	 */
	private static int number(String text) {
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}

	/**
	 * Positions are raw list positions: the list counts one row before the gifts, so position 1 is
	 * the first gift.
	 */
	private static ChangeGiftBean.Datas gift(ListView list, int position) {
		return (ChangeGiftBean.Datas) list.getAdapter().getItem(position);
	}

	@Test
	public void theShopListsGiftsByCategoryAndARowOpensItsDetail() {
		ChangeGiftActivity shop = Robolectric.buildActivity(ChangeGiftActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.lv_item_news)).getRefreshableView();
		ViewPager categories = (ViewPager) shop.findViewById(R.id.vp_changecategray);
		// Both loads are asynchronous: the gift rows and the category pager's adapter must arrive
		// before anything is clicked.
		assertTrue(Await.until(() -> list.getAdapter().getCount() > 4 && categories.getAdapter() != null));
		assertEquals("泡泡青礼盒", gift(list, 1).name);
		assertEquals(AppApplication.scval + "金币", text(shop, R.id.tv_changegift_coins));

		((GridView) categories.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		// That category holds exactly two gifts: one leading row, plus two gifts, plus the
		// footers.
		assertTrue(Await.until(() -> list.getAdapter().getCount() == 1 + 2 + list.getFooterViewsCount()));
		assertEquals("本地社区保温杯", gift(list, 1).name);
		assertEquals("电影票", gift(list, 2).name);

		// A sold-out gift shows this toast instead of opening its detail.
		list.performItemClick(null, 2, 0);
		assertEquals("您来晚了,该礼品已被兑完！\n记得下次来早点哦...", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(ChangeGiftActivity2.class.getName(), detail.getComponent().getClassName());
		// The gift id travels as a String extra.
		assertEquals("1", detail.getStringExtra("gift"));
	}

	/** The redeem form as the gift's detail screen opens it. */
	private static ChangeGIftActivity3 redeemForm(String gift) {
		Intent intent = new Intent(AppApplication.getApp(), ChangeGiftActivity2.class).putExtra("gift", gift);
		ChangeGiftActivity2 detail = Robolectric.buildActivity(ChangeGiftActivity2.class, intent).setup().get();
		// The detail's list adapter is set only once the gift has loaded, and the redeem button is
		// clicked only after that.
		assertTrue(Await.until(() -> ((ListView) detail.findViewById(R.id.lv_changegift2)).getAdapter() != null));
		detail.findViewById(R.id.tv_changegift2).performClick();
		ChangeGIftActivity3 form = Robolectric.buildActivity(ChangeGIftActivity3.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The name field fills in asynchronously, so a non-empty name is the sign that the form is
		// ready.
		assertTrue(Await.until(() -> !text(form, R.id.tv_changegift3_name).isEmpty()));
		return form;
	}

	@Test
	public void theDetailShowsTheGiftAndTooFewCoinsAreRefused() {
		// Gift "3" costs 99999 coins, more than the account holds, so the confirm step must be
		// refused.
		Intent intent = new Intent(AppApplication.getApp(), ChangeGiftActivity2.class).putExtra("gift", "3");
		ChangeGiftActivity2 detail = Robolectric.buildActivity(ChangeGiftActivity2.class, intent).setup().get();
		ListView about = (ListView) detail.findViewById(R.id.lv_changegift2);
		assertTrue(Await.until(() -> "平板电脑".equals(text(detail, R.id.title_text))));
		assertEquals("金币99999", text(detail, R.id.tv_changegift2_coins));
		// Row 1 of the detail list holds the description, prefixed with "礼品详情:\n".
		assertEquals("礼品详情:\n10英寸，64G", ((TextView) about.getAdapter().getView(1, null, about)
				.findViewById(R.id.tv_itemchangegift2_text)).getText().toString());

		ChangeGIftActivity3 form = redeemForm("3");
		assertEquals("平板电脑", text(form, R.id.tv_changegift3_title));
		assertEquals("张三", text(form, R.id.tv_changegift3_name));
		form.findViewById(R.id.tv_changegift3_confirm).performClick();
		assertEquals("您的积分不够", ShadowToast.getTextOfLatestToast());
		// A refused redeem starts no activity.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void redeemingTakesTheGiftsCoinsAndCountsTheRedemption() {
		// The balance before redeeming; it is compared after the new log-in.
		int coins = Integer.parseInt(AppApplication.scval);
		ChangeGIftActivity3 form = redeemForm("2");
		int sold = number(text(form, R.id.tv_changegift3_changenumber));
		// The address row opens a dialog whose only view is an EditText, and its positive button
		// copies that text into the address label.
		form.findViewById(R.id.rl_address).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("本市文峰塔街1号");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Await.until(() -> "本市文峰塔街1号".equals(text(form, R.id.tv_changegift3_address))));

		form.findViewById(R.id.tv_changegift3_confirm).performClick();
		// A successful redeem finishes the form, toasts, and returns to the shop.
		assertTrue(Await.until(form::isFinishing));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ChangeGiftActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Logging in again reloads AppApplication.scval from the server; gift "2" costs 10 coins,
		// so the balance must drop by exactly 10.
		Accounts.logInZhangsan();
		assertEquals(coins - 10, Integer.parseInt(AppApplication.scval));
		ChangeGIftActivity3 again = redeemForm("2");
		// A fresh form shows the server's count, which has risen by one.
		assertEquals(sold + 1, number(text(again, R.id.tv_changegift3_changenumber)));
		again.findViewById(R.id.tv_changegift3_confirm).performClick();
		// A second redeem of the same gift hits the one-per-person limit and leaves the form open.
		assertTrue(Await.toasted("此礼品每人限领1份"));
		assertFalse(again.isFinishing());
	}
}
