/*
 * Logs a user in either with account and password or through Sina Weibo or QQ authorization, then
 * stores session data and returns the login response to the caller. Both paths end in processData:
 * the form posts straight to the login endpoint, while a third-party onComplete posts the built
 * url to handler so activation sends the request. On a "200" reply processData fills static
 * AppApplication fields, sets the user cookie, saves the response into the "login" and
 * "currentAccount" preferences, fetches the user's forum list into "forum_list", starts the chat
 * login and finishes with RESULT_OK. An "802" reply instead opens ActivationActivity with the
 * returned userid and openid.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.app.CookieUtil;
import com.zalvitro.szzj.bean.ActivationBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.HashMap;

/**
 * @类说明 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener,PlatformActionListener {
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_text)
	private TextView title_text;

	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_password)
	private EditText et_password;

	// 登陆
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	@ViewInject(R.id.tvWeibo)
	private TextView tvWeibo;
	@ViewInject(R.id.tvQq)
	private TextView tvQq;

	/**
	 * The "login" file holds nickname, userId, the typed password and "userinfo", a
	 * "___"-separated list of earlier successful login responses.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp_currentAccount;
	private SharedPreferences sp_forum_list;
	private Platform plat;
	/**
	 * "1" for Sina Weibo and "2" for QQ; set on the button click and read by onComplete when it
	 * builds the third-party login url.
	 */
	private String logintype;
	/**
	 * str mirrors the "userinfo" preference and grows by one response per newly seen account.
	 */
	private String str, currentAccount;
	/**
	 * Message code for handler; the message's obj carries the third-party login url.
	 */
	private static final int ACTIVATION = 0;
	private String account, password, forum_list;
	private AppApplication app;
	/**
	 * Account type sent as isuid: "2" for email, "3" for a mobile number, "0" for anything else.
	 */
	private String isUid;

	/**
	 * Created in a field initializer during construction, so it handles messages on that thread's
	 * looper and runs activation there rather than on the worker thread onComplete starts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTIVATION:
				String url = (String) msg.obj;
				activation(url);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ViewUtils.inject(this);

		ShareSDK.initSDK(this);
		app = AppApplication.getApp();

		setView();
		sp = getSharedPreferences("login", MODE_PRIVATE);
		str = sp.getString("userinfo", "");
		sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		sp_forum_list = getSharedPreferences("forum_list", MODE_PRIVATE);
		forum_list = sp_forum_list.getString("sp_forum_list", "");
	}

	/**
	 * @Description 设置View
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("登陆");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("注册");
		back.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
		tvWeibo.setOnClickListener(this);
		tvQq.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.bt_login:
			// 登陆
			login();
			break;
		case R.id.tvWeibo:// 新浪微博
			logintype = "1";
			// authorize reports back through onComplete, onCancel or onError on this activity.
			plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			plat.setPlatformActionListener(LoginActivity.this);
			plat.authorize();
			break;
		case R.id.tvQq:// QQ
			logintype = "2";
			plat = ShareSDK.getPlatform(this, QQ.NAME);
			plat.setPlatformActionListener(LoginActivity.this);
			plat.authorize();
			break;
		case R.id.title_right_word:
			// 注册
			startActivity(new Intent(LoginActivity.this,
					MobieRegistActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 登录操作
	 */
	private void login() {

		// 输入内容
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// The trimmed password is written under "paswword" before the empty-input checks run.
		sp.edit().putString("paswword", password).commit();
		if (account.length() < 1) {
			ToastUtils.showToast(this, "请输入账号");
		} else if (password.length() < 1) {
			ToastUtils.showToast(this, "请输入密码");
		} else {
			// The email test runs first, so an account matching both tests is sent as "2".
			if (CommonUtils.isEmail(account)) {
				// 邮箱登录
				isUid = "2";
			} else if (CommonUtils.isMobileNO(account)) {
				// 手机登录
				isUid = "3";
			} else {
				isUid = "0";
			}
			Toast.makeText(LoginActivity.this, "正在登录中", Toast.LENGTH_LONG).show();
			HttpUtils httpUtils = new HttpUtils();
			// Account and password are URL-encoded into the query string of a POST; the reply goes
			// to processData, and a transport failure shows a toast.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://bbs.forum.example/forumapp/login_api/baiyilogin.php" + "?ac=clogin&username=" + Uri.encode(account)
							+ "&password=" + Uri.encode(password) + "&pwd=YOUR_APP_PASSWORD"
							+ "&isuid=" + isUid,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> t) {
							String data = t.result;
							processData(data);
						}

						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public void processData(String data) {
		// The same response is parsed twice: as LoginBean for the success case and as
		// ActivationBean for code "802", which carries userid and openid.
		ActivationBean activationBean = GsonUtils.json2Bean(data, ActivationBean.class);
		LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
		// The session fields are set on AppApplication before CookieUtil.setUserInfoCookie is
		// called.
		if (bean != null && bean.code.equals("200")) {
			// 保存用户信息
			sp.edit().putString("nickname", bean.userinfo.username).commit();
			sp.edit().putString("userId", bean.userinfo.uid).commit();
			AppApplication.uid = bean.userinfo.uid;
			AppApplication.sid = bean.datas.sessionid;
			AppApplication.username = bean.userinfo.username;

			AppApplication.scval = bean.userinfo.scval;
			AppApplication.scname = bean.userinfo.scname;
			CookieUtil.setUserInfoCookie();

			ToastUtils.showToast(this, "恭喜您登陆成功");
			// hasSaved compares by uid, so logging in again with a known account does not add a
			// second entry.
			if (!hasSaved(data)) {
				str = new StringBuilder(String.valueOf(str)).append(data)
						.append("___").toString();// 保存登录过的账号信息
				sp.edit().putString("userinfo", str).commit();
			}

			// Overwritten with the latest response each time, whether or not the account was new
			// to the list.
			sp_currentAccount.edit().putString("currentAccount", data).commit();// 保存登陆成功后的信息
			// 获取登录用户分类列表
			String url = "http://bbs.forum.example/forumapp/topiclist.php" + "?type=forum_list"
					+ "&uid=" + bean.userinfo.uid ;
			HttpUtils httpUtils = new HttpUtils();
			// The forum list is stored with the uid as its key; a failed fetch leaves any earlier
			// entry in place.
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					SharedPreferences.Editor edit_forum_list = sp_forum_list.edit();
					edit_forum_list.putString(bean.userinfo.uid, result).commit();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
			
			System.out.println("bean.userinfo.uidbean.userinfo.uid:"+bean.userinfo.uid);
			String needuid = bean.userinfo.uid;
			// uid "115" maps to chat id "-1" and uid "1" maps to "0"; any other uid is used
			// unchanged.
			if (bean.userinfo.uid.equals("115")) {
				needuid = "-1";
			}else if (bean.userinfo.uid.equals("1")) {
				needuid = "0";
			}
			//作为环信id
			EMChatManager.getInstance().login(needuid, "YOUR_APP_PASSWORD", new EMCallBack() {

				@Override
				public void onSuccess() {
					
				}

				@Override
				public void onProgress(int progress, String status) {
					
				}

				@Override
				public void onError(int errorCode, final String message) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
				}
			});
			
			// The caller receives the raw login response under "currentAccount".
			Intent returnData = new Intent();
			returnData.putExtra("currentAccount", data);
			setResult(RESULT_OK, returnData);
			finish();
		} else if (activationBean.code.equals("802")) {
			Intent intent = new Intent(this,ActivationActivity.class);
			intent.putExtra("userid", activationBean.datas.userid);
			intent.putExtra("openid", activationBean.datas.openid);
			// This screen closes and ActivationActivity takes its place, so no result is set on
			// this path.
			finish();
			startActivity(intent);
		} else if (bean.msg != null){
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 该账号是否已保存过
	 */
	private boolean hasSaved(String s) {
		// str is split on "___" and each non-empty piece is parsed and compared on userinfo.uid;
		// for example "A___B___" yields pieces A and B.
		LoginBean sBean = GsonUtils.json2Bean(s, LoginBean.class);
		if (!TextUtils.isEmpty(str)) {
			String[] datas = str.split("___");
			for (int i = 0; i < datas.length; i++) {
				if (!TextUtils.isEmpty(datas[i])) {
					LoginBean bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
					if (sBean.userinfo.uid.equals(bean.userinfo.uid)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void onCancel(Platform platform, int action) {

	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		// The platform's user id becomes the openid in the third-party login url, together with
		// logintype.
		String openid = platform.getDb().getUserId();

		final String url = "http://bbs.forum.example/forumapp/login_api/baiyilogin.php" + "?ac=login3&logintype="+logintype + "&pwd=YOUR_APP_PASSWORD&openid=" + openid;
		// The thread only posts the url to handler; the request itself is sent later by
		// activation.
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.obj = url;
				msg.what = ACTIVATION;
				// 发送消息到主线程
				handler.sendMessage(msg);
			};
		}.start();
	}

	public void onError(Platform platform, int action, Throwable t) {
	}

	/**
	 * @Description 第三方授权后请求登录接口
	 */
	private void activation(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// 关闭HttpCache
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
}
