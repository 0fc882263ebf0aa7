/*
 * Fetches the current user's system messages from the server and shows them in a pull-to-refresh
 * list. setView builds the request URL once from AppApplication.uid and sid and makes the first
 * load. loadData sends a GET, and processData replaces the contents of the list that the adapter
 * reads. Both a pull-down and the broadcast receiver call loadData again with the same URL. The
 * receiver is registered in init and unregistered in onDestroy.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.ChatAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChatBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen listing system messages for the logged-in user (AppApplication.uid); it reloads
 * whenever a "SYSTEM_NOTIFY" broadcast is received.
 */
public class SystemNotifyActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.ll_chat)
	private LinearLayout ll_chat;
	@ViewInject(R.id.prlv)
	private PullToRefreshListView prlv;
	/**
	 * Set once in setView from the uid and sid as they were at creation. Every later reload reuses
	 * it, so a change of login while this screen is open is not picked up.
	 */
	private String url;
	private ChatAdapter mAdapter;
	private AppApplication app;
	/**
	 * Shared with ChatAdapter and changed only in place, so notifyDataSetChanged is enough to show
	 * new data.
	 */
	private List<ChatBean.Datas> list = new ArrayList<ChatBean.Datas>();
	private SystemNotifyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zalvitro.szzj.R.layout.layout_chat);
		// Injection must come before init, because setView and setpullLoad dereference the
		// injected views straight away.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		app = AppApplication.getApp();
		setView();
		setpullLoad();
		receiver = new SystemNotifyReceiver();
		IntentFilter filter = new IntentFilter("SYSTEM_NOTIFY");
		// Registered after setView has set url, which every load triggered by a broadcast depends
		// on.
		registerReceiver(receiver, filter);
	}

	private void setpullLoad() {
		// Pull-up loading is switched off and marked as having no more data, so only a pull-down
		// triggers a load.
		prlv.setPullLoadEnabled(false);
		prlv.setHasMoreData(false);
		prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
				// The label is stamped when the refresh starts, not when the answer arrives,
				// because loadData returns before the request completes.
				String date = CommonUtils.getStringDate();
				prlv.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
	}

	// 给控件赋值
	private void setView() {
		back.setImageResource(com.zalvitro.szzj.R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("系统消息");
		right_menu.setVisibility(View.GONE);
		ll_chat.setVisibility(View.GONE);

		String uid = AppApplication.uid;
		String sid = AppApplication.sid;

		// The adapter exists only when a user is logged in; processData calls
		// mAdapter.notifyDataSetChanged() only when the adapter exists.
		if (!TextUtils.isEmpty(uid)) {
			mAdapter = new ChatAdapter(this, list, uid);
			prlv.getRefreshableView().setAdapter(mAdapter);
		}
		// The uid is concatenated as it stands, so with nobody logged in the query carries "null".
		url = Constants.SYSTEN_NOTIFY + uid + "&sid=" + sid;
		loadData();
		back.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		HttpUtils httpUtils = new HttpUtils();
		// Each call makes a new HttpUtils. If requests overlap, the last answer processed wins,
		// because each successful one replaces the whole list.
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the spinner stops, and the list keeps what it showed
						// before.
						prlv.onPullDownRefreshComplete();
					}
				});
	}

	private void processData(String data) {
		// A response containing the text code":"500 is dropped completely: the list, the adapter
		// and the refresh spinner are all left untouched. This is a plain text match, so a space
		// after the colon would not match and the response would go on to parsing.
		if (!data.contains("code\":\"500")) {
			ChatBean bean = GsonUtils.json2Bean(data, ChatBean.class);
			if (bean != null) {
				if (bean.code.equals("200")) {
					if (bean.datas != null) {
						// The list is replaced only when the code is "200" and datas is present.
						// Otherwise the old items stay, but the adapter is still notified and the
						// spinner is stopped.
						list.clear();
						Collections.reverse(list); // 将列表逆序
						list.addAll(bean.datas);
					}
				}
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			prlv.onPullDownRefreshComplete();
		}
	}

	// 点击事件处理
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

	private class SystemNotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast reloads from the same URL as a pull-down, but it does not update the
			// last-updated label.
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so that a late broadcast cannot start a load for a
		// finished screen.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
