/*
 * Receives callbacks from the push SDK and turns each text push into a system notification.
 * onTextMessage parses the JSON payload through processContent into a fixed five-slot list, then
 * picks the tap action from the type slot. If isRunning finds a task of this app, the tap opens a
 * two-activity stack topped by the type's screen. Otherwise, the tap opens Welcome with the whole
 * list. The other callbacks only log or do nothing.
 */
package com.zalvitro.szzj.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Welcome;
import com.zalvitro.szzj.activity.ChatActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.NewPageActivity;
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.activity.SystemNotifyActivity;
import com.zalvitro.szzj.activity.ZhuantiActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.NotificationBean;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * Application instance taken when the receiver is constructed; the type 10 branch fetches it
	 * again before use.
	 */
	private AppApplication app = AppApplication.getApp();

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
		System.out.println("onDeleteTagResult");
	}

	@Override
	public void onNotifactionClickedResult(Context arg0,
			XGPushClickedResult arg1) {
		System.out.println("点击通知");
		// The custom content is only printed here; what a tap opens is fixed earlier by the
		// PendingIntent built in onTextMessage.
		String content = arg1.getCustomContent();

		System.out.println("content=" + content);

	}

	@Override
	public void onNotifactionShowedResult(Context arg0,
			XGPushShowedResult arg1) {
		System.out.println("onNotifactionShowedResult");
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {
		System.out.println("onRegisterResult");
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String contents = message.getContent();
		System.out.println("onTextMessageonTextMessageonTextMessage contents:"
				+ contents);

		// processContent returns an empty list when the JSON cannot be parsed, and such a push
		// is dropped here; the layout is [type,
		// content, title, additional, touid].
		ArrayList<String> list = (ArrayList<String>) processContent(contents);
		if (list.isEmpty()) {
			return;
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_icon,
				list.get(1), 0);
		// Replaces the defaults with sound only, so no default vibration or lights are requested.
		notification.defaults = Notification.DEFAULT_SOUND;

		PendingIntent pt = null;
		Random r = new Random();

		// The branch is chosen when the push arrives, not when it is tapped. A running app gets a
		// direct target screen; otherwise routing is left to Welcome.
		if (isRunning(context)) {

			// Types 1 and 2 pass the additional slot as "tid", and types 3 and 4 pass it as "cid".
			// A type that matches no branch leaves pt null, so the notification is posted without
			// a content intent.
			if (list.get(0).equals("1")) {
				// 新闻
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent(context,
						DefaultPageActivity.class);
				editIntent.putExtra("tid", list.get(3));
				// Both activities are launched on tap with the main screen beneath the target, so
				// Back from the target lands on MainContentActivity. REORDER_TO_FRONT brings an
				// existing main instance forward instead of stacking a new one.
				Intent[] actvities = { contentIntent, editIntent };

				// A random request code keeps each PendingIntent of types 1 to 4 apart, so
				// FLAG_CANCEL_CURRENT does not void the one held by an older notification,
				// barring a rare collision.
				pt = PendingIntent.getActivities(context, r.nextInt(), actvities,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("2")) {
				// 社区帖子
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent(context, NewPageActivity.class);
				editIntent.putExtra("tid", list.get(3));
				Intent[] actvities = { contentIntent, editIntent };

				pt = PendingIntent.getActivities(context, r.nextInt(), actvities,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("3")) {
				// 图片
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent(context, PicsItemActivity.class);
				editIntent.putExtra("cid", list.get(3));
				Intent[] actvities = { contentIntent, editIntent };
				// Same two-activity stack as types 1 and 2, but the target reads the id from
				// "cid".
				pt = PendingIntent.getActivities(context, r.nextInt(), actvities,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("4")) {
				// 专题
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent(context, ZhuantiActivity.class);
				editIntent.putExtra("cid", list.get(3));
				Intent[] actvities = { contentIntent, editIntent };
				pt = PendingIntent.getActivities(context, r.nextInt(), actvities,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("5")) {
				// 通知
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent();
				editIntent.setAction("SYSTEM_NOTIFY");
				// The SYSTEM_NOTIFY broadcast goes out as soon as the push arrives, while the
				// intent carries only its action. The same Intent object is then turned into the
				// activity target for the tap.
				context.sendBroadcast(editIntent);

				editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				editIntent.setClass(context, SystemNotifyActivity.class);

				Intent[] actvities = { contentIntent, editIntent };
				pt = PendingIntent.getActivities(context, r.nextInt(),
						actvities, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("6")) {
				// 私信
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent();
				editIntent.setAction("SIXIN");
				// As with type 5, the SIXIN broadcast is sent on arrival, before the flags, extras
				// and class are set on this intent.
				context.sendBroadcast(editIntent);
				editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// 附加内容格式为 "用户名+uid"
				int s = list.get(3).indexOf("+");
				// Splits at the first "+". For "user+42", s is 4, so touid is "42" and username is
				// "user".
				editIntent.putExtra("touid",
						list.get(3).substring(s + 1));
				editIntent.putExtra("username",
						list.get(3).substring(0, s));
				editIntent.setClass(context, ChatActivity.class);

				Intent[] actvities = { contentIntent, editIntent };
				pt = PendingIntent.getActivities(context, r.nextInt(),
						actvities, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else if (list.get(0).equals("13") || list.get(0).equals("14")
					|| list.get(0).equals("15")) {
				// 评论
				System.out
						.println(" list.get(3) list.get(3) list.get(3):"
								+ list.get(3));
				if(isRunning(context)){
					System.out.println("没关闭");
					Intent contentIntent = new Intent(context,
							MainContentActivity.class);
					contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Intent editIntent = new Intent();
					editIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					editIntent.setClass(context, DefaultPageActivity.class);
					// Comment types 13, 14 and 15 all open DefaultPageActivity with the additional
					// slot as "tid", like news.
					editIntent.putExtra("tid", list.get(3));
					Intent[] actvities = { contentIntent, editIntent };
					pt = PendingIntent.getActivities(context, r.nextInt(),
							actvities, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}

			} else if (list.get(0).equals("10")) {
				// 听天下，听松你
				Intent contentIntent = new Intent(context,
						MainContentActivity.class);
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Intent editIntent = new Intent();
				editIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				editIntent.setClass(context, ListenActivity.class);
				app = AppApplication.getApp();
				String url;
				// When uid is empty, only the base URL and uid are joined. Otherwise, the same uid
				// is also sent as follow_status_uid.
				if (TextUtils.isEmpty(AppApplication.uid)) {
					url = Constants.userinfo_scrollview_url[4] + AppApplication.uid;
				} else {
					url = Constants.userinfo_scrollview_url[4]
							+ AppApplication.uid + "&follow_status_uid="
							+ AppApplication.uid;
				}
				editIntent.putExtra("url", url);

				Intent[] actvities = { contentIntent, editIntent };
				pt = PendingIntent.getActivities(context, r.nextInt(),
						actvities, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
		} else {
			// The tap may come from outside any app task, so NEW_TASK is needed to start Welcome.
			// RESET_TASK_IF_NEEDED lets the system reset an existing task for this launch.
			Intent wIntent = new Intent(context, Welcome.class);
			wIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle mBundle = new Bundle();
			mBundle.putStringArrayList("data",
					(ArrayList<String>) list);
			// The full list, in processContent's slot order, goes to Welcome as "pushData" so it
			// can route the push itself.
			wIntent.putStringArrayListExtra("pushData",
					(ArrayList<String>) list);
			// This PendingIntent is built with FLAG_IMMUTABLE only, unlike the running-app
			// branches, which also use FLAG_CANCEL_CURRENT.
			pt = PendingIntent.getActivity(context, r.nextInt(), wIntent, PendingIntent.FLAG_IMMUTABLE);

		}

		// The "push" channel must exist before a notification that names it is posted, so it is
		// created on every message before notify.
		nm.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
		// The builder is recovered from the legacy Notification so its icon, ticker and sound
		// defaults are kept. It then adds the channel, uses slot 2 as the title and slot 1 as the
		// text, and attaches the tap intent chosen above.
		notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("push").setContentTitle(list.get(2)).setContentText(list.get(1)).setContentIntent(pt).build();
		// Plain assignment replaces any flags the builder set, leaving only AUTO_CANCEL, so a tap
		// dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The millisecond clock cast to int keeps its low 32 bits. Pushes that arrive in different
		// milliseconds therefore get different ids and do not replace each other.
		nm.notify((int) System.currentTimeMillis(), notification);
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {

	}

	private NotificationBean processContentNew(String temp) {
		NotificationBean bean = GsonUtils.json2Bean(temp,
				NotificationBean.class);
		return bean;
	}

	/**
	 * Callers read the slots by position: 0 type, 1 content, 2 title, 3 additional, 4 touid. The
	 * list has five entries when parsing yields a bean, even if some are null, and none when it
	 * yields null.
	 */
	private List<String> processContent(String temp) {
		List<String> list = new ArrayList<String>();
		NotificationBean bean = GsonUtils.json2Bean(temp,
				NotificationBean.class);
		if (bean != null) {
			list.add(bean.type);
			list.add(bean.content);
			list.add(bean.title);
			list.add(bean.additional);
			list.add(bean.touid);
		}
		return list;
	}

	/**
	 * 根据Context，判断应用处于前台还是后台
	 * @param context
	 * @return
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn =
				am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();

		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 检查应用是否有任务在运行
	 * @param context
	 * @return
	 */
	private boolean isRunning(Context context){
		// Reports whether any recent task belongs to this app. onTextMessage uses it to choose
		// between a direct target and routing through Welcome.
		boolean bIsExist = false;
		Intent intent = new Intent(context,MainContentActivity.class);
		// If MainContentActivity cannot be resolved, no tasks are queried and the result is false.
		ComponentName cmpName = intent.resolveActivity(context.getPackageManager());

		if (cmpName != null){
			ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			// Only the ten most recent tasks are examined, so a task of this app further back is
			// not found.
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
			System.out.println("size=" + taskInfoList.size());
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList){
				System.out.println("classname="+taskInfo.baseActivity.getClassName());
				System.out.println("shortname="+taskInfo.baseActivity.getShortClassName());
				System.out.println("package="+taskInfo.baseActivity.getPackageName());

				// Only the base activity's package is compared, so any task rooted in this app
				// counts, whatever activity is on top.
				if (taskInfo.baseActivity.getPackageName().equals("com.zalvitro.szzj")){
					bIsExist = true;
					break;
				}
			}
		}
		return bIsExist;
	}

}
