/*
 * Builds the app's two-sided sliding menu for a host MainActivity and handles every tap inside it.
 * initSlidingMenu attaches the menu and calls initView, which looks up the views, shows the News
 * section and registers this object as the click listener. onClick then either swaps the main
 * fragment through MainActivity.switchFragment and highlights one of eight section rows, or starts
 * another activity. setRight loads the stored account into the header, copies the session into
 * AppApplication's static fields and rebuilds the function grid, while setBroadCast fills the
 * follow counts from HTTP or from ACache. The handlers read the uid, sid, username and
 * currentAccount fields that setRight fills, so setRight should run before they rely on a
 * logged-in user.
 */
package com.zalvitro.szzj.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import widget.slidemenu.SlidingMenu;
import widget.slidemenu.SlidingMenu.OnOpenedListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.MainActivity;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.AccountMangerActivity;
import com.zalvitro.szzj.activity.AddFunctionActivity;
import com.zalvitro.szzj.activity.DongtaiActivity;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.InformationActivity;
import com.zalvitro.szzj.activity.ListenActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.activity.SettingActivity;
import com.zalvitro.szzj.activity.ShoucangActivity;
import com.zalvitro.szzj.activity.SousuoActivity;
import com.zalvitro.szzj.activity.SousuoClassifyActivity;
import com.zalvitro.szzj.activity.TianqiActivity;
import com.zalvitro.szzj.activity.UserInfoActivity;
import com.zalvitro.szzj.activity.XiaoxiActivity;
import com.zalvitro.szzj.adapter.GridViewAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.Broadcast_ListenBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.ClassifyFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.OrderFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.PictureFragment;
import com.zalvitro.szzj.fragment.VoteFragment;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class Menu implements OnClickListener{

	private SlidingMenu slidingMenu;
	private Activity activity;
	private RelativeLayout news,order,picture,bid,act,classify,vote,photograph;
	private Fragment fragment;
	private CircleImageView iv_login;
	private TextView tv_login,tv_activity,tv_game;
	private LinearLayout ll_broadcast,ll_listen,ll_listener,ll_counts;
	private RelativeLayout ll_mall,ll_activity,ll_game;
	private TextView tv_setting,tv_broadcast_count,tv_listen_count,tv_listener_count;
	/**
	 * uid, sid and username hold the session from the last setRight call and are null when no
	 * account is stored. currentAccount is the raw preference value, which is an empty string when
	 * absent. check is set by the search popup handler.
	 */
	private String uid,sid,username,check,currentAccount;
	/**
	 * sp reads the "currentAccount" preference file. functions_sp reads the "functions" file,
	 * which holds the chosen grid items as one comma-separated string.
	 */
	private SharedPreferences sp,functions_sp;
	private GridView gv_menu_function;
	private SousuoPopwindow popwindow;
	private ACache aCache;
	private AppApplication app;
	private ImageView iv_menu_add;
	private View v_null;


	/**
	 * Only opens preferences, the cache and the application object. No view exists until
	 * initSlidingMenu runs, so no view method may be called before that.
	 */
	public Menu(Activity activity) {
		this.activity = activity;
		sp = activity.getSharedPreferences("currentAccount", activity.MODE_PRIVATE);
		functions_sp = activity.getSharedPreferences("functions", activity.MODE_PRIVATE);
		aCache = ACache.get(activity);
		app = AppApplication.getApp();
	}
	
	/**
	 * Must be the first view-related call, because initView, menuItemSelect and setRight all
	 * dereference views found through slidingMenu.
	 */
	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.3f);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.left_menu);
		slidingMenu.setSecondaryMenu(R.layout.right_menu);
		slidingMenu.setRightBehindWidthRes(R.dimen.right_slidingmenu_offset);
		slidingMenu.setOnOpenedListener(new OnOpenedListener() {
			
			@Override
			public void onOpened() {
			}
		});
		// initView searches the sliding menu for views from both left_menu and right_menu, so it
		// has to follow setMenu and setSecondaryMenu.
		initView();
		return slidingMenu;
	}

	public void initView () {
		news = (RelativeLayout) slidingMenu.findViewById(R.id.rl_news);
		order = (RelativeLayout) slidingMenu.findViewById(R.id.rl_order);
		picture = (RelativeLayout) slidingMenu.findViewById(R.id.rl_picture);
		bid = (RelativeLayout) slidingMenu.findViewById(R.id.rl_bid);
		act = (RelativeLayout) slidingMenu.findViewById(R.id.rl_activity);
		classify = (RelativeLayout) slidingMenu.findViewById(R.id.rl_classify);
		vote = (RelativeLayout) slidingMenu.findViewById(R.id.rl_vote);
		photograph = (RelativeLayout) slidingMenu.findViewById(R.id.rl_photograph);
		iv_login = (CircleImageView) slidingMenu.findViewById(R.id.iv_login);
		tv_login = (TextView) slidingMenu.findViewById(R.id.tv_login);
		v_null = slidingMenu.findViewById(R.id.v_null);
		ll_counts = (LinearLayout) slidingMenu.findViewById(R.id.ll_counts);
		ll_broadcast = (LinearLayout) slidingMenu.findViewById(R.id.ll_broadcast);
		tv_broadcast_count = (TextView) slidingMenu.findViewById(R.id.tv_broadcast_count);
		ll_listen = (LinearLayout) slidingMenu.findViewById(R.id.ll_listen);
		tv_listen_count = (TextView) slidingMenu.findViewById(R.id.tv_listen_count);
		ll_listener = (LinearLayout) slidingMenu.findViewById(R.id.ll_listener);
		tv_listener_count = (TextView) slidingMenu.findViewById(R.id.tv_listener_count);
		ll_mall = (RelativeLayout) slidingMenu.findViewById(R.id.ll_mall);
		ll_activity = (RelativeLayout) slidingMenu.findViewById(R.id.ll_activity);
		ll_game = (RelativeLayout) slidingMenu.findViewById(R.id.ll_game);
		gv_menu_function = (GridView) slidingMenu.findViewById(R.id.gv_menu_function);
		tv_setting = (TextView) slidingMenu.findViewById(R.id.tv_setting);
		TextView tv_version_name = (TextView) slidingMenu.findViewById(R.id.tv_version_name);
		// getVersionName returns null when the package lookup fails, so the label then receives
		// null after a toast has been shown.
		tv_version_name.setText(getVersionName());
		// The start screen matches a tap on rl_news (fragment swap plus highlight) but does not
		// toggle the menu, since nothing is open yet.
		fragment = new NewsFragment();
		((MainActivity)activity).switchFragment(fragment, "News");
		menuItemSelect(true, false, false, false, false, false, false, false);
		news.setOnClickListener(this);
		order.setOnClickListener(this);
		picture.setOnClickListener(this);
		bid.setOnClickListener(this);
		act.setOnClickListener(this);
		classify.setOnClickListener(this);
		vote.setOnClickListener(this);
		photograph.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		ll_broadcast.setOnClickListener(this);
		ll_listen.setOnClickListener(this);
		ll_listener.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_activity.setOnClickListener(this);
		ll_game.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each of the eight section rows creates a new fragment instance and hands it with a tag
		// to switchFragment. It then marks only its own row as selected and toggles the menu,
		// which closes it because the tap came from the open menu.
		switch (v.getId()) {
		case R.id.rl_picture:
			fragment = new PictureFragment();
			((MainActivity)activity).switchFragment(fragment, "Picture");
			menuItemSelect(false, false, true, false, false, false, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_news:
			fragment = new NewsFragment();
			((MainActivity)activity).switchFragment(fragment, "News");
			menuItemSelect(true, false, false, false, false, false, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_order:
			fragment = new OrderFragment();
			((MainActivity)activity).switchFragment(fragment, "Order");
			menuItemSelect(false, true, false, false, false, false, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_bid:
			fragment = new BidFragment();
			((MainActivity)activity).switchFragment(fragment, "Bid");
			menuItemSelect(false, false, false, true, false, false, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_activity:
			fragment = new ActivityFragment();
			((MainActivity)activity).switchFragment(fragment, "act");
			menuItemSelect(false, false, false, false, true, false, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_classify:
			fragment = new ClassifyFragment();
			((MainActivity)activity).switchFragment(fragment, "Classify");
			menuItemSelect(false, false, false, false, false, true, false, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_vote:
			fragment = new VoteFragment();
			((MainActivity)activity).switchFragment(fragment, "Vote");
			menuItemSelect(false, false, false, false, false, false, true, false);
			slidingMenu.toggle();
			break;
		case R.id.rl_photograph:
			fragment = new PhotographFragment();
			((MainActivity)activity).switchFragment(fragment, "Photograph");
			menuItemSelect(false, false, false, false, false, false, false, true);
			slidingMenu.toggle();
			break;
		// Chooses between the profile and the account manager from the stored preference, not from
		// the uid field, so it reflects the saved account even before setRight has run.
		case R.id.iv_login:
			String currentAccount = sp.getString("currentAccount", "");
			if(!TextUtils.isEmpty(currentAccount)){
				Intent intent = new Intent(activity,UserInfoActivity.class);
				intent.putExtra("uid", uid);
				activity.startActivity(intent);
			}else{
				activity.startActivity(new Intent(activity,AccountMangerActivity.class));
			}
			break;
		// Requires uid, which only setRight sets. Without a logged-in bean this opens
		// LoginActivity instead of the feed.
		case R.id.ll_broadcast:
			if(TextUtils.isEmpty(uid)){
				Intent Intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(Intent);
			}else{
				Intent broadcast_intent = new Intent(activity,DongtaiActivity.class);
				broadcast_intent.putExtra("uid", uid);
				broadcast_intent.putExtra("sid", sid);
				activity.startActivity(broadcast_intent);
			}
			break;
		case R.id.ll_listen:
			// Builds the URL from entry 3 of Constants.userinfo_scrollview_url plus this menu's
			// uid. When AppApplication.uid is set, the follow state for that user is appended: for
			// uid "42" and AppApplication.uid "7", the URL ends in "42&follow_status_uid=7".
			Intent listen_intent = new Intent(activity,ListenActivity.class);
			String listen_url;
			if(TextUtils.isEmpty(AppApplication.uid)){
				listen_url =  Constants.userinfo_scrollview_url[3] + uid;
			}else{
				listen_url =  Constants.userinfo_scrollview_url[3] + uid + "&follow_status_uid=" + AppApplication.uid;
			}
			listen_intent.putExtra("url",listen_url);
			activity.startActivity(listen_intent);
			break;
		case R.id.ll_listener:
			// Same URL scheme as the case above, but it uses entry 4 of
			// Constants.userinfo_scrollview_url and the same optional follow_status_uid suffix.
			Intent listener_intent = new Intent(activity,ListenActivity.class);
			String listener_url;
			if(TextUtils.isEmpty(AppApplication.uid)){
				listener_url = Constants.userinfo_scrollview_url[4] + uid;
			}else{
				listener_url = Constants.userinfo_scrollview_url[4] + uid + "&follow_status_uid=" + AppApplication.uid;
			}
			listener_intent.putExtra("url",listener_url);
			activity.startActivity(listener_intent);
			break;
		case R.id.ll_mall:
		case R.id.ll_activity:
		case R.id.ll_game:
			// The three rows share one handler and differ only in the type extra, "1" for ll_mall,
			// "2" for ll_activity and "3" for ll_game. The case labels limit the id to these
			// three, so type is always set before it is put into the intent.
			Intent intent = new Intent(activity, InformationActivity.class);
			String type = null;
			if(v.getId() == R.id.ll_mall){
				type = "1";
			}else if(v.getId() == R.id.ll_activity){
				type = "2";
			}else if(v.getId() == R.id.ll_game){
				type = "3";
			}
			intent.putExtra("type", type);
			activity.startActivity(intent);
			break;
		case R.id.tv_setting:
			activity.startActivity(new Intent(activity,SettingActivity.class));
			break;
		default:
			// For any id without its own case, every section highlight is cleared.
			menuItemSelect(false, false, false, false, false, false, false, false);
			break;
		}
	}
	
	/**
	 * The flags are positional and map one-to-one to the rows in this order; bTopic drives the act
	 * row. Each caller in this class passes exactly one true, except the default click case, which
	 * passes none.
	 */
	public void menuItemSelect(boolean bNews, boolean bOrder, boolean bPicture, boolean bBid, boolean bTopic, boolean bClassify,
			boolean bVote, boolean bPhotograph) {
		news.setSelected(bNews);
		order.setSelected(bOrder);
		picture.setSelected(bPicture);
		bid.setSelected(bBid);
		act.setSelected(bTopic);
		classify.setSelected(bClassify);
		vote.setSelected(bVote);
		photograph.setSelected(bPhotograph);
	}
	
	/**
	 * HeadIconUtils.getHeadIcon loads the avatar into iv_login for the stored account and returns
	 * the bean that is cast here. A non-null bean shows the counts panel and publishes the
	 * session. Otherwise the header shows the login prompt and this object's session fields are
	 * reset to null. In both cases the function grid is rebuilt.
	 */
	public void setRight(){
		currentAccount = sp.getString("currentAccount", "");
		LoginBean bean = (LoginBean) HeadIconUtils.getHeadIcon(activity, iv_login, currentAccount);
		if(bean != null){
			tv_login.setText(bean.userinfo.username);
			v_null.setVisibility(View.GONE);
			ll_counts.setVisibility(View.VISIBLE);
			uid = bean.userinfo.uid;
			username = bean.userinfo.username;
			sid = bean.datas.sessionid;
			String scval = bean.userinfo.scval;
			AppApplication.getApp();
			// The static AppApplication fields let other screens read the session that is taken
			// here from the bean.
			AppApplication.sid = sid;
			AppApplication.username = username;
			AppApplication.uid = uid;
			AppApplication.scval = scval;
		}else{
			tv_login.setText("立即登陆");
			uid = null;
			sid = null;
			username = null;
			v_null.setVisibility(View.VISIBLE);
			ll_counts.setVisibility(View.GONE);
		}
		setFunction();
	}
	
	/**
	 * Returns null when the lookup throws, after a toast has been shown.
	 */
	private String getVersionName(){
		PackageManager manager;
		PackageInfo info = null;
		String versionName = null;
		try {
			manager = activity.getPackageManager();
			info = manager.getPackageInfo(activity.getPackageName(), 0); 
			versionName = info.versionName;
		} catch (Exception e) {
			ToastUtils.showToast(activity, "获取应用版本号异常");
		}
		return versionName;
	}
	/**
	 * Does nothing without a uid. The cache key is the full URL, so each user's counts are cached
	 * separately.
	 */
	public void setBroadCast(){
		if(!TextUtils.isEmpty(uid)){
			final String url = "http://bbs.forum.example/cityapp/info/gbo.php" + "?" + "uid=" + uid;
			// When online, the cached copy is dropped so that the request below always runs. When
			// offline, the last cached response is reused.
			if(CommonUtils.isNetWorkConnected(activity)){
				aCache.remove(url);
			}
			String cachea_data = aCache.getAsString(url);
			if(TextUtils.isEmpty(cachea_data)){
				HttpUtils httpUtils = new HttpUtils();
				// Turns off the HTTP library's own GET cache, so ACache is the only cache this
				// request goes through.
				httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// the response code is the value between the first ':' and the first ','
						int i = result.indexOf(":");
						int j = result.indexOf(",");
						String substring = j <= i ? "" : result.substring(i+1, j);
						String code = substring.trim();
						if(code.equals("\"200\"")){
							processBroadCast(result);
							// Only replies that pass the code check are cached, so a later offline
							// call never replays an error reply.
							aCache.put(url, result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}else{
				processBroadCast(cachea_data);
			}
		}
	}
	
	private void processBroadCast(String data) {
		// After Gson parsing, code holds the bare string without quotes, unlike the raw prefix
		// check in setBroadCast.
		Broadcast_ListenBean bean = GsonUtils.json2Bean(data, Broadcast_ListenBean.class);
		if(bean.code.equals("200")){
			// The feeds count is written only when newfollower is non-empty. Both follow counts
			// are written only when following is non-empty.
			if(!TextUtils.isEmpty(bean.newfollower)){
				tv_broadcast_count.setText(bean.feeds);
			}
			if(!TextUtils.isEmpty(bean.following)){
				tv_listen_count.setText(bean.following);
				tv_listener_count.setText(bean.follower);
			}
		}
	}
	public void setFunction(){
		String function = functions_sp.getString("functions", "");
		// Splitting and dropping blank entries turns an empty preference into an empty list and
		// ",a,,b" into [a, b], so empty strings never reach the adapter.
		String[] strs = function.split(",");
		final List<String> list = new ArrayList<String>();
		for (String str : strs) {
			if(!TextUtils.isEmpty(str)){
				list.add(str);
			}
		}
		GridViewAdapter adapter = new GridViewAdapter(activity,list);
		gv_menu_function.setAdapter(adapter);
		// A ColorDrawable with color 0 is fully transparent, which hides the grid's default press
		// highlight.
		gv_menu_function.setSelector(new ColorDrawable(0));
		gv_menu_function.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the list size is the cell one past the last saved function,
				// and it opens the function picker.
				if(position == list.size()){
					activity.startActivity(new Intent(activity,AddFunctionActivity.class));
				}else if(list.get(position).equals("跟帖")){
					// The account-gated items check currentAccount as it was last read by
					// setRight. If setRight has not run, the field is null and the tap goes to
					// login.
					if(!TextUtils.isEmpty(currentAccount)){
						Intent intent = new Intent(activity, GentieActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("type", "gentie");
						activity.startActivity(intent);
					}else{
						activity.startActivity(new Intent(activity,LoginActivity.class));
					}
				}else if(list.get(position).equals("消息")){
					if(!TextUtils.isEmpty(currentAccount)){
						Intent intent = new Intent(activity, XiaoxiActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sid", sid);
						intent.putExtra("username",username);
						activity.startActivity(intent);
					}else{
						activity.startActivity(new Intent(activity,LoginActivity.class));
					}
				}else if(list.get(position).equals("收藏")){
					if(!TextUtils.isEmpty(currentAccount)){
						Intent intent = new Intent(activity, ShoucangActivity.class);
						intent.putExtra("uid", uid);
						activity.startActivity(intent);
					}else{
						activity.startActivity(new Intent(activity,LoginActivity.class));
					}
				}else if(list.get(position).equals("搜索")){
					// The search, task and weather items open without a login check. Labels
					// matching no branch do nothing.
					activity.startActivity(new Intent(activity, SousuoClassifyActivity.class));
		        }else if(list.get(position).equals("任务")){
		        	Intent intent = new Intent(activity, RenwuActivity.class);
					activity.startActivity(intent);
		        }else if(list.get(position).equals("天气")){
		        	Intent intent = new Intent(activity, TianqiActivity.class);
					activity.startActivity(intent);
		        }
			}
		});
	}
	
	/**
	 * Handles the two search popup buttons. It dismisses popwindow, so that field must refer to
	 * the shown popup first. It then sets check to "1" or "2" by button id and passes it to
	 * SousuoActivity; any other id keeps the previous check value.
	 */
	private OnClickListener itemsOnClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			popwindow.dismiss();
			aCache = ACache.get(activity);
			switch (v.getId()) {
				case R.id.btn_search_tie_search:		//帖子按钮
					check = "1";
					break;
				case R.id.btn_search_friends_search:	//用户按钮
					check = "2";
					break;
			}
			Intent intent = new Intent(activity, SousuoActivity.class);
			intent.putExtra("check", check);
			activity.startActivity(intent);
		}
	};
}
