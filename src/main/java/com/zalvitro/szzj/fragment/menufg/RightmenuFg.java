/*
 * Drives the right-hand sliding menu: the user's avatar, name and counts, three server-configured
 * promo slots, a grid of shortcut functions and a settings link. onCreate takes the main activity
 * from a static on MainContentActivity and opens two preference files and an ACache, which
 * onCreateView then needs. InitRightView binds the views, sets the version, builds the grid from
 * the "functions" preference and loads the promo slots from cache or network. setRight fills uid,
 * username, sid and currentAccount from the saved login, and setBroadCast needs that uid to load
 * feed, following and follower counts. onClick and the grid's item listener read these shared
 * fields at tap time and route to other screens.
 */
package com.zalvitro.szzj.fragment.menufg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.AccountMangerActivity;
import com.zalvitro.szzj.activity.AddFunctionActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.InformationActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.activity.SettingActivity;
import com.zalvitro.szzj.activity.ShoucangActivity;
import com.zalvitro.szzj.activity.SousuoClassifyActivity;
import com.zalvitro.szzj.activity.TianqiActivity;
import com.zalvitro.szzj.activity.UserInfoActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.adapter.GridViewAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.RightAdsInfobean;
import com.zalvitro.szzj.fragment.DongtaiMainFragment;
import com.zalvitro.szzj.fragment.XiaoxiFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.NoScrollGridView;
import com.zalvitro.szzj.view.SousuoPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import widget.slidemenu.SlidingMenu;

/**右菜单界面*/
@SuppressLint("InflateParams")
public class RightmenuFg extends Fragment implements View.OnClickListener{
	/**登陆头像、登陆后可点击后进行设置*/
	private CircleImageView iv_login;
	/**登陆名字*/
	private TextView tv_login;
	/**账号管理*/
	private SharedPreferences sp,functions_sp;
	/**
	 * Taken from MainContentActivity's static in onCreate. It is the context for every Intent,
	 * preference, cache and package lookup here.
	 */
	private MainContentActivity mainContentActivity;
	private SousuoPopwindow popwindow;
	private AppApplication app;
	private NoScrollGridView gv_menu_function;
	private ImageView iv_menu_add;
	/**
	 * Holds raw JSON responses keyed by their request URL, for both the promo list and the count
	 * request.
	 */
	private ACache aCache;
	/**
	 * The mall, activity and game slots show entries 0, 1 and 2 of the promo list's datas, in that
	 * order.
	 */
	private TextView tv_mall,tv_activity,tv_game;
	private LinearLayout ll_activity,ll_game,ll_mall;
	/**
	 * Filled by processBroadCast with the feeds and following values from the count response.
	 */
	private TextView tv_broadcast_count,tv_listen_count;
	private LinearLayout ll_broadcast,ll_listen;
	/**
	 * Stays null if the main activity had no sliding menu when onCreate ran.
	 */
	private SlidingMenu resideslidemenu;
	/**
	 * uid, username, sid and currentAccount are set by setRight. The first three are nulled when
	 * no login is saved, and currentAccount is then the empty string.
	 */
	private String uid,username,currentAccount,sid,check;
	private TextView tv_listener_count,tv_setting,tv_version_name;
	private LinearLayout ll_listener;
	/**
	 * Points at the most recently created instance, because both newInstance and onCreate assign
	 * it.
	 */
	public static RightmenuFg staticrightmenuFg;
	/**
	 * The last parsed promo response. It stays null until proccessAdsdata runs, and until then
	 * onClick ignores taps on the three promo slots.
	 */
	private RightAdsInfobean rightAdsInfobean;
	private TextView tv_adurl_title_one_tv,tv_adurl_title_two_tv,tv_adurl_title_three_tv;
	
	/**获取RightmenuFg的实例*/
	public static RightmenuFg newInstance() {
		// Returns the same instance on every call. Because onCreate also reassigns the static, a
		// fragment recreated by the system replaces the one stored here.
		if(staticrightmenuFg == null){
			staticrightmenuFg = new RightmenuFg();
		}
		return staticrightmenuFg;
	}
	/**
	 * Reads versionName for the main activity's own package. If the lookup throws, it shows a
	 * toast and returns null, and the version label is then set to null.
	 */
	private String getVersionName() {
		PackageManager packageManager;
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		String version = null;
		try {
			packageManager = mainContentActivity.getPackageManager();
			packInfo = packageManager.getPackageInfo(mainContentActivity.getPackageName(),0);
			version = packInfo.versionName;
		} catch (Exception e) {
			ToastUtils.showToast(mainContentActivity, "获取应用版本号异常");
		}
		return version;
	}
	/**初始化rightmenu的头像、名字、动态、关注、粉丝数量*/
	private void InitRightView(View rmenufmview) {
		tv_mall = (TextView) rmenufmview.findViewById(R.id.tv_mall);
		tv_activity = (TextView) rmenufmview.findViewById(R.id.tv_activity);
		tv_game = (TextView) rmenufmview.findViewById(R.id.tv_game);
		iv_login = (CircleImageView) rmenufmview.findViewById(R.id.iv_login);
		tv_login = (TextView) rmenufmview.findViewById(R.id.rfmenu_usernameT);
		tv_broadcast_count = (TextView) rmenufmview.findViewById(R.id.tv_broadcast_count);
		tv_listen_count = (TextView) rmenufmview.findViewById(R.id.tv_listen_count);
		tv_listener_count = (TextView) rmenufmview.findViewById(R.id.tv_listener_count);
		ll_mall = (LinearLayout) rmenufmview.findViewById(R.id.ll_mall);
		ll_activity = (LinearLayout) rmenufmview.findViewById(R.id.ll_activity);
		ll_game = (LinearLayout) rmenufmview.findViewById(R.id.ll_game);
		gv_menu_function = (NoScrollGridView) rmenufmview.findViewById(R.id.gv_menu_function);
		tv_setting = (TextView) rmenufmview.findViewById(R.id.tv_setting);
		tv_version_name = (TextView) rmenufmview.findViewById(R.id.tv_version_name);
		ll_broadcast = (LinearLayout) rmenufmview.findViewById(R.id.ll_broadcast);
		ll_listen = (LinearLayout) rmenufmview.findViewById(R.id.ll_listen);
		ll_listener = (LinearLayout) rmenufmview.findViewById(R.id.ll_listener);
		tv_adurl_title_one_tv = (TextView) rmenufmview.findViewById(R.id.tv_adurl_title_one_tv);
		tv_adurl_title_two_tv = (TextView) rmenufmview.findViewById(R.id.tv_adurl_title_two_tv);
		tv_adurl_title_three_tv = (TextView) rmenufmview.findViewById(R.id.tv_adurl_title_three_tv);
		//设置版本名字
		tv_version_name.setText(getVersionName());
		// Every tappable view uses this fragment as its listener, and onClick tells them apart by
		// view id.
		iv_login.setOnClickListener(this);
		ll_broadcast.setOnClickListener(this);
		ll_listen.setOnClickListener(this);
		ll_listener.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_activity.setOnClickListener(this);
		ll_game.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		setFunction();
		getAdsList();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login:
			// This local hides the field and is read fresh from preferences. A tap on the avatar
			// therefore opens the profile when a login is saved and the account manager when none
			// is, whether or not setRight has run.
			String currentAccount = sp.getString("currentAccount", "");
			if(!TextUtils.isEmpty(currentAccount)){
				Intent intent = new Intent(mainContentActivity, UserInfoActivity.class);
				intent.putExtra("uid", uid);
				mainContentActivity.startActivity(intent);
			}else{
				mainContentActivity.startActivity(new Intent(mainContentActivity,AccountMangerActivity.class));
			}
			break;
		case R.id.ll_broadcast:
			// With no uid the user is sent to login. Otherwise the menu is closed first and the
			// fragment switch waits until closing ends.
			if (TextUtils.isEmpty(uid)) {
				mainContentActivity.startActivity(new Intent(
						mainContentActivity, LoginActivity.class));
			} else {
				//关闭菜单后切换到动态页面
				resideslidemenu.toggle();
				resideslidemenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
					
					@Override
					public void onClosed() {
						mainContentActivity.switchFragment(DongtaiMainFragment.class);
						// The listener removes itself after one use, so later menu closes do not
						// switch to the feed page again.
						resideslidemenu.setOnClosedListener(null);
					}
				});
			}
			break;
		case R.id.ll_listen:
			//关注
			Intent listen_intent = new Intent(mainContentActivity, ListenActivity.class);
			String listen_url;
			// The URL is entry 3 of the profile URL table plus uid. When AppApplication.uid is
			// set, the viewer id is appended, e.g. prefix + "12" + "&follow_status_uid=12".
			// AppApplication.uid can hold a value that setRight left in place when no login was
			// saved.
			if(TextUtils.isEmpty(AppApplication.uid)){
				listen_url = Constants.userinfo_scrollview_url[3]+uid;
			}else{
				listen_url = Constants.userinfo_scrollview_url[3]+uid+"&follow_status_uid="+AppApplication.uid;
			}
			listen_intent.putExtra("url", listen_url);
			mainContentActivity.startActivity(listen_intent);
			break;
		case R.id.ll_listener:
			//粉丝
			Intent listener_intent = new Intent(mainContentActivity, ListenActivity.class);
			String listener_url;
			// Same URL rule as the following list above, but built from entry 4 of the table.
			if(TextUtils.isEmpty(AppApplication.uid)){
				listener_url = Constants.userinfo_scrollview_url[4]+uid;
			}else{
				listener_url = Constants.userinfo_scrollview_url[4]+uid+"&follow_status_uid="+AppApplication.uid;
			}
			listener_intent.putExtra("url", listener_url);
			mainContentActivity.startActivity(listener_intent);
			break;
		// The three promo slots share one handler. The tapped view's id selects datas entry 0, 1
		// or 2.
		case R.id.ll_mall:
		case R.id.ll_activity:
		case R.id.ll_game:
			String cname = null,adsurl = null,tid = null;
			if(rightAdsInfobean == null || rightAdsInfobean.datas == null){
				break;
			}
			if(v.getId()==R.id.ll_mall){
				// url and cname are taken together and only when both are present, while tid is
				// taken on its own. An entry with no cname yields neither.
				if(rightAdsInfobean.datas.get(0) != null &&rightAdsInfobean.datas.get(0).cname != null){
					if(rightAdsInfobean.datas.get(0).url != null ){
						cname = rightAdsInfobean.datas.get(0).cname;
						adsurl = rightAdsInfobean.datas.get(0).url;
					}
					if(rightAdsInfobean.datas.get(0).tid != null ){
						tid = rightAdsInfobean.datas.get(0).tid;
					}
				}
			}else if(v.getId()==R.id.ll_activity){
				if(rightAdsInfobean.datas.get(1) != null && rightAdsInfobean.datas.get(1).cname != null){
					if(rightAdsInfobean.datas.get(1).url != null ){
						cname = rightAdsInfobean.datas.get(1).cname;
						adsurl = rightAdsInfobean.datas.get(1).url;
					}
					if(rightAdsInfobean.datas.get(1).tid != null ){
						tid = rightAdsInfobean.datas.get(1).tid;
					}
				}
			}else if(v.getId() == R.id.ll_game){
				if(rightAdsInfobean.datas.get(2) != null && rightAdsInfobean.datas.get(2).cname != null){
					if(rightAdsInfobean.datas.get(2).url != null ){
						cname = rightAdsInfobean.datas.get(2).cname;
						adsurl = rightAdsInfobean.datas.get(2).url;
					}
					if(rightAdsInfobean.datas.get(2).tid != null ){
						tid = rightAdsInfobean.datas.get(2).tid;
					}
				}
			}
			// A url takes priority over a tid. An entry with both opens InformationActivity, one
			// with only a tid opens DefaultPageActivity with a slide-in animation, and one with
			// neither does nothing.
			if(!TextUtils.isEmpty(adsurl)){
				Intent intent = new Intent(mainContentActivity,InformationActivity.class);
				intent.putExtra("cname", cname);
				intent.putExtra("adsurl", adsurl);
				mainContentActivity.startActivity(intent);
			}else if(!TextUtils.isEmpty(tid)){
				Intent intent = new Intent(mainContentActivity,DefaultPageActivity.class);
				intent.putExtra("tid", tid);
				mainContentActivity.startActivity(intent);
				mainContentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			
		case R.id.tv_setting:
			mainContentActivity.startActivity(new Intent(mainContentActivity,SettingActivity.class));
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static is set here as well as in newInstance, so it always refers to the live
		// fragment the system created.
		staticrightmenuFg = this;
		mainContentActivity = MainContentActivity.staticmainCActivity;
		// Account data lives in the "currentAccount" preference file, and the chosen grid
		// functions in the "functions" file.
		sp = mainContentActivity.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		functions_sp = mainContentActivity.getSharedPreferences("functions", Context.MODE_PRIVATE);
		aCache = ACache.get(mainContentActivity);
		app = AppApplication.getApp();
		// The menu is captured only if the activity already has one. The broadcast tap assumes it
		// is present.
		if(mainContentActivity !=null && mainContentActivity.getResidesliderMenu()!= null){
			resideslidemenu = MainContentActivity.staticmainCActivity.getResidesliderMenu();
			
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, which is the case the class-level InflateParams
		// suppression covers. Views are bound before the root is returned.
		View rview = inflater.inflate(R.layout.rightmenu_norm_fl, null);
		InitRightView(rview);
		return rview;
	}
	
	/**
	 * 处理动态、关注、粉丝数量数据
	 * @param result
	 */
	private void processBroadCast(String result) {
		// Expects {"code":"200","datas":{"follower":..,"following":..,"feeds":..}}. feeds goes to
		// the feed count, following to the following count and follower to the follower count. Any
		// other code leaves the labels unchanged, and malformed JSON only prints a stack trace.
		if(result != null){
			try {
				JSONObject jo = new JSONObject(result);
				if("200".equals(jo.getString("code"))){
					String follower = jo.getJSONObject("datas").getString("follower");
					String following = jo.getJSONObject("datas").getString("following");
					String feeds = jo.getJSONObject("datas").getString("feeds");
					tv_broadcast_count.setText(feeds);
					tv_listen_count.setText(following);
					tv_listener_count.setText(follower);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**获取右菜单的广告数据（商城、活动、游戏）*/
	private void getAdsList(){
		// The cached response keyed by this URL is used whenever it exists. Because only responses
		// that pass the 200 check are cached, a rejected or failed fetch is simply tried again the
		// next time the view is built.
		final String urlads = Constants.right_adsurl;
		String cachea_data = aCache.getAsString(urlads);
		if(TextUtils.isEmpty(cachea_data)){
			HttpUtils httpUtils = new HttpUtils();
			// This turns off xUtils' shared GET cache, which is a static setting. ACache is then
			// the only cache these requests go through.
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
			httpUtils.send(HttpRequest.HttpMethod.GET, urlads, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// The status is read as the text between the first ':' and the first ','. For
					// example, {"code":"200","datas":[...]} yields "\"200\"", which matches. A
					// response with no comma is ignored.
					if(result.indexOf(",") < 0){
						return;
					}
					Log.i("adsurl", result.substring(result.indexOf(":")+1, result.indexOf(",")));
					if(result.substring(result.indexOf(":")+1, result.indexOf(",")).trim().equals("\"200\"")){
						proccessAdsdata(result);
						aCache.put(urlads, result);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}else {
			proccessAdsdata(cachea_data);
		}
	}
	
	
	/**
	 * 处理广告的商城、活动、游戏
	 * @param result
	 */
	private void proccessAdsdata(String result){
		// The parsed bean is stored before its code is checked, so onClick can use it even when
		// the code is not "200".
		RightAdsInfobean bean=GsonUtils.json2Bean(result, RightAdsInfobean.class);
		rightAdsInfobean = bean;
		if(bean.code.equals("200")){
			// If entry 0 is null, all three slots and their labels are hidden. Otherwise each slot
			// is shown only when both its cname and title are present, and hidden otherwise.
			if(bean.datas.get(0) != null){
				if(bean.datas.get(0).cname != null && bean.datas.get(0).title != null){
					tv_adurl_title_one_tv.setText(bean.datas.get(0).cname);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setShape(GradientDrawable.RECTANGLE);
					// The eight values are x and y radii for the four corners, giving a rectangle
					// with 5-pixel rounded corners. The fill comes from the entry's color string
					// through Color.parseColor.
					drawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
					drawable.setColor(Color.parseColor(bean.datas.get(0).color));
					tv_adurl_title_one_tv.setBackgroundDrawable(drawable);
					tv_mall.setText(bean.datas.get(0).title);;
				}else {
					ll_mall.setVisibility(View.GONE);
					tv_adurl_title_one_tv.setVisibility(View.GONE);
				}
				if( bean.datas.get(1).cname != null && bean.datas.get(1).title != null){
					tv_activity.setText(bean.datas.get(1).title);
					tv_adurl_title_two_tv.setText(bean.datas.get(1).cname);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setShape(GradientDrawable.RECTANGLE);
					drawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
					drawable.setColor(Color.parseColor(bean.datas.get(1).color));
					tv_adurl_title_two_tv.setBackgroundDrawable(drawable);
				}else {
					ll_activity.setVisibility(View.GONE);
					tv_adurl_title_two_tv.setVisibility(View.GONE);
				}
				
				if( bean.datas.get(2).cname != null  && bean.datas.get(2).title != null){
					tv_game.setText(bean.datas.get(2).title);
					tv_adurl_title_three_tv.setText(bean.datas.get(2).cname);
					GradientDrawable drawable = new GradientDrawable();
					drawable.setShape(GradientDrawable.RECTANGLE);
					drawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
					drawable.setColor(Color.parseColor(bean.datas.get(2).color));
					tv_adurl_title_three_tv.setBackgroundDrawable(drawable);
				}else {
					ll_game.setVisibility(View.GONE);
					tv_adurl_title_three_tv.setVisibility(View.GONE);
				}
			}else {
				ll_mall.setVisibility(View.GONE);
				ll_activity.setVisibility(View.GONE);
				ll_game.setVisibility(View.GONE);
				tv_adurl_title_one_tv.setVisibility(View.GONE);
				tv_adurl_title_two_tv.setVisibility(View.GONE);
				tv_adurl_title_three_tv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取动态、关注、粉丝的数量
	 */
	public void setBroadCast(){
		// Does nothing when no uid is known, so setRight has to run first for counts to load.
		if(!TextUtils.isEmpty(uid)){
			final String url = "http://bbs.forum.example/app/info/gbo.php?uid="+uid;
			// When a network is available the cached counts are dropped so a fresh request is
			// made. When offline, the last stored response is shown instead.
			if(CommonUtils.isNetWorkConnected(mainContentActivity)){
				aCache.remove(url);
			}
			String cachea_data = aCache.getAsString(url);
			if(TextUtils.isEmpty(cachea_data)){
				HttpUtils httpUtils = new HttpUtils();
				HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);//禁用缓存
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processBroadCast(result);
						// The raw response is cached whatever its code, and processBroadCast
						// re-checks the code when it is read back offline.
						aCache.put(url, result);
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}else {
				processBroadCast(cachea_data);
			}
		}
	}
	
	/**从sp中读取数据，显示默认的功能*/
	public void setFunction() {
		//首先取出默认功能
		String functions = functions_sp.getString("functions", "");
		// The preference holds comma-separated function names, and empty items are dropped. For
		// example, "跟帖,,消息," becomes ["跟帖", "消息"].
		String[] f =functions.split(",");
		final List<String>list = new ArrayList<String>();
		//过滤空项
		for(String str:f){
			if(!TextUtils.isEmpty(str)){
				list.add(str);
			}
		}
		GridViewAdapter adapter =new GridViewAdapter(mainContentActivity, list);
		gv_menu_function.setAdapter(adapter);
		gv_menu_function.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//给功能配置OnItemclickListener  跟帖，消息，收藏，搜索功能
		gv_menu_function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to list.size(), one past the last name, opens
				// AddFunctionActivity. Every other position is matched against the stored name.
				if(position == list.size()){
					mainContentActivity.startActivity(new Intent(mainContentActivity,AddFunctionActivity.class));
				}else{
					if(list.get(position).equals("跟帖")){
						// This checks the currentAccount field, which only setRight assigns. Until
						// then it is null, and the follow-up, message and favourite entries go to
						// login. Search, task, weather and traffic-violation entries need no
						// login, and unknown names do nothing.
						if(!TextUtils.isEmpty(currentAccount)){
							Intent intent = new Intent(mainContentActivity, GentieActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("type","gentie");
							mainContentActivity.startActivity(intent);
						}else{
							mainContentActivity.startActivity(new Intent(mainContentActivity,LoginActivity.class));
						}
					}else if(list.get(position).equals("消息")){
						if(!TextUtils.isEmpty(currentAccount)){
							mainContentActivity.switchFragment(XiaoxiFragment.class);
						}else{
							mainContentActivity.startActivity(new Intent(mainContentActivity,LoginActivity.class));
						}
					}else if(list.get(position).equals("收藏")){
						if(!TextUtils.isEmpty(currentAccount)){
							Intent intent = new Intent(mainContentActivity, ShoucangActivity.class);
							intent.putExtra("uid", uid);
							mainContentActivity.startActivity(intent);
						}else{
							mainContentActivity.startActivity(new Intent(mainContentActivity,LoginActivity.class));
						}
					}else if(list.get(position).equals("搜索")){
						mainContentActivity.startActivity(new Intent(mainContentActivity,SousuoClassifyActivity.class));
					}else if(list.get(position).equals("任务")){
						Intent intent = new Intent(mainContentActivity, RenwuActivity.class);
						mainContentActivity.startActivity(intent);
					}else if(list.get(position).equals("天气")){
						Intent intent = new Intent(mainContentActivity, TianqiActivity.class);
						mainContentActivity.startActivity(intent);
					}else if(list.get(position).equals("违章")){
						Intent intent = new Intent(mainContentActivity, WebViewActivity.class);
						// The traffic-violation entry opens a fixed page in WebViewActivity.
						intent.putExtra("url", "http://bbs.forum.example/car122/");
						mainContentActivity.startActivity(intent);
					}
				}
			}

		});
	}
	/**
	 * Reloads the account from preferences, updates the avatar and name, and copies sid, username,
	 * uid and scval into the AppApplication statics for other screens. With no saved login, the
	 * statics keep their previous values and the fields here are cleared.
	 */
	public void setRight() {
		currentAccount = sp.getString("currentAccount", "");
		// Loads the avatar for the account into iv_login, with the unlogin drawable as fallback.
		// It returns the saved LoginBean, or null when there is none.
		LoginBean bean = (LoginBean) HeadIconUtils.getHeadIcon(mainContentActivity, iv_login, currentAccount, R.drawable.unlogin);
		//如果存在，则设置名称
		if(bean!=null){
			//设置用户名称
			if(tv_login!=null)
			tv_login.setText(bean.userinfo.username);
			uid = bean.userinfo.uid;
			username =bean.userinfo.username;
			sid = bean.datas.sessionid;
			String scval = bean.userinfo.scval;
			//设置全局静态变量
			AppApplication.getApp();
			AppApplication.sid = sid;
			AppApplication.username = username;
			AppApplication.uid = uid;
			AppApplication.scval = scval;
		}else{
			// Unlike the name label above, this branch writes to tv_login without a null check.
			tv_login.setText("立即登陆");
			uid = null;
			sid = null;
			username = null;
		}
		// Rebuilds the grid from the functions preference, so changes saved elsewhere appear
		// whenever the account is refreshed.
		setFunction();
	}
	
}
