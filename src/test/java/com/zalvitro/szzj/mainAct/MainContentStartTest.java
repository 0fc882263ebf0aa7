/*
 * Starts MainContentActivity under Robolectric and checks the work it starts as it comes up: the
 * device location sent to the server's user record, push registration and the push service, the
 * version check and its dialog, and the page template written into the app's files. A further test
 * logs into chat, receives an image message and checks the notice it posts, the unread count on
 * the messages tab and the nickname it stores. Results that come from background work are polled
 * with Await.until.
 */
package com.zalvitro.szzj.mainAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.spHelper;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.message.PushAgent;
import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.chat.ChatMainActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.AppUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * What the main screen does as it starts: version check, location to the server, push sign-up,
 * the page template fetched into the app's own files.
 */
@RunWith(RobolectricTestRunner.class)
public class MainContentStartTest {

	@Test
	public void sendsTheLocationRegistersForPushAndFindsNoNewerVersion() {
		Accounts.logInZhangsan();
		Application app = RuntimeEnvironment.getApplication();
		// Location access is granted so the screen can read the last known fix set below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.69);
		// A random longitude makes this run's upload recognisable in the server record, since an
		// earlier run may have left a location there.
		here.setLongitude(113.38 + Math.random());
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();

		String longitude = String.valueOf(here.getLongitude());
		// Polls the user record for uid 3 until it contains the longitude exactly as
		// String.valueOf writes it.
		assertTrue(Await.until(() -> Server.get("http://bbs.forum.example/suizhouapp/info/userinfo.php?uid=3").toString().contains(longitude)));
		assertNotNull(XGPushConfig.getToken(main));
		assertTrue(PushAgent.getInstance(main).isEnabled());
		// The first service started is the push service.
		assertEquals(XGPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// No dialog means the installed version is not older than the server's.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The template is fetched in the background, so the test waits for a non-empty file under
		// themes.
		assertTrue(Await.until(() -> new File(app.getFilesDir(), "themes/index.html").length() > 0));
	}

	@Test
	public void anOlderInstalledVersionIsOfferedTheServersNewerOne() {
		Application app = RuntimeEnvironment.getApplication();
		// Marking the installed package as version 0.9 makes the server's version newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";

		Robolectric.buildActivity(MainContentActivity.class).setup();

		assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示", shadowOf(dialog).getTitle().toString());
		// The check stores the download address in AppUpdate.url for the update dialog to use.
		assertEquals("http://bbs.forum.example/download/szzj.apk", AppUpdate.url);
	}

	@Test
	public void aChatMessageShowsANoticeThatOpensTheChatsAndCountsOnTheMessagesTab() {
		// The callbacks are left empty; the wait below decides whether the chat login succeeded.
		EMChatManager.getInstance().login("3", "chat", new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String error) {
			}
		});
		assertTrue(Await.until(() -> "3".equals(EMChatManager.getInstance().getCurrentUser())));
		MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		EMMessage photo = new EMMessage(EMMessage.Type.IMAGE, "4");
		// The sender's nickname travels as a message attribute, and the notice and the stored user
		// info take it from there.
		photo.setAttribute("nickname", "李四");
		// The unread count is read before delivery, so the badge is checked against this count
		// plus one.
		int unread = EMChatManager.getInstance().getUnreadMsgsCount();

		EMChatManager.getInstance().receiveMessage(photo);

		// The messages tab is found by its "XIAOXI" tag, and its unread badge is read.
		TextView badge = (TextView) main.findViewById(R.id.layout_tab_container).findViewWithTag("XIAOXI").findViewById(R.id.item_main_tab_unread_count);
		assertTrue(Await.until(() -> String.valueOf(unread + 1).equals(badge.getText().toString())));
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Main screens that earlier tests left open still listen, and each posts the same notice too.
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertNotNull(manager.getNotificationChannel(notice.getChannelId()));
		assertEquals("李四", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// An image message is shown with fixed text instead of its content.
		assertEquals("有一张图片", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ChatMainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		// The nickname is saved under the sender's id 4 for later display.
		assertEquals("李四", spHelper.getUserInfor(main, "4"));
	}
}
