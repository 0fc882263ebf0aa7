/*
 * Lets the user cancel an activity sign-up with an optional message. Tapping the title bar's
 * right-hand word POSTs the typed message to the CANCEL_SIGNUP address, built from the launching
 * Intent's "tid" and "applyid" extras and the app-wide uid and sid. On a "200" reply it toasts the
 * server's message, returns result code 1 to the caller and closes; the back icon closes without
 * setting a result.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

/**
 * 取消活动
 * 
 */
public class CancelSignupActivity extends Activity implements View.OnClickListener {

	/**
	 * Its text is sent as the "message" body parameter of the cancel request.
	 */
	@ViewInject(R.id.et_cancel_message)
	private EditText et_cancel_message;

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;

	private AppApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cancelsignup);
		// Injection must follow setContentView so that the @ViewInject fields resolve against the
		// inflated layout; before it they are null.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		app = AppApplication.getApp();
		setView();

	}

	/**
	 * The title and the right-hand word carry the same label; only the back icon and the
	 * right-hand word get click listeners.
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("取消活动");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("取消活动");

		back.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.title_right_word:

			// Both ids come from the Intent that started this screen; tid is appended right after
			// the CANCEL_SIGNUP constant, and the other ids follow as query pairs.
			String tid = getIntent().getStringExtra("tid");
			String applyid = getIntent().getStringExtra("applyid");
			String uid = AppApplication.uid;
			String sid = AppApplication.sid;

			String message = et_cancel_message.getText().toString();

			String url = Constants.CANCEL_SIGNUP + tid + "&applyid=" + applyid
					+ "&uid=" + uid + "&sid=" + sid;
			HttpUtils httpUtils = new HttpUtils();

			RequestParams params = new RequestParams();

			params.addBodyParameter("message", message);

			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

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

	/**
	 * If the reply cannot be parsed into a ZanBean it returns silently, and any code other than
	 * "200" shows nothing; the caller can detect a completed cancellation through result code 1 in
	 * onActivityResult.
	 */
	private void processData(String data) {
		ZanBean bean = GsonUtils.json2Bean(data, ZanBean.class);
		if (bean == null)
			return;
		if (bean.code.equals("200")) {
			ToastUtils.showToast(this, bean.message);
			Intent intent = new Intent(CancelSignupActivity.this,
					DefaultPageActivity.class);
			setResult(1);
			finish();
		}
	}
}
