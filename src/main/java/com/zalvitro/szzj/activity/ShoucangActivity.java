/*
 * Shows the saved favourites list, built from one delimited string stored in SzzjSharePreference
 * under the key shoucang rather than from the network. onCreate injects the views, styles the
 * title bar and list, and registers a receiver for the shoucang broadcast before the first parse.
 * Each later broadcast reruns getData, so another screen can make this list reload. Tapping a row
 * opens DefaultPageActivity with that row's tid.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.ShoucangAdapter;
import com.zalvitro.szzj.bean.ShoucangBean;
import com.zalvitro.szzj.utils.SzzjSharePreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ShoucangActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	@ViewInject(R.id.left_menu)// 返回
	private ImageView back;

	@ViewInject(R.id.title_logo)// 标题logo
	private ImageView title_logo;

	@ViewInject(R.id.title_text)// 标题
	private TextView title_text;

	@ViewInject(R.id.right_menu)// 右侧菜单
	private ImageView right_menu;
	
	@ViewInject(R.id.lv_shoucang_lv)//收藏ListView
	private ListView lv_shoucang_lv;
	
	private ShoucangAdapter adapter;
	private String url;
	private String ACTION_NAME = "shoucang";
	/**
	 * Shared with ShoucangAdapter and read by onItemClick; getData clears and refills it in place
	 * rather than replacing it.
	 */
	private List<ShoucangBean> list = new ArrayList<ShoucangBean>();
	private int page=1;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shoucang);
		ViewUtils.inject(this);

		init();
		registerBoradcastReceiver();
		getData();

	}
	private void getData() {

		if(list!=null){
			list.clear();
		}
		String string = SzzjSharePreference.getString(ShoucangActivity.this, "shoucang");
		// Records are split on the そ separator, and each record holds tid, title, message and url,
		// each field closed by the next marker (ん, さ, す).
		String []  answ  = StringUtils.split(string,"そ");
		for(int i=0;i<answ.length;i++){
			ShoucangBean shoucangBean = new ShoucangBean();
			String item = answ[i];
			String tid = StringUtils.substringBefore(item, "ん");
			shoucangBean.setTid(tid);
			String title = StringUtils.substringBetween(item, "ん","さ");
			shoucangBean.setTitle(title);
			String mess = StringUtils.substringBetween(item, "さ","す");
			shoucangBean.setMessage(mess);
			String url = StringUtils.substringAfter(item, "す");
			String url1 = StringUtils.substringBefore(url, ",");
			shoucangBean.setUrl(url1);
			list.add(shoucangBean);
		}

		// A new adapter is built on each call, so a broadcast reload swaps the list view's adapter
		// instead of notifying the old one.
		adapter = new ShoucangAdapter(ShoucangActivity.this, list,uid);
		lv_shoucang_lv.setAdapter(adapter);
	}
	private void init() {
		setView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setView() {
		lv_shoucang_lv.setDivider(new ColorDrawable(Color.parseColor("#dadada")));
		lv_shoucang_lv.setDividerHeight(1);
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("我的收藏");
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
		lv_shoucang_lv.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has no header view, so the clicked position indexes list directly.
		String tid = list.get(position).getTid();
		Intent intent = new Intent(ShoucangActivity.this,DefaultPageActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		
	}

	/**
	 * 注销
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoradcastReceiver in onCreate, because unregistering a receiver that
		// was never registered throws.
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Created with the activity instance, so it exists before onCreate registers it, and it reacts
	 * only to the shoucang action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)){
				Log.i("ss", ACTION_NAME);
				getData();
			}
		}
	};
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
