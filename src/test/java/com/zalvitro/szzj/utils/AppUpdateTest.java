/*
 * Drives the settings screen's update check under Robolectric and checks both of its outcomes.
 * checkFromSettings builds SettingActivity and clicks its update row, which starts the check. The
 * first test expects a toast saying the installed version is current. The second lowers the
 * installed version and routes binding to a DownloadService binder whose callback records each
 * progress notification. It then confirms the dialog and waits for the progress screen to finish.
 * Last, it checks the final notification, the install intent, and the size of the downloaded file.
 */
package com.zalvitro.szzj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update from settings: the server's version, the APK download with its notification and progress screen. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	/**
	 * setup() runs the activity's full lifecycle before the click, so its views exist and its
	 * listeners are attached.
	 */
	private static void checkFromSettings() {
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_setting_update).performClick();
	}

	@Test
	public void theInstalledVersionIsTheServersLatest() {
		checkFromSettings();
		assertTrue(Await.until(() -> "您使用的是最新版本".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void anOlderVersionDownloadsTheServersApkShowingItsProgress() {
		Application app = RuntimeEnvironment.getApplication();
		// A versionName below the server's makes the check offer an update. The first test keeps
		// the package's own version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		// As Android does, binding hands over the binder that the service's onBind returns.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(null);
		// A bindService call from the app for this component then receives this same binder, so
		// the callback added below sees the download's results.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		List<Notification> notified = new ArrayList<>();
		// The notification is captured at each Integer result because all notifications must be
		// gone by the end, as checked below.
		binder.addCallback(result -> {
			if (result instanceof Integer) {
				notified.add(shadowOf(notifications).getNotification(0));
			}
		});

		checkFromSettings();
		assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationUpdateActivity progress = Robolectric.buildActivity(NotificationUpdateActivity.class).setup().get();

		// Completion is detected by the progress screen finishing itself. Its bar must then stand
		// at 100.
		assertTrue(Await.until(progress::isFinishing));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_update)).getProgress());
		Notification last = notified.get(notified.size() - 1);
		assertEquals(100, last.extras.getInt(Notification.EXTRA_PROGRESS));
		// The saved intent is the one wrapped by the notification's PendingIntent, so tapping the
		// notification must open the progress screen.
		Intent fromNotification = shadowOf(last.contentIntent).getSavedIntent();
		assertEquals(NotificationUpdateActivity.class.getName(), fromNotification.getComponent().getClassName());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals(install.getType(), app.getContentResolver().getType(install.getData()));
		// The file is found by the URI's last path segment under the external files directory. It
		// must be exactly as long as target/resources.ap_.
		assertEquals(new File("target/resources.ap_").length(), new File(app.getExternalFilesDir(null), install.getData().getLastPathSegment()).length());
	}
}
