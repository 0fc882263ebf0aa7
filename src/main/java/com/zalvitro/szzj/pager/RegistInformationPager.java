/*
 * Activates an account for the userid and openid passed to the constructor by registering a forum
 * username and password. It reuses the registration layout with the repeat-password field hidden,
 * checks the input lengths and POSTs the details to the forum login API. When the response code is
 * "200", it copies the uid, session id and username into AppApplication and appends the raw JSON
 * to the saved "___"-separated list unless that uid is already saved. It also replaces the current
 * account, fetches the forum list for that uid and starts AccountMangerActivity.
 */
package com.zalvitro.szzj.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.AccountMangerActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BasePager;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

public class RegistInformationPager extends BasePager implements
		OnClickListener {

	@ViewInject(R.id.layout_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_again)
	private EditText et_password_again;
	@ViewInject(R.id.bt_regist)
	private Button bt_regist;
	
	private SharedPreferences sp;
	private String str;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	private SharedPreferences sp_forum_list;
	private String forum_list;
	private AppApplication app;
	private String account;
	private String password;
	private String userid;
	private String openid;
	/**
	 * Starts true so the button is enabled. Each cb_agree click flips this flag and the button's
	 * enabled state together.
	 */
	private boolean isAgree = true;

	public RegistInformationPager(Context context, String userid,String openid) {
		super(context);
		this.userid = userid;
		this.openid = openid;
	}

	@Override
	public View initView() {
		// Views are injected from the inflated layout before setView uses them.
		view = View.inflate(context, R.layout.activity_regist, null);
		ViewUtils.inject(this, view);
		sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
		str = sp.getString("userinfo", "");
		
		sp_currentAccount = context.getSharedPreferences("currentAccount", Activity.MODE_PRIVATE);
    	currentAccount = sp_currentAccount.getString("currentAccount", "");
    	
    	sp_forum_list = context.getSharedPreferences("forum_list", Activity.MODE_PRIVATE);
    	forum_list = sp_forum_list.getString("sp_forum_list", "");
		setView();
		return view;
	}

	private void setView() {
		layout_title.setVisibility(View.GONE);
		// Only one password field is read; the repeat field is hidden.
		et_password_again.setVisibility(View.GONE);
		bt_regist.setText("激活账号");
		bt_regist.setOnClickListener(this);
	}

	private void getRegistData() {
		// 获取用户输入账户和密码
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_agree:
			// 是否同意勾选
			if (isAgree) {
				isAgree = false;
				bt_regist.setEnabled(false);
			} else {
				isAgree = true;
				bt_regist.setEnabled(true);
			}
			break;
		case R.id.bt_regist:
			// 实现注册按钮点击事件
			getRegistData();
			// The values are trimmed before checking. A username of 2 to 6 characters and a
			// password of at least 6 pass, so "abc" with "123456" goes on to the request.
			if (account.length() < 2 || account.length() > 6) {
				Toast.makeText(context, "账户长度应保持2-6字符之间", Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (password.length() < 6) {
				Toast.makeText(context, "密码长度应大于6个字符", Toast.LENGTH_LONG)
						.show();
				break;
			}
			Toast.makeText(context, "正在激活中", Toast.LENGTH_LONG).show();

			// The parameters travel in the query string even though the method is POST. Only the
			// username and password are URL-encoded.
			String url = "http://bbs.forum-host.example/forumapp/login_api/baiyilogin.php?ac=register"

					+ "&pwd=YOUR_API_PWD" + "&userid=" + userid
					+ "&openid=" + openid + "&username="
					+ Uri.encode(account) + "&password=" + Uri.encode(password);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					processData (responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			break;
		}
	}

	private void processData(final String data) {
		final LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
		// On success a fixed message is shown instead of the server's msg. Any other parsed
		// response shows msg, and a null parse does nothing.
		if (bean != null && bean.code.equals("200")) {
			app = AppApplication.getApp();
			app.uid = bean.userinfo.uid;
			app.sid = bean.datas.sessionid;
			app.username = bean.userinfo.username;
			ToastUtils.showToast(context, "恭喜您登陆成功");
			// Keeps one entry per uid. For example, an empty list plus response J is stored as
			// "J___".
			if (!hasSaved(data)) {
				Editor edit = sp.edit();

				str += data + "___";
				edit.putString("userinfo", str).commit();
			}
			// Replaced on every success, even when the uid was already in the list.
			sp_currentAccount.edit().putString("currentAccount", data).commit();
			String url = "http://bbs.forum-host.example/forumapp/topiclist.php?type=forum_list&uid="
					+ bean.userinfo.uid;
			// The returned forum list is saved in the "forum_list" preferences with the uid as its
			// key.
			HttpUtils httpUtils1 = new HttpUtils();
			httpUtils1.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Editor edit_forum_list = sp_forum_list.edit();
							edit_forum_list.putString(bean.userinfo.uid,
									responseInfo.result).commit();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
			// Opens without waiting for the forum list request to finish.
			context.startActivity(new Intent(context, AccountMangerActivity.class));
		} else if (bean != null) {
			ToastUtils.showToast(context, bean.msg);
		}
	}

	/**
	 * Parses the new response and each stored entry and returns true at the first equal uid.
	 * Splitting "J___" gives just ["J"], because String.split drops trailing empty strings.
	 */
	private boolean hasSaved(String data) {
		LoginBean sBean = GsonUtils.json2Bean(data, LoginBean.class);
		if (!TextUtils.isEmpty(str)) {
			String[] datas = str.split("___");
			for (int i = 0; i < datas.length; i++) {
				LoginBean bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
				if (sBean.userinfo.uid.equals(bean.userinfo.uid)) {
					return true;
				}
			}
		}
		return false;
	}

}
