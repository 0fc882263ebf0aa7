/*
 * Shows the task screen. On every start it reads the stored account from the "currentAccount"
 * preferences. When that JSON parses to a code-200 login with a session id and uid, it loads three
 * server responses into a header view and a ListView: the coin balance, a daily-login request and
 * the task list. Without a stored account the list is hidden and a login prompt is shown instead.
 * The uid and sid kept by loadData are reused by qiandao, and a successful qiandao reloads
 * everything through loadData again.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.RenwuAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.RenwuCoinsBean;
import com.zalvitro.szzj.bean.RenwulistBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RenwuActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.lv_renwu_list)
	private ListView lv_renwu_list;
	@ViewInject(R.id.tv_renwu_login)
	private TextView tv_renwu_login;
	@ViewInject(R.id.view_renwu_line_view)
	private View view_renwu_line_view;
	@ViewInject(R.id.tv_renwu_coins)
	private TextView tv_renwu_coins;
	@ViewInject(R.id.tv_qiandao_word1)
	private TextView tv_qiandao_word1;
	@ViewInject(R.id.tv_qiandao_word2)
	private TextView tv_qiandao_word2;
	@ViewInject(R.id.iv_rewu_qiandao_iv)
	private ImageView iv_rewu_qiandao_iv;
	@ViewInject(R.id.tv_renwu_qiandao)
	private TextView tv_renwu_qiandao;//签到
	
	
	/**
	 * Replaced with a new instance on every loadData call, and each instance is handed the header
	 * views it works with.
	 */
	private RenwuAdapter adapter;
	/**
	 * Backing data for the adapter; processListData empties and refills this same object in place,
	 * so the adapter never needs a new list.
	 */
	private List<RenwulistBean.Datas> list = new ArrayList<RenwulistBean.Datas>();
	/**
	 * Header layout inflated in init; its annotated child views are injected into the fields
	 * above, and it sits above the task rows.
	 */
	private View view;
	/**
	 * Stored account string read in onStart; it is parsed as LoginBean JSON, and an empty value
	 * means nobody is logged in.
	 */
	private String currentAccount;
	private SharedPreferences sp_currentAccount;
	private ACache aCache;
	/**
	 * Saved by loadData so a later qiandao call can build its URL without parsing the account
	 * again.
	 */
	private String uid;
	private String sid;
	/**
	 * Set to true once a sign-in response carries a non-empty message.
	 */
	private boolean hasQiandao = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_renwu);
		ViewUtils.inject(this);
		init();
	}
	/**
	 * The second inject fills the fields whose ids live in the header layout, so it must run
	 * before setView touches them; the preferences are opened here because onStart reads them
	 * right after onCreate.
	 */
	private void init() {
		view = View.inflate(this, R.layout.renwu_item, null);
		ViewUtils.inject(this, view);
		setView();
		sp_currentAccount = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		aCache = ACache.get(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reread on each start, so logging in from this screen and coming back takes effect
		// without recreating the activity.
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		getInfo(currentAccount);
	}
	/**
	 * Fires three independent GET requests whose callbacks can arrive in any order. Each URL is a
	 * constant followed by uid, then "&sid=" and sid; for example, uid 42 and sid abc append
	 * "42&sid=abc".
	 */
	private void loadData(String uid,String sid) {
		this.uid = uid;
		this.sid = sid;
		String url = Constants.COIN_COUNTS+uid+"&sid="+sid;
		System.out.println("data="+url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resutl = responseInfo.result;
				processCoinsData(resutl);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
		// Sent only for its effect on the server; the response body is read but not used.
		String login = Constants.DAILY_LOGIN+uid+"&sid="+sid;
		HttpUtils http_login = new HttpUtils();
		http_login.send(HttpRequest.HttpMethod.GET, login, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
		
		// Built before the list request is sent, so processListData always has an adapter to
		// notify.
		adapter = new RenwuAdapter(this, list,tv_renwu_qiandao,tv_qiandao_word1,
				tv_qiandao_word2,view_renwu_line_view,iv_rewu_qiandao_iv);
		lv_renwu_list.setDivider(new ColorDrawable(Color.parseColor("#dadada")));
		lv_renwu_list.setDividerHeight(1);
		lv_renwu_list.setAdapter(adapter);
		
		final String url_list = Constants.RENWU_LIST+uid+"&sid="+sid;
		System.out.println("data="+url_list);
		HttpUtils http_list = new HttpUtils();
		http_list.send(HttpRequest.HttpMethod.GET, url_list, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processListData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	private void setView() {
		// The header is added here during onCreate, before loadData calls setAdapter.
		lv_renwu_list.addHeaderView(view);
		back.setImageResource(R.drawable.setting_back);
		
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("任务");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("金币商城");
		
		back.setOnClickListener(this);
		iv_rewu_qiandao_iv.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.title_right_word:
			Intent intent2 = new Intent(this,ChangeGiftActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_renwu_login:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_rewu_qiandao_iv:
			// Without a stored account the tap opens login instead of calling qiandao, which needs
			// uid and sid.
			if(TextUtils.isEmpty(currentAccount)){
				Intent intent1 = new Intent(this,LoginActivity.class);
				startActivity(intent1);
			}else{
				qiandao();
			}
			break;

		default:
			break;
		}
	}
	private void qiandao() {
		String url = Constants.QIANDAO+uid+"&sid="+sid;
		HttpUtils httpUtils = new HttpUtils();
		// sHttpCache is static, so this switches off GET response caching for every HttpUtils
		// instance, and repeated sign-in and reload requests go to the network.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
				// An empty message leaves the screen unchanged. A non-empty one marks the sign-in,
				// refetches coins and tasks through loadData, and is shown as a toast.
				if(!TextUtils.isEmpty(bean.message)){
					hasQiandao = true;
					loadData(uid, sid);
					ToastUtils.showToast(RenwuActivity.this, bean.message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	private void processCoinsData(String data) {
		Log.i("renwu", data);
		RenwuCoinsBean bean = GsonUtils.json2Bean(data, RenwuCoinsBean.class);
		if(bean.code.equals("200")){
			if(bean.datas!=null){
				// Only the first entry of datas is read. Its value and name are stored on the
				// application object and shown joined by a space, so scval 120 and scname coins
				// display as "120 coins".
				if(bean.datas.get(0).scval !=null){
					AppApplication app = AppApplication.getApp();//存储金币
					app.scval = bean.datas.get(0).scval;
					app.scname = bean.datas.get(0).scname;
					tv_renwu_coins.setText(bean.datas.get(0).scval+" "+bean.datas.get(0).scname);
					System.out.println("scval="+bean.datas.get(0).scval);
				}
				
			}
		}
	}
	private void processListData(String data) {
		System.out.println("data="+data);
		// The list is cleared before parsing, so a non-200 response or empty datas leaves it
		// empty, and the notify below runs in every case.
		list.clear();
		RenwulistBean bean = GsonUtils.json2Bean(data, RenwulistBean.class);
		if(bean.code.equals("200")){
			if(bean.datas!=null&&bean.datas.size()>0){
				list.addAll(bean.datas);
			}
		}
		adapter.notifyDataSetChanged();
	}
	private void getInfo(String data) {
		if(!TextUtils.isEmpty(data)){
			LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
			if(bean.code.equals("200")){
				// Both the session id and the uid must be non-empty. Otherwise, as with a non-200
				// code, the visibility of the list and the login prompt is left as it was.
				if(!TextUtils.isEmpty(bean.datas.sessionid)&&!TextUtils.isEmpty(bean.userinfo.uid)){
					String uid = bean.userinfo.uid;
					String sid = bean.datas.sessionid;
					lv_renwu_list.setVisibility(View.VISIBLE);
					tv_renwu_login.setVisibility(View.GONE);
					loadData(uid, sid);
				}
			}
		}else{
			// No account, so the list is hidden, the login prompt is shown, and the prompt is made
			// clickable so onClick can route it to LoginActivity.
			lv_renwu_list.setVisibility(View.GONE);
			tv_renwu_login.setVisibility(View.VISIBLE);
			tv_renwu_login.setOnClickListener(this);
		}
	}
}
