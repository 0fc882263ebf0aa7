/*
 * Entry screen for search: a list from the TOP_10 endpoint whose rows carry a followuid, under a
 * header with two entries that open SousuoActivity in post mode (check 1) or friend mode (check
 * 2). init inflates the header and looks up both entries before setView attaches their listeners,
 * then adds the header, sets the adapter and calls loadData. loadData fetches over HTTP when
 * online and uses the ACache copy offline. processData replaces list and refreshes
 * SousuoTopAdapter, and tapping a row opens UserInfoActivity for its followuid.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.SousuoTopAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.SousuoTopBean;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SousuoClassifyActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.left_menu)
	private ImageView back;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	@ViewInject(R.id.lv_sousuo_top10)
	private ListView lv_sousuo_top10;
	
	private RelativeLayout tv_sousuo_tie;
	private RelativeLayout tv_sousuo_friend;
	
	private List<SousuoTopBean.Datas> list = new ArrayList<SousuoTopBean.Datas>();
	private SousuoTopAdapter adapter;
	private ACache aCache;
	
	private View view;
	AppApplication app;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sousuoclassify);
		ViewUtils.inject(this);
		init();
	}
	private void init() {
		// The header is inflated without a parent; its two entries must be found before setView,
		// which sets their click listeners.
		view = View.inflate(SousuoClassifyActivity.this, R.layout.sousuoclassify_item, null);
		
		tv_sousuo_tie = (RelativeLayout) view.findViewById(R.id.tv_sousuo_tie);
		tv_sousuo_friend = (RelativeLayout) view.findViewById(R.id.tv_sousuo_friend);
		aCache = ACache.get(SousuoClassifyActivity.this);
		app = AppApplication.getApp();
		setView();
		
		adapter = new SousuoTopAdapter(SousuoClassifyActivity.this, list);
		
		// The header is added before setAdapter, as ListView needs on older Android versions, and
		// it shifts row positions by one in onItemClick.
		lv_sousuo_top10.addHeaderView(view);
		lv_sousuo_top10.setDivider(new ColorDrawable(Color.parseColor("#dadada")));
		lv_sousuo_top10.setDividerHeight(1);
		lv_sousuo_top10.setAdapter(adapter);
		loadData();
	}
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("搜索");
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
		tv_sousuo_tie.setOnClickListener(this);
		tv_sousuo_friend.setOnClickListener(this);
		lv_sousuo_top10.setOnItemClickListener(this);
	}

	private void loadData() {
		String url;
		// A logged-in uid is appended straight onto TOP_10 with no separator, so uid 42 gives
		// TOP_10 followed by 42, and each user's response is cached under its own url.
		String uid = AppApplication.uid;
		if (TextUtils.isEmpty(uid)) {
			url = Constants.TOP_10;
		} else {
			url = Constants.TOP_10 + uid;

		}

		// When online, the cached copy is dropped so the request below always runs. When offline,
		// a copy from an earlier success is shown; with no copy, a request is still attempted.
		if (CommonUtils.isNetWorkConnected(SousuoClassifyActivity.this)) {
			aCache.remove(url);
		}

		if (TextUtils.isEmpty(aCache.getAsString(url))) {

			HttpUtils httpUtils = new HttpUtils();
			// The xUtils GET cache is switched off through the class-level sHttpCache, so the
			// response comes from the server.
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
			final String s = url;
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						// A failed request leaves the list as it was, which is empty on first
						// load.
						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							processData(result);
							// Stores the raw response under the same url key that the offline
							// branch reads back.
							aCache.put(s, result);
						}
					});
		} else {
			processData(aCache.getAsString(url));
		}
	}
	
	private void processData(String data) {
		SousuoTopBean bean = GsonUtils
				.json2Bean(data, SousuoTopBean.class);
		// A null bean, a non-200 code or missing datas keeps the existing rows;
		// notifyDataSetChanged runs either way.
		if (bean != null && bean.code.equals("200") && bean.datas != null) {
			list.clear();
			list.addAll(bean.datas);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.tv_sousuo_tie:
			String check = "1";
			Intent intent = new Intent(SousuoClassifyActivity.this,SousuoActivity.class);
			intent.putExtra("check", check);
			startActivity(intent);
			break;
			
		case R.id.tv_sousuo_friend:
			
			String check2 = "2";
			Intent mintent = new Intent(SousuoClassifyActivity.this,SousuoActivity.class);
			mintent.putExtra("check", check2);
			startActivity(mintent);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 列表带有头部视图，位置需减去头部数量
		int index = position - lv_sousuo_top10.getHeaderViewsCount();
		// A tap on the header area gives index -1; its entries handle their own clicks, so the
		// guard returns early.
		if (index < 0 || index >= list.size()) {
			return;
		}
		Intent intent = new Intent(SousuoClassifyActivity.this,
				UserInfoActivity.class);
		intent.putExtra("uid", list.get(index).followuid);
		startActivity(intent);
		
	}
}
