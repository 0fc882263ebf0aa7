/*
 * Hosts the main screen. onCreate sets the layout, a side menu, a location client with its
 * listener and an update check. Each onStart reads the stored login JSON, registers for push with
 * or without an account id, starts the push service, requests a fresh location fix, downloads the
 * index page when online and refreshes the right menu. The first fix after a start is stored on
 * the application, the client is stopped, and message 0 to the handler uploads the fix with the
 * uid and sid that onStart derived. Back closes an open menu; otherwise it finishes only on a
 * second press within two seconds.
 */
package com.zalvitro.szzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import widget.slidemenu.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.AppUpdate;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.view.Menu;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity {

	public SlidingMenu slidingMenu;
	public Menu menu;
	/**
	 * Starts empty, so the first switchFragment call with any non-empty tag always replaces the
	 * content.
	 */
	private String currentTag = "";
	// 用于退出程序
	private long mExitTime;
	private AppUpdate appUpdate;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	
	String sid = null;
	//用户的id
	String uid = null;
	// -------定位信息----------
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private String latitude;
	private String longitude;
	
	public static final int Curversion = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This preferences file holds, under the key currentAccount, the login JSON that onStart
		// parses.
		sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);
		// 关闭信鸽调试模式
		XGPushConfig.enableDebug(this, false);
		// --------定位功能------------
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		menu = new Menu(this);
		slidingMenu = menu.initSlidingMenu();
		
		//--------更新APP--------
		appUpdate = new AppUpdate(this);
		appUpdate.hasNewVersion(Curversion);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// An empty default means no stored login, which leaves uid null and registers push without
		// an account.
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		// -----信鸽推送功能---------
		uid = null;
		sid = null;
		if( !TextUtils.isEmpty(currentAccount)){
			// getUid also fills sid from the same login response.
			uid = getUid(currentAccount);
			//信鸽的自定义account
			if( !TextUtils.isEmpty(uid) && uid.length() == 1 ){
				// A one-character id is padded with a zero, so "7" becomes "07".
				uid = "0" + uid;
			}
		}
		Context context = getApplicationContext();
		// uid is cleared at each onStart and set again only when an account exists.
		if( !TextUtils.isEmpty(uid)){
			XGPushManager.registerPush(context,uid,
					new XGIOperateCallback() {
						
						@Override
						public void onSuccess(Object data, int flag) {
							Log.d("XGToken", data+"");
						}
						
						@Override
						public void onFail(Object data, int errCode, String msg) {
							Log.d("XGToken", msg);
						}
					});
		}else{
			XGPushManager.registerPush(context,
					new XGIOperateCallback() {
						
						@Override
						public void onSuccess(Object data, int flag) {
							Log.d("XGToken", data+"");
						}
						
						@Override
						public void onFail(Object data, int errCode, String msg) {
							Log.d("XGToken", msg);
						}
					});
		}
		//开启信鸽的后台服务
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
		InitLocation();
			// onReceiveLocation removes the listener after the first fix, so it is added again
			// here to receive the fix that this start requests.
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
			//判断网络，如果网络连接的话，就把Html文件下载到应用自己的目录中
			judgeNetWork();
			// The right menu shows the account and its counts, as the sections refresh it on the main screen.
			menu.setRight();
			menu.setBroadCast();

	}
	
	/**
	 * 切换fragment
	 */
	public void switchFragment(Fragment fragment, String tag) {
		// Asking again for the tag already shown does nothing and adds no back stack entry.
		if (!currentTag.equals(tag)) {
			currentTag = tag;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_main, fragment, tag).addToBackStack("")
					.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			// Only the back key is handled here; all other keys go to the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The uid is returned only when the response code is "200" and both userinfo and its uid are
	 * non-null; otherwise it returns null and leaves sid as it was.
	 */
	private String getUid( String json ){
		String uid = null;
		LoginBean bean = GsonUtils.json2Bean(json, LoginBean.class);
		if( bean.code.equals("200")){//登录成功，才能获取用户uid
			if( bean.userinfo != null){
				if( bean.userinfo.uid != null){
					uid = bean.userinfo.uid;
					//服务器端sid
					sid = bean.datas.sessionid;
				}
			}
		}
		return uid;
	}
	
	/**
	 * Runs only with a network connection and mounted external storage; it deletes any earlier
	 * themes/index.html in the app's files directory before downloading a fresh copy there.
	 */
	private void judgeNetWork(){
		if( CommonUtils.isNetWorkConnected(this) ){//有网络连接的情况下
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//有存储卡的情况下
				File f = null;
				String path = getFilesDir()+"/themes/";
				File file = new File(path);
				if( !file.exists() ){
					file.mkdir();
				}
				path = path+"index.html";
				f = new File(getFilesDir()+"/themes/","index.html");
				//如果文件存在就把文件删除
				if( f.exists() ){
					f.delete();
				}
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.download(Constants.INDEX, path, true, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
			}
		}
	}
	
	/*
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
			// Acts only while the client is started, so callbacks after stop, or after onDestroy
			// cleared the field, are ignored.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				latitude = arg0.getLatitude() + "";
				longitude = arg0.getLongitude() + "";
				// Latitude is stored through the application instance and longitude through a
				// static field, so other screens can read the last fix.
				AppApplication.getApp().latitude = latitude;
				AppApplication.longitude = longitude;
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);
				
				//发送经度和纬度
				handler.sendEmptyMessage(0);
			}
		}

	}
	
	/**
	 * 初始化定位参数
	 */
	private void InitLocation() {
		// Called from onStart before the client is started, so each start uses high accuracy mode
		// and gcj02 coordinates.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("gcj02");//设置返回的坐标类型
		mLocationClient.setLocOption(option);
	}
	
	//上传用户位置
	private void sendLocation(){
		// The GET query appends uid, sid and the last fix's longitude and latitude to
		// SEND_LOCATION.
		String str = Constants.SEND_LOCATION + uid + "&sid=" + sid + "&longitude=" + longitude+ "&latitude=" + latitude;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, str, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("---上传用户位置成功-->>");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}

	@Override
	protected void onStop() {
		// onStop stops location updates, and the next onStart starts them again.
		mLocationClient.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The field is set to null so that a later location callback fails the listener's check.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient = null;
		super.onDestroy();
	}
	
	/**
	 * The side menus of the main screen a section is shown in: this old screen's own, or those of
	 * MainContentActivity, whose right menu is refreshed as the section starts.
	 */
	public static SlidingMenu slidingMenuOf(Activity activity) {
		if (activity instanceof MainActivity) {
			return ((MainActivity) activity).slidingMenu;
		}
		// Before returning the other screen's menu, this also refreshes that screen's right menu
		// and its broadcast setup.
		RightmenuFg.staticrightmenuFg.setRight();
		RightmenuFg.staticrightmenuFg.setBroadCast();
		return MainContentActivity.staticmainCActivity.getResidesliderMenu();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is posted only after a location fix, so sendLocation always uses the
			// coordinates just stored.
			if( msg.what == 0 ){
				sendLocation();
			}
		}
	};
	

}
