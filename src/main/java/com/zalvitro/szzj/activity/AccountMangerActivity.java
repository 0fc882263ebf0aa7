/*
 * Manages the accounts saved on the device and which one is active, and keeps a chat-service login
 * in step with that choice. Saved accounts are JSON records joined by "___" under "userinfo" in
 * the "login" preferences, and the active record is copied into the "currentAccount" preferences;
 * onStart reloads both into list and currentAccount. Tapping a row either switches to that account
 * or logs it out, or, in edit mode, deletes it, and loginEM then logs the chat client in or out to
 * match. The sina and qq rows open a password dialog that sends an unbind request for the active
 * account.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.UserAccountAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AccountMangerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.ll_accountmanager)
	private LinearLayout ll_accountmanager;
	@ViewInject(R.id.rl_setting_add_new_account)
	private RelativeLayout rl_setting_add_new_account;
	@ViewInject(R.id.rl_setting_sina)
	private RelativeLayout rl_setting_sina;
	@ViewInject(R.id.rl_setting_qq)
	private RelativeLayout rl_setting_qq;
	@ViewInject(R.id.lv_uers)
	private ListView lv_uers;

	/**
	 * Raw saved-accounts string read from preferences; it is rewritten together with the stored
	 * value whenever a record is deleted.
	 */
	private String str;
	private String username;
	/**
	 * Set to "1" for the sina row or "2" for the qq row just before showMyDialog puts it into the
	 * unbind request.
	 */
	private String logintype;
	private EditText et;

	/**
	 * One JSON record per saved account, in stored order; each position matches a row in the list
	 * view.
	 */
	private List<String> list = new ArrayList<String>();
	private UserAccountAdapter mAdapter;
	/**
	 * True in normal mode, where taps switch accounts, and false in edit mode, where taps delete.
	 */
	private boolean clickable = true;
	/**
	 * Edit-toggle state read by the handler: 0 or 1 enters edit mode, and 2 leaves it.
	 */
	private int i;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;

	private SharedPreferences sp;
	// 存放当前登陆的账户
	private SharedPreferences sp_currentAccount;
	private String currentAccount;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// From state 0 or 1 the adapter is rebuilt in mode 1 and the button reads done;
				// from state 2 it returns to mode 2 with the edit label, so successive presses go
				// 0, 2, 0, 2.
				if (i == 0) {
					mAdapter = new UserAccountAdapter(
							AccountMangerActivity.this, list, 1);
					lv_uers.setAdapter(mAdapter);
					title_right_word.setText("完成");
					clickable = false;
					i = 2;
				} else if (i == 1) {
					mAdapter = new UserAccountAdapter(
							AccountMangerActivity.this, list, 1);
					lv_uers.setAdapter(mAdapter);
					title_right_word.setText("完成");
					clickable = false;
					i = 2;
				} else if (i == 2) {
					mAdapter = new UserAccountAdapter(
							AccountMangerActivity.this, list, 2);
					lv_uers.setAdapter(mAdapter);
					title_right_word.setText("编辑");
					clickable = true;
					i = 0;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Username of the last row tapped in normal mode; loginEM finds the saved record by this name.
	 */
	private String currentUserName = "";

	/**
	 * Set when the tapped row is already the active account, which tells loginEM to log out
	 * instead of in.
	 */
	private boolean isWantOutLogin = false;
	private AppApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		ViewUtils.inject(this);
		app = AppApplication.getApp();
		setView();

		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		sp_currentAccount = getSharedPreferences("currentAccount",
				Context.MODE_PRIVATE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start so that accounts added in LoginActivity appear on return;
		// building the adapter in mode 0 here does not reset i or clickable.
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		str = sp.getString("userinfo", "");
		initData();
		mAdapter = new UserAccountAdapter(AccountMangerActivity.this, list, 0);
		lv_uers.setDivider(new ColorDrawable(Color.parseColor("#dadada")));
		lv_uers.setDividerHeight(1);
		lv_uers.setAdapter(mAdapter);
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("账户管理");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("编辑");
		back.setOnClickListener(this);
		rl_setting_add_new_account.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
		lv_uers.setOnItemClickListener(this);
		rl_setting_sina.setOnClickListener(this);
		rl_setting_qq.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.rl_setting_add_new_account:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.rl_setting_sina:
		case R.id.rl_setting_qq:
			// With no active account there is nothing to unbind, so the login screen opens
			// instead.
			if (TextUtils.isEmpty(currentAccount)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (v.getId() == R.id.rl_setting_sina) {
					logintype = "1";
				} else if (v.getId() == R.id.rl_setting_qq) {
					logintype = "2";
				}
				showMyDialog();
			}

			break;
		case R.id.title_right_word:
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	private void initData() {
		if (!TextUtils.isEmpty(str)) {
			// Empty segments, left behind when a record is cut out of the string, are skipped so
			// they do not become rows.
			String[] datas = str.split("___");
			list.clear();
			for (int i = 0; i < datas.length; i++) {
				LoginBean bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
				if (!TextUtils.isEmpty(datas[i])) {
					list.add(datas[i]);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		isWantOutLogin = false;

		if (clickable) {
			currentAccount = sp_currentAccount.getString("currentAccount", "");
			LoginBean currentBean = GsonUtils.json2Bean(currentAccount,
					LoginBean.class);
			LoginBean bean = GsonUtils.json2Bean(list.get(position),
					LoginBean.class);
			SharedPreferences.Editor edit = sp_currentAccount.edit();
			if (currentBean != null) {
				System.out.println("currentUserName:" + currentUserName);
				// Tapping the active account again clears the active record and the app-wide
				// session fields and marks a chat logout; any other row becomes the active
				// account.
				if (currentBean.userinfo.username.equals(bean.userinfo.username)) {
					edit.clear().commit();

					AppApplication.uid = null;
					AppApplication.sid = null;
					AppApplication.username = null;
					AppApplication.scval = null;
					AppApplication.scname = null;
					isWantOutLogin = true;

				} else {
					edit.putString("currentAccount", list.get(position))
							.commit();
				}

			} else {

				edit.putString("currentAccount", list.get(position)).commit();
			}

			currentUserName = bean.userinfo.username;
			mAdapter.notifyDataSetChanged();
		} else {
			// Deletes by cutting the record's text out of the stored string. For example,
			// "A___B___C" minus B becomes "A______C", which splits into "A", "" and "C", and the
			// empty piece is skipped on reload.
			String s = str.replace(list.get(position), "");
			sp.edit().putString("userinfo", s).commit();
			str = s;
			// Deleting the active account also clears it and the session fields, so later screens
			// do not keep using it.
			if (currentAccount.equals(list.get(position))) {
				sp_currentAccount.edit().putString("currentAccount", "")
						.commit();

				AppApplication.uid = null;
				AppApplication.sid = null;
				AppApplication.username = null;
				AppApplication.scval = null;
				AppApplication.scname = null;
			}
			currentAccount = sp_currentAccount.getString("currentAccount", "");
			// The row is removed from list only after the string is rewritten, because both steps
			// read list.get(position).
			list.remove(position);
			mAdapter.notifyDataSetChanged();
		}

		// Runs after either branch. In delete mode currentUserName still holds the last name
		// tapped, so the chat login follows that account.
		loginEM();

	}

	private void showMyDialog() {

		LoginBean bean = GsonUtils
				.json2Bean(currentAccount, LoginBean.class);
		// The dialog appears only when the active record parses and its code is "200"; otherwise
		// the tap has no effect.
		if ((bean != null) && (bean.code.equals("200"))) {
			username = bean.userinfo.username;

			AlertDialog.Builder bulider = new AlertDialog.Builder(this);
			bulider.setTitle("取消" + username + "的绑定");
			et = new EditText(this);
			et.setHint("请输入密码");
			et.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			bulider.setView(et);
			bulider.setNegativeButton("取消", null);
			bulider.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String password = et.getText().toString();
							try {
								// The password is URL-encoded as UTF-8 so characters such as & or
								// spaces do not break the query string.
								password = URLEncoder.encode(password, "UTF-8");
							} catch (UnsupportedEncodingException e) {
							}
							String url = Constants.UNBIND_ACCOUNT
									+ "API_SECRET_PLACEHOLDER" + "&logintype="
									+ logintype + "&username=" + username
									+ "&password=" + password;
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.send(HttpRequest.HttpMethod.GET, url,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;
											// The server's msg field is shown as a toast, whatever
											// the outcome of the request.
											ZanBean bean = GsonUtils.json2Bean(
													result, ZanBean.class);
											ToastUtils.showToast(
													AccountMangerActivity.this,
													bean.msg);
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
										}
									});

						}

					});
			bulider.show();
		}

		
	}
    private void loginEM(){
    	
    	if(isWantOutLogin){
			EMChatManager.getInstance().logout(true);
			return;
		}
    	
    	// Finds the saved record whose username matches currentUserName; when there is no match,
    	// no chat login is tried.
    	LoginBean bean = hasSaved(getSharedPreferences("login", Context.MODE_PRIVATE).getString("userinfo", ""));
    	if (bean == null) {
			System.out.println("bean=nullbean=nullbean=null没有这个用户:::"+currentUserName);
			return;
		}
    	
    	// 已登录的是同一用户则不再重复登录
    	if(EMChat.getInstance().isLoggedIn()){
			// If the chat client is already logged in as this uid there is nothing to do; if it is
			// logged in as another user, it logs out first so the new login can go ahead.
			if(EMChatManager.getInstance().getCurrentUser().equals(bean.userinfo.uid)){
				return;
			}else{
				EMChatManager.getInstance().logout(true);
			}
		}
    	
    	System.out.println("新用户id:"+bean.userinfo.uid);
    	System.out.println("新用户name:"+bean.userinfo.username);
    	
    	String needuid = bean.userinfo.uid;
    	// Two uids are remapped before the chat login: "115" becomes "-1" and "1" becomes "0"; any
    	// other uid is used as it is.
    	if(bean.userinfo.uid.equals("115")){
			needuid = "-1";
		}else if (bean.userinfo.uid.equals("1")) {
			needuid = "0";
		}
    	
    	EMChatManager.getInstance().login(needuid, "API_SECRET_PLACEHOLDER", new EMCallBack() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
				
			}
			
			@Override
			public void onError(int code, String error) {
				// runOnUiThread makes sure the toast is shown on the main thread even when the
				// callback arrives on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"登录失败", Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		});
    	
    }
    
    /**
     * Returns the first saved record whose username equals currentUserName, or null when the
     * string is empty or nothing matches; the str parameter shadows the field.
     */
    private LoginBean hasSaved(String str){
		if (!TextUtils.isEmpty(str)) {
			String[] datas = str.split("___");
			for (int i = 0; i < datas.length; i++) {
				if(!TextUtils.isEmpty(datas[i])){
					LoginBean bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
					if ((currentUserName).equals(bean.userinfo.username)) {
						return bean;
					}
				}
			}
		}
		return null;
	}
    
    
    /**
     * Parses every record in turn and returns the last one parsed, or null when the string is
     * empty.
     */
    private LoginBean getUserDate(String str){
    	LoginBean bean = null;
		if (!TextUtils.isEmpty(str)) {
			String[] datas = str.split("___");
			for (int i = 0; i < datas.length; i++) {
				bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
			}
			return bean;
		}
		return bean;
	}
}
