/*
 * Collects a registration form, checks it step by step, and sends it to a remote registration
 * endpoint as query parameters on a POST request. The JSON reply is parsed into a LoginBean. The
 * register button starts disabled and is switched on and off by the agreement checkbox through
 * isAgree. Each register click copies the EditText contents into the string fields through
 * getRegistData before any check reads them. A reply with code "200" closes the screen.
 */
package com.zalvitro.szzj.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

public class RegistActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_again)
	private EditText et_password_again;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.rb_male)
	private RadioButton rb_male;
	@ViewInject(R.id.rb_female)
	private RadioButton rb_female;
	@ViewInject(R.id.cb_agree)
	private CheckBox cb_agree;
	@ViewInject(R.id.bt_regist)
	private Button bt_regist;
	/**
	 * A trimmed copy of the form, refreshed on every register click; the checks in onClick read
	 * these copies, not the EditTexts.
	 */
	private String account;
	private String password;
	private String ensure_password;
	private String phone;
	private String email;
	/**
	 * Sent as the sex parameter: 1 after the male button is clicked, 2 after the female one, and 1
	 * before either.
	 */
	private int sex = 1;
	/**
	 * Flipped on each checkbox click rather than read from the box, so it stays in step only while
	 * it starts false, matching the button disabled in onCreate.
	 */
	private boolean isAgree = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// Must run before any injected view is touched, since the annotated fields stay null until
		// then.
		ViewUtils.inject(this);
		bt_regist.setEnabled(false);
		setView();
	}
	
	private void setView(){
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("账号注册");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("完成");
		back.setOnClickListener(this);
		rb_male.setOnClickListener(this);
		rb_female.setOnClickListener(this);
		cb_agree.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
	}
	private void getRegistData(){
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
		ensure_password = et_password_again.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		email = et_email.getText().toString().trim();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rb_male:
			sex = 1;
			break;
		case R.id.rb_female:
			sex = 2;
			break;
		case R.id.cb_agree:
			if(isAgree){
				isAgree = false;
				bt_regist.setEnabled(false);
			}else{
				isAgree = true;
				bt_regist.setEnabled(true);
			}
			break;
		case R.id.bt_regist:
			getRegistData();
			// Checks run in a fixed order: account length, password lengths, match, phone, then
			// email. The first check that fails shows its toast, and no request is sent. For
			// example, account "abcde" (5 chars) fails here even if every other field is valid.
			if(account.length()>=2 && account.length()<=4){
				if(password.length()>=4 && ensure_password.length()>=6){
					if(password.equals(ensure_password)){
						if(CommonUtils.isMobileNO(phone)){
							if(CommonUtils.isEmail(email)){
								// User values are URL-encoded so characters such as '&' or '@'
								// cannot break the query; sex is an int and is added as is.
								String url = "http://bbs.forum.example/suizhouapp/login_api/baiyilogin.php?ac=reg&pwd=API_PWD_PLACEHOLDER"
										+ "&email="+encode(email)
										+ "&username="+encode(account)
										+ "&password="+encode(password)
										+ "&mobile="+encode(phone)
										+ "&sex="+sex;
								HttpUtils httpUtils = new HttpUtils();
								// The callbacks run after onClick has returned. A successful
								// response is handed to processData, which decides whether to
								// close the screen.
								httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
									
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										processData(responseInfo.result);
									}
									
									@Override
									public void onFailure(HttpException error, String msg) {
										
									}
								});
							}else{
								Toast.makeText(this, "您输入的邮箱格式不对", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(this, "您输入的手机号码格式不对", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "两次密码不一致", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "密码长度应大于6个字符", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请输入2-4个字符之间", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	private void processData(String data){
		LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
		// Code is compared as the string "200". Any other code only shows the server's message and
		// leaves the form open for another try.
		if(bean.code.equals("200")){
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}

	private static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}
