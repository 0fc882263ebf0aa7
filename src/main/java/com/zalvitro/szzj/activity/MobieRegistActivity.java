/*
 * Runs the account registration screen: it checks the account, phone, verification code and
 * password fields, asks the server for an SMS code, and submits the registration. Both requests
 * are HTTP GETs whose values are URL-encoded into an endpoint constant and whose replies go to
 * processMbileCodeData. The reply handler tells them apart by codeType: 1 means a code was sent,
 * so the code button is disabled and a 60-second MyCount countdown starts. 2 means registration
 * succeeded, so the screen closes. MyCount's onFinish makes the code button usable again.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class  MobieRegistActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;// 中间logo
	@ViewInject(R.id.title_text)
	private TextView title_text;// 中间文字
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;

	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	
	@ViewInject(R.id.bt_regist)
	private Button bt_regist;

	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	protected static final int SEND_CODE_SUCESS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mobileregist);
		// Injection must follow setContentView so the annotated views can be found, and setView
		// relies on the injected fields being set.
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("账号注册");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("完成");
		
		back.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.bt_regist:
			//注册
			String username = et_account.getText().toString();
			String mobile = et_phone.getText().toString();
			String verify = et_code.getText().toString();
			String password = et_password.getText().toString();
			// The checks run in order and stop at the first failure, so only one toast appears; a
			// one-character account reports only the account rule even if the phone is also wrong.
			if(username.length() < 2){
				ToastUtils.showToast(MobieRegistActivity.this, "账号至少2位");
			}else if(!CommonUtils.isMobileNO(mobile)){
				ToastUtils.showToast(MobieRegistActivity.this, "您填的手机号码不对");
			}else if(TextUtils.isEmpty(verify)){
				ToastUtils.showToast(MobieRegistActivity.this, "验证码不能为空");
			}else if(password.length() < 6){
				ToastUtils.showToast(MobieRegistActivity.this, "为了安全，密码至少6位");
			}else {
				Toast.makeText(MobieRegistActivity.this, "正在注册中", Toast.LENGTH_LONG).show();
				// The toast appears before the request is sent; the result arrives later in
				// processMbileCodeData with codeType 2.
				regist(username,mobile,verify,password);
			}
			break;
		case R.id.tv_phone:
				String phone = et_phone.getText().toString();
				// Only emptiness is checked here; getMoblieCode itself does nothing when the
				// number fails isMobileNO.
				if("".equals(phone)){
					Toast.makeText(MobieRegistActivity.this, "请填手机号码", Toast.LENGTH_SHORT).show();
				}else {
					getMoblieCode();
				}
			break;
		default:break;
		}
	}

	/**
	 * 提交注册数据
	 * @param username
	 * @param mobile
	 * @param verify
	 * @param password
	 */
	private void regist(String username, String mobile, String verify,
			String password) {
		// Each value is URL-encoded so characters such as '&' or spaces cannot split the query; a
		// password "a&b" is sent as "a%26b".
		String url = Constants.MOBILE_REGIST + "YOUR_API_KEY&mobile="
				+ encodeParam(mobile) + "&verify=" + encodeParam(verify)
				+ "&username=" + encodeParam(username) + "&password=" + encodeParam(password);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processMbileCodeData(result,2);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Java always supports UTF-8, so the catch branch is not expected and rethrows unchecked
	 * rather than forcing callers to handle it.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * codeType 1 marks a code request and 2 a registration. Only a code of "200" counts as
	 * success; any other code shows the server message and changes nothing else.
	 */
	private void processMbileCodeData(String data,int codeType) {
		ZanBean bean = GsonUtils.json2Bean(data, ZanBean.class);
		if (bean.code.equals("200")) {
			if (codeType==1){
				ToastUtils.showToast(MobieRegistActivity.this, bean.msg);
				// Disabling the button blocks a second code request during the countdown;
				// MyCount.onFinish enables it again.
				tv_phone.setEnabled(false);
				//计数开始
				MyCount myCount = new MyCount(60000, 1000);
				myCount.start();
			}else {
				ToastUtils.showToast(MobieRegistActivity.this, bean.msg);
				finish();
			}
		} else {
			ToastUtils.showToast(MobieRegistActivity.this, bean.msg);
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getMoblieCode() {
		String mobiles = et_phone.getText().toString();
		// 判断手机号码的合法性
		boolean isMobile = CommonUtils.isMobileNO(mobiles);
		if (isMobile) {
			String url = Constants.MOBILE_CODE + "YOUR_API_KEY&mobile="
					+ encodeParam(mobiles);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					processMbileCodeData(result,1);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	/**
	 * Countdown tied to the code button: each tick shows the remaining seconds and keeps the
	 * button unclickable, and the finish resets its text, colour and clickability.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_phone.setEnabled(true);
			tv_phone.setClickable(true);
			tv_phone.setText("获取验证码");
			tv_phone.setBackgroundColor(Color.parseColor("#3287c1"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining shows "59s后重试".
			tv_phone.setText(millisUntilFinished / 1000 + "s后重试");
			tv_phone.setBackgroundColor(Color.parseColor("#dddddd"));
			tv_phone.setClickable(false);
		}

	}
	
}
