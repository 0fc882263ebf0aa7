/*
 * Shows the web page named by the "adsurl" extra in a WebView, with the "cname" extra as the title
 * and a back button that closes the screen.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;

@SuppressLint("SetJavaScriptEnabled")
public class InformationActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.left_menu)
	private ImageView back;
	
	@ViewInject(R.id.wv)
	private WebView wv;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_information);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		setView(); //设置界面
	}
	
	/**
	 * 设置界面
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		right_menu.setVisibility(View.GONE);
		String cname = getIntent().getStringExtra("cname");
		url = getIntent().getStringExtra("adsurl");
		title_text.setText(cname);
		back.setOnClickListener(this);
	}
	
	/**
	 * Runs on every start, so the settings are reapplied and the page reloaded each time the
	 * screen becomes visible; a missing adsurl extra leaves the view empty.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		WebSettings setting = wv.getSettings();
		setting.setBlockNetworkImage(false);
		setting.setJavaScriptEnabled(true);
		wv.setWebViewClient(new MyWebViewClient());
		if (url != null) {
			wv.loadUrl(url);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			// stopLoading can follow finish because finish only schedules the teardown and the
			// view still exists here.
			wv.stopLoading(); //设置返回键时停止加载网页
			break;

		default:
			break;
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return true;
		}
	}

}
