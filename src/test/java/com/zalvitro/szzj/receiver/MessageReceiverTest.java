/*
 * Tests the app's push receiver by broadcasting the push service's message action with a JSON
 * payload. push() moves the main looper clock on, broadcasts and runs queued work. It then picks
 * the notification with the expected title and checks its channel, its text and that its tap
 * intent is immutable. A registered task based on MainContentActivity makes the app count as
 * running, so a tap opens the main screen with the typed screen above it. Otherwise a tap opens
 * Welcome carrying the push as pushData, which the last test follows through to the typed screen.
 */
package com.zalvitro.szzj.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.Welcome;
import com.zalvitro.szzj.activity.ChatActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.NewPageActivity;
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.activity.SystemNotifyActivity;
import com.zalvitro.szzj.activity.ZhuantiActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** An XG text message becomes a notification whose tap opens the screen of the message's type. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The push service delivers a text message; the newest notification is returned. */
	private Notification push(String type, String additional) {
		Intent message = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
		// type picks the screen, additional carries its id (a name and uid for chat) and touid a
		// user id; title and content end with the type so push() can find this notification by its
		// title.
		message.putExtra("content", "{\"type\":\"" + type + "\",\"content\":\"内容" + type + "\",\"title\":\"标题"
				+ type + "\",\"additional\":\"" + additional + "\",\"touid\":\"3\"}");
		// Each notification's id is the time it came at.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		app.sendBroadcast(message);
		// Runs the work the broadcast queued on the main thread, so the notification exists before
		// the manager is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			// Keeps the last match, so when one type is pushed twice the later notification is
			// returned.
			notification = ("标题" + type).equals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString()) ? shown : notification;
		}
		// The channel must exist in the manager; on Android 8 and later a notification naming an
		// unknown channel is not shown.
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		// A missing tap intent is allowed here, because the unknown type tested below has none.
		assertTrue(notification.contentIntent == null || shadowOf(notification.contentIntent).isImmutable());
		assertEquals("内容" + type, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return notification;
	}

	@Test
	public void whileTheAppIsNotRunningATapOpensTheSplashWithThePush() {
		// No running task is registered, so the tap is a single intent to the splash screen.
		Intent tap = shadowOf(push("1", "107").contentIntent).getSavedIntent();

		assertEquals(Welcome.class.getName(), tap.getComponent().getClassName());
		assertEquals(Arrays.asList("1", "内容1", "标题1", "107", "3"), tap.getStringArrayListExtra("pushData"));
	}

	@Test
	public void whileTheAppRunsATapOpensTheScreenOfEachTypeAboveTheMainScreen() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainContentActivity.class);
		// With this task registered, the asserts below expect the running-app path.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// Each row gives the type, the expected screen and the extra that must carry the
		// additional value 107; types 13 to 15 also open DefaultPageActivity.
		Object[][] types = {{"1", DefaultPageActivity.class, "tid"}, {"2", NewPageActivity.class, "tid"},
				{"3", PicsItemActivity.class, "cid"}, {"4", ZhuantiActivity.class, "cid"},
				{"13", DefaultPageActivity.class, "tid"}, {"14", DefaultPageActivity.class, "tid"}, {"15", DefaultPageActivity.class, "tid"}};
		for (Object[] type : types) {
			// Two saved intents, [0] the main screen under [1] the target, so backing out of the
			// target lands on the main screen.
			Intent[] tap = shadowOf(push((String) type[0], "107").contentIntent).getSavedIntents();
			assertEquals(MainContentActivity.class.getName(), tap[0].getComponent().getClassName());
			assertEquals(((Class<?>) type[1]).getName(), tap[1].getComponent().getClassName());
			assertEquals("107", tap[1].getStringExtra((String) type[2]));
		}
		assertEquals(SystemNotifyActivity.class.getName(), shadowOf(push("5", "").contentIntent).getSavedIntents()[1].getComponent().getClassName());
		// The asserts expect the additional value 李四+4 to be split at the plus into username 李四
		// and touid 4, not the JSON touid 3.
		Intent chat = shadowOf(push("6", "李四+4").contentIntent).getSavedIntents()[1];
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("4", chat.getStringExtra("touid"));
		assertEquals("李四", chat.getStringExtra("username"));
		Intent fans = shadowOf(push("10", "").contentIntent).getSavedIntents()[1];
		assertEquals(ListenActivity.class.getName(), fans.getComponent().getClassName());
		assertNotNull(fans.getStringExtra("url"));
		// A type the app does not know still shows, but its tap opens nothing.
		assertNull(push("99", "").contentIntent);
	}

	@Test
	public void whileTheAppRunsAnOlderNotificationStillOpensItsPageAfterANewerOne() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainContentActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		Notification older = push("1", "107");
		push("1", "108");

		// A newer push of the same type must not cancel the older notification's PendingIntent, so
		// both stay tappable.
		assertFalse(shadowOf(older.contentIntent).isCanceled());
	}

	/** The next screen the given one starts once the server has answered and its timers have run. */
	private static Intent next(Activity activity) {
		// The condition only peeks, so getNextStartedActivity below still returns the same intent.
		assertTrue(Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startedFromAPushTheSplashHandsItToTheMainScreenWhichOpensTheScreenOfItsType() {
		Intent tap = shadowOf(push("1", "107").contentIntent).getSavedIntent();
		Intent home = next(Robolectric.buildActivity(Welcome.class, tap).setup().get());
		assertEquals(MainContentActivity.class.getName(), home.getComponent().getClassName());
		Intent thread = next(Robolectric.buildActivity(MainContentActivity.class, home).setup().get());
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("107", thread.getStringExtra("tid"));

		// Each row gives the type, the additional value, the expected screen, the extra key and
		// its expected value; a null key skips the extra check.
		Object[][] types = {{"2", "107", NewPageActivity.class, "tid", "107"}, {"3", "5", PicsItemActivity.class, "cid", "5"},
				{"4", "6", ZhuantiActivity.class, "cid", "6"}, {"5", "", SystemNotifyActivity.class, null, null},
				{"6", "李四+4", ChatActivity.class, "touid", "4"}, {"13", "107", DefaultPageActivity.class, "tid", "107"},
				{"10", "", ListenActivity.class, null, null}};
		for (Object[] type : types) {
			// The same home intent is reused with its pushData overwritten, so each new main
			// screen sees only one push, with touid 3.
			home.putStringArrayListExtra("pushData", new ArrayList<>(Arrays.asList((String) type[0], "内容", "标题", (String) type[1], "3")));
			Intent opened = next(Robolectric.buildActivity(MainContentActivity.class, home).setup().get());
			assertEquals(((Class<?>) type[2]).getName(), opened.getComponent().getClassName());
			assertEquals(type[4], type[3] == null ? null : opened.getStringExtra((String) type[3]));
		}
	}
}
