/*
 * Binds a forum account to the userid and openid passed to the constructor. The user enters a
 * forum username and password in the reused login layout, the input is length-checked, and a GET
 * request sends everything to the forum login API. When the response code is "200", processData
 * puts the uid, session id and username on the AppApplication instance and appends the raw
 * response JSON to the saved account list unless that uid is already there. It then stores the
 * response as the current account, requests the forum list for that uid and opens
 * AccountMangerActivity. initView must run before any click, because it creates the views and
 * loads the preferences that processData writes to.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class BindAccountPager extends BasePager implements OnClickListener{

	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	@ViewInject(R.id.layout_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.ll_third_part_login)
	private LinearLayout ll_third_part_login;
	@ViewInject(R.id.v_divider)
	private View v_divider;
	@ViewInject(R.id.tv_text)
	private TextView tv_text;

	private String account;
	private String password;
	private SharedPreferences sp;
	/**
	 * In-memory copy of the "userinfo" entry in the "login" preferences: raw response JSON
	 * strings, each followed by "___". processData appends to this copy and writes the whole
	 * string back.
	 */
	private String str;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	private SharedPreferences sp_forum_list;
	private String forum_list;
	private AppApplication app;
	private String userid;
	private String openid;

	public BindAccountPager(Context context,String userid,String openid) {
		super(context);
		this.userid = userid;
		this.openid = openid;
	}

	@Override
	public View initView() {
		// The annotated view fields stay null until inject runs on the inflated layout, and
		// setView needs them.
		view = View.inflate(context, R.layout.activity_login, null);
		ViewUtils.inject(this, view);
		
		sp= context.getSharedPreferences("login", Activity.MODE_PRIVATE);
    	str = sp.getString("userinfo", "");
    	
    	sp_currentAccount = context.getSharedPreferences("currentAccount", Activity.MODE_PRIVATE);
    	currentAccount = sp_currentAccount.getString("currentAccount", "");
    	
    	sp_forum_list = context.getSharedPreferences("forum_list", Activity.MODE_PRIVATE);
    	forum_list = sp_forum_list.getString("sp_forum_list", "");
    	
		setView();
		return view;
	}

	private void setView() {
		// Hides the title bar, divider and third-party login row and relabels the button, so the
		// login form acts as a bind form.
		layout_title.setVisibility(View.GONE);
		bt_login.setText("绑定账号");
		v_divider.setVisibility(View.GONE);
		tv_text.setText("*请填写您在论坛的账号进行绑定");
		ll_third_part_login.setVisibility(View.GONE);
		bt_login.setOnClickListener(this);
	}

	private void getRegistData() {
		// 获取用户输入账户和密码
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// 实现登陆按钮点击事件
			getRegistData();
			// Both values are trimmed first. A username of 2 to 6 characters passes, so "ab" is
			// accepted, while a 7-character name stops here with a toast.
			if (account.length() < 2 || account.length() > 6) {
				Toast.makeText(context, "账户长度应保持2-6字符之间", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// A 6-character password passes and a 5-character one stops here.
			if (password.length() < 6) {
				Toast.makeText(context, "密码长度应大于6个字符", Toast.LENGTH_LONG)
						.show();
				break;
			}
			Toast.makeText(context, "正在绑定中", Toast.LENGTH_LONG).show();

			// Only the username and password go through Uri.encode, so characters such as "&" or
			// spaces in them cannot split the query string.
			String url = "http://bbs.forum-host.example/forumapp/login_api/baiyilogin.php?ac=canbd"

					+ "&pwd=YOUR_API_PWD" + "&userid=" + userid
					+ "&openid=" + openid + "&username="
					+ Uri.encode(account) + "&password=" + Uri.encode(password);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					processData(result);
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
		// Only a "200" code counts as success. A response that parses to null does nothing, and
		// any other code only shows the server's msg.
		if (bean != null && bean.code.equals("200")) {
			app = AppApplication.getApp();
			app.uid = bean.userinfo.uid;
			app.sid = bean.datas.sessionid;
			app.username = bean.userinfo.username;
			//1.显示提示信息
			ToastUtils.showToast(context, bean.msg);
			//2.把账户信息保存到sp文件中，注意保存的是多个信息，保存时需要对多个信息以"___"拼接
			if (!hasSaved(data)) {
				// Skipped when hasSaved finds the same uid, so binding one account twice leaves a
				// single entry.
				Editor edit = sp.edit();

				// Example: with str empty and response J, the stored value becomes "J___", and a
				// later account K makes it "J___K___".
				str += data + "___";
				edit.putString("userinfo", str).commit();
			}
			//3.保存当前账户（即最后一次登录的账户）
			sp_currentAccount.edit().putString("currentAccount", data).commit();
			//4.重新获取论坛板块列表
			String url = "http://bbs.forum-host.example/forumapp/topiclist.php?type=forum_list&uid="
					+ bean.userinfo.uid;
			// The forum list response is saved in the "forum_list" preferences with the uid as its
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
			// Starts right away instead of waiting for the forum list request, so the next screen
			// can open before the list is stored.
			context.startActivity(new Intent(context, AccountMangerActivity.class));
		} else if (bean != null) {
			ToastUtils.showToast(context, bean.msg);
		}
	}

	/**
	 * Parses the new response and each saved entry, then compares userinfo.uid. It returns true at
	 * the first match and false when str is empty or nothing matches.
	 */
	private boolean hasSaved(String data) {
		LoginBean sBean = GsonUtils.json2Bean(data, LoginBean.class);
    	if (!TextUtils.isEmpty(str)) {
    		// String.split drops trailing empty strings, so "J___K___" gives two entries. The
    		// check below skips any empty ones left between separators.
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
	
}
