/*
 * Runs the app's main content screen. onCreate enables the push agent, closes any open side menu,
 * builds the location client and bottom tab bar, starts a version check, and hands any push
 * payload in the launching intent to dealPush. Each onStart reads the stored login JSON to fill
 * uid and sid, registers for push, starts location and downloads the home page file again. The
 * first location fix stops the client and posts message 0 to handler, which sends the coordinates
 * with uid and sid. switchFragment swaps the content fragment and keeps the side menu and tab bar
 * in step.
 */
package com.zalvitro.szzj.mainAct.acitvity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.ChatActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.NewPageActivity;
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.activity.SystemNotifyActivity;
import com.zalvitro.szzj.activity.ZhuantiActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.DongtaiMainFragment;
import com.zalvitro.szzj.fragment.FaxianFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.OrderFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.RewardFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.fragment.XiaoxiFragment;
import com.zalvitro.szzj.mainAct.MainBaseActivity;
import com.zalvitro.szzj.utils.AppUpdate;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.UtilMethed;
import com.zalvitro.szzj.view.TabContainer;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

import widget.slidemenu.SlidingMenu;

/***中间内容页面**/
@SuppressLint("HandlerLeak")
public class MainContentActivity extends MainBaseActivity {

	/**
	 * Set in onCreate before super.onCreate, so it always points to the latest instance created.
	 */
	public static MainContentActivity staticmainCActivity;
	private TabContainer mTabContainer;
	// SlidingMenu
	public SlidingMenu slidingMenu;
	/**
	 * Fragment class now shown; switchFragment compares against it so picking the same class again
	 * does nothing.
	 */
	private Class<?> currentClass;
	/**
	 * Refilled on every onStart from the stored login JSON; getUid sets sid as a side effect. Both
	 * are pasted into the location URL as they are.
	 */
	String sid = null, uid = null;
	/**
	 * Version number handed to AppUpdate.hasNewVersion in onCreate.
	 */
	public static final int Curversion = 1;
	/**
	 * Raw JSON of the login response, read from the "currentAccount" key of the "currentAccount"
	 * preferences and parsed by getUid.
	 */
	private String currentAccount;			// 存放当前用户
	private SharedPreferences sp_currentAccount;
	// 百度地图定位
	public LocationClient mLocationClient = null;
	/**
	 * One listener instance is shared by the registration in onCreate and the unregister/register
	 * pair in onStart.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Coordinates of the last fix as decimal strings, also copied into AppApplication.
	 */
	private String longitude, latitude;
	private AppUpdate appUpdate;
	/**
	 * Used only by ReceiveMsg to delay the unread refresh by 500 ms.
	 */
	private Handler mhandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		System.out.println("创建住页面");
		// Android requires window features to be requested before any content is set, so this runs
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除自带的标题栏
		staticmainCActivity = this;
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		Log.i("enable", mPushAgent.isEnabled() + "");
		// 取消侧滑
		if (getResidesliderMenu().isMenuShowing() || getResidesliderMenu().isSecondaryMenuShowing()) {
			getResidesliderMenu().toggle();
		}
		setContentView(R.layout.maincontent_layout);
		// 存储用户信息
		sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);
		XGPushConfig.enableDebug(this,false);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// 判断新的版本
		 appUpdate = new AppUpdate(this);
		 // Compares Curversion with the server's version.
		 appUpdate.hasNewVersion(Curversion);
		// 测试token
		System.out.println("token is------->" + XGPushConfig.getToken(this));
		// 初始化底部栏
		mTabContainer = new TabContainer(this, null);
	
		mhandler = new Handler();
		// 处理启动时带入的推送信息
		if(getIntent().getStringArrayListExtra("pushData") != null){
			System.out.println("不空");
			ArrayList<String> list = getIntent().getStringArrayListExtra("pushData");
			dealPush(list);
		}
	}
	/**
	 * 显示推送内容
	 * @param list：第一项为推送类型，第四项为内容ID
	 */
	private void dealPush(ArrayList<String> list) {
		if (list.get(0).equals("1")) {
			Intent intent = null;
			intent = new Intent(this,
					DefaultPageActivity.class);
			intent.putExtra("tid", list.get(3));
			startActivity(intent);
			overridePendingTransition(
					R.anim.in_from_right,
					R.anim.out_to_left);	
		} else if (list.get(0).equals("2")) {
			Intent intent = null;
			intent = new Intent(this,
					NewPageActivity.class);
			intent.putExtra("tid", list.get(3));
			startActivity(intent);
			overridePendingTransition(
					R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (list.get(0).equals("3")) {
			Intent intent = null;
			intent = new Intent(this,
					PicsItemActivity.class);// 跳转组图详情
			intent.putExtra("cid", list.get(3));
			startActivity(intent);
			
		} else if (list.get(0).equals("4")) {
			Intent intent = null;
			intent = new Intent(this,
					ZhuantiActivity.class);// 跳转到ZhuantiActivity
			intent.putExtra("cid", list.get(3));
			startActivity(intent);
			
		} else if (list.get(0).equals("5")) {// 系统消息
			Intent intent = new Intent();
			// The broadcast carries only the action; the same intent then gets a flag and class
			// and starts SystemNotifyActivity.
			intent.setAction("SYSTEM_NOTIFY");
			sendBroadcast(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, SystemNotifyActivity.class);
			startActivity(intent);
		} else if (list.get(0).equals("6")) {
			Intent intent = new Intent();
			intent.setAction("SIXIN");
			sendBroadcast(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Item 3 must hold "name+uid". For example "alice+42" gives touid "42" and username
			// "alice".
			intent.putExtra("touid",list.get(3).substring((list.get(3)).indexOf("+") + 1));
			intent.putExtra("username",list.get(3).substring(0,(list.get(3)).indexOf("+")));
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
			// 13、14、15 跳转到主贴详情
		} else if (list.get(0).equals("13") || list.get(0).equals("14") || list.get(0).equals("15")) {
			Intent intent1 = new Intent();
			// Reorder-to-front brings an existing DefaultPageActivity forward instead of stacking
			// a new one.
			intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent1.setClass(this, DefaultPageActivity.class);
			intent1.putExtra("tid", list.get(3));
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else if (list.get(0).equals("10")) {
			// 直播，将id带入url,跳转到直播首页
			Intent listen_intent = new Intent();
			listen_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			listen_intent.setClass(this, ListenActivity.class);
			String listener_url; 
			AppApplication.getApp();
			// Both branches start from entry 4 of Constants.userinfo_scrollview_url. The non-empty
			// branch also adds follow_status_uid with the same uid.
			if (TextUtils.isEmpty(AppApplication.uid)) {
			listener_url = Constants.userinfo_scrollview_url[4]+ AppApplication.uid;
			} else {
			listener_url = Constants.userinfo_scrollview_url[4]+ AppApplication.uid + "&follow_status_uid=" + AppApplication.uid;
			}
			listen_intent.putExtra("url", listener_url);
			startActivity(listen_intent);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// 获取用户登录信息
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		// Cleared first so a logout between starts does not keep the old ids.
		uid = null;
		sid = null;
		if (!TextUtils.isEmpty(currentAccount)) {
		
			uid = getUid(currentAccount);
			if(!TextUtils.isEmpty(uid) && uid.length() == 1){
			// A one-character uid gets a leading zero, for example "7" becomes "07", before push
			// registration as the account.
			uid =  "0"+uid;
			}
			XGPushManager.registerPush(getApplicationContext(),uid);
		}
		Context context = getApplicationContext();
		// 客户端注册信鸽服务
		XGPushManager.registerPush(context);
		Intent intent = new Intent(context, XGPushService.class);
		context.startService(intent);
	
		// 初始化百度地图定位
		InitLocation();
		// Unregistering first keeps repeated onStart calls from stacking registrations, because
		// MyLocationListener unregisters itself after one fix.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		judgeNetWork();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
		// Makes later getIntent calls return the newest intent.
		setIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Time of the last back press that showed the toast.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Auto-repeat events of a held key are ignored. Other keys return false without calling
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			long secondTime = System.currentTimeMillis();
			// Trace: with firstTime 0, a press at 5000 ms gives a gap of 5000 > 1000, so the toast
			// shows and firstTime becomes 5000. A press at 5600 ms gives a gap of 600, so the app
			// finishes.
			if (secondTime - firstTime > 1000) { // 如果两次按键时间间隔大于1秒，则不退出
				Toast.makeText(this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { // 两次按键小于1秒时，退出应用
				
				UtilMethed.FinishCurrentProject(this);
			}
			return false;
		}
		return false;
	}
	private String getUid(String currentAccount){
		// Returns a uid only when code is "200" and userinfo.uid is non-null. sid is taken from
		// datas.sessionid on that same path; any other response yields null.
		LoginBean bean1 = GsonUtils.json2Bean(currentAccount, LoginBean.class);
		String uid = null;
		if (!bean1.code.equals("200")) {	
		} else {
			if(bean1.userinfo != null && bean1.userinfo.uid != null){
				 uid = bean1.userinfo.uid;
				 sid = bean1.datas.sessionid;
			}
		}
		return uid;
	}
	
	/**
	 * 有网络且存储卡可用时，重新下载首页文件
	 */
	private void judgeNetWork() {
		// Needs a network and mounted external storage, but the file is written under the internal
		// files directory.
		if (CommonUtils.isNetWorkConnected(MainContentActivity.this)&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 先检查文件夹是否存在，如果不存在则创建一个
				String dirName = getFilesDir()+ "/themes/";
				File path = new File(dirName);
				if (!path.exists()) {
					// mkdir creates only the last level, relying on getFilesDir() already
					// existing.
					path.mkdir();
				}
				String file_name = dirName + "index.html";
				String uri = Constants.INDEX;
				File file1 = new File(dirName, "index.html");
				if (file1.exists()) {
					// The old copy is deleted so the download writes a fresh file.
					file1.delete();	
				}
			HttpUtils httpUtils = new HttpUtils();
			// The two true flags are xUtils' auto-resume and auto-rename options. Both callbacks
			// are empty, so the download result is ignored.
			httpUtils.download(uri, file_name, true,  true, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
				}
				

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * 初始化地图定位参数：高精度定位模式，gcj02坐标系
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode returning gcj02 coordinates.
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02"); // 设置返回的定位结果坐标系
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips callbacks that arrive once the client has been stopped.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				AppApplication.getApp();
				AppApplication.latitude = latitude;
				AppApplication.longitude = longitude;
				// 只定位一次，拿到结果后停止并上报位置
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);
				handler.sendEmptyMessage(0);
			}
		}
		
	}

	// 切换菜单栏
	public void switchFragment(final Class<?> fragmentClazz) {
		if (!fragmentClazz.equals(currentClass)) {
			currentClass = fragmentClazz;
			leftmenuFrag.menuItemSelect(fragmentClazz);
			// The tab is cleared first. Only five classes select a named tab; the rest leave none
			// selected.
			if (mTabContainer != null)
				mTabContainer.selectedTab("");
			Fragment fragment = null;
			if (NewsFragment.class.equals(fragmentClazz)) {
				fragment = new NewsFragment();
				if (mTabContainer != null)
					mTabContainer.selectedTab("SHOUYE");
			} else if (OrderFragment.class.equals(fragmentClazz)) {
				fragment = new OrderFragment();
			} else if (PictureFragment.class.equals(fragmentClazz)) {
				fragment = new PictureFragment();
			} else if (BidFragment.class.equals(fragmentClazz)) {
				fragment = new BidFragment();
			} else if (RewardFragment.class.equals(fragmentClazz)) {
				fragment = new RewardFragment();
			} else if (ActivityFragment.class.equals(fragmentClazz)) {
				fragment = new ActivityFragment();
			} else if (VoteFragment.class.equals(fragmentClazz)) {
				fragment = new VoteFragment();
			} else if (PhotographFragment.class.equals(fragmentClazz)) {
				fragment = new PhotographFragment();
				if (mTabContainer != null)
					mTabContainer.selectedTab("SUISHOUPAI");
			} else if (DongtaiMainFragment.class.equals(fragmentClazz)) {
				fragment = new DongtaiMainFragment();
				if (mTabContainer != null)
					mTabContainer.selectedTab("DONGTAI");
			} else if (XiaoxiFragment.class.equals(fragmentClazz)) {
				fragment = new XiaoxiFragment();
				if (mTabContainer != null)
					mTabContainer.selectedTab("XIAOXI");
			} else if (FaxianFragment.class.equals(fragmentClazz)) {
				fragment = new FaxianFragment();
				if (mTabContainer != null)
					mTabContainer.selectedTab("FAXIAN");
			} else {
				try {
					// Other classes are built by reflection and need a public no-argument
					// constructor; if that fails, nothing is shown.
					fragment = (Fragment) fragmentClazz.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			// Replaces the content of R.id.activity_main, tags it with the class's simple name and
			// adds it to the back stack.
			getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, fragment, currentClass.getSimpleName()).addToBackStack("")
					.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		}
	}
	//发送位置
	private void sendLocation(){
		// Values are concatenated without URL encoding, and the response is ignored.
		String url = Constants.SEND_LOCATION + uid  + "&sid=" + sid + "&longitude=" + longitude + "&latitude=" + latitude;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, 
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
				
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}
	
		private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, posted by MyLocationListener, is handled.
			switch (msg.what) {
				case 0:
					sendLocation();
					break;
			}
		}
		
		};

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the XIAOXI unread badge on each resume.
		mTabContainer.setViewUnreadCounts("XIAOXI");
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onPositive(int dialogId) {
		super.onPositive(dialogId);
	
	}


	@Override
	protected void ReceiveMsg(final String msgfrom,final String nickname) {
		
		super.ReceiveMsg(msgfrom,nickname);
		if(mhandler != null){
			// After 500 ms this refreshes the XIAOXI badge and rebroadcasts the sender and
			// nickname as "broadcat.new.message".
			mhandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					System.out.println(".setViewUnreadCounts(TabContainer.TAB_NAME_XIAOXI);");
					mTabContainer.setViewUnreadCounts("XIAOXI");
					Intent intent = new Intent("broadcat.new.message");
					intent.putExtra("from", msgfrom);
					intent.putExtra("nickname", nickname);
					sendBroadcast(intent);
				}
				
			},500);
		}
	}
	
}
