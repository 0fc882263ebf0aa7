/*
 * Shows a page named by the "url" intent extra in a WebView under a "广告" title bar. Leaving
 * through the back arrow or the back key opens MainContentActivity with a slide animation and
 * finishes this screen. The page is loaded in onStart, so it reloads each time the activity
 * becomes visible again.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;

@SuppressLint("SetJavaScriptEnabled")
public class AdsActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.wv_ads)
	private WebView wv_ads;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ads);
		ViewUtils.inject(this);
		setView();
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}
	
	private void loadData() {
		String urlString = getIntent().getStringExtra("url");
		String url = "http://" + urlString;
		WebSettings setting = wv_ads.getSettings();
		setting.setBlockNetworkImage(false);//解决图片不显示  
		setting.setJavaScriptEnabled(true);//设置js可用 
		// Having a WebViewClient set keeps link navigation inside this WebView instead of handing
		// it to an external browser.
		wv_ads.setWebViewClient(new MyWebViewClient());
		wv_ads.loadUrl(url);
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("广告");
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back is the only view registered with this listener, so every click goes home.
		goHome();
	}
	
	private void goHome() {
		Intent intent = new Intent(getApplicationContext(), MainContentActivity.class);
		startActivity(intent);
		AdsActivity.this.finish();
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goHome();
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning true tells the WebView not to handle key events itself, leaving them to
			// the activity.
			return true;
		}
	}
}
