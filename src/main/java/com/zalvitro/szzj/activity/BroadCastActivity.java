/*
 * Lists the user's broadcasts for the "uid" intent extra, fetched ten at a time from a forum
 * endpoint, with pull-down refresh and load-on-scroll. loadData fetches over HTTP or falls back to
 * the ACache copy stored under the request URL. processData parses the JSON into list, tells the
 * adapter, and ends both refresh indicators. The page counter is shared state: it is advanced
 * before a load-more request and moved back when that request fails. Tapping a row opens
 * DefaultPageActivity with that row's tid.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.zalvitro.szzj.adapter.BroadcastAdapter;
import com.zalvitro.szzj.bean.BroadCastBean;
import com.zalvitro.szzj.bean.BroadCastBean.Data;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 我的广播
 */
public class BroadCastActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private ACache aCache;
	private List<Data> list = new ArrayList<Data>();
	private BroadcastAdapter adapter;
	private String url;
	private String uid;
	/**
	 * One-based page counter; page 1 is requested with the base url, which carries no page
	 * parameter.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast);
		ViewUtils.inject(this);
		uid = getIntent().getStringExtra("uid");
		// Base URL for page 1 and the cache key for the first page; later pages append "&page=N".
		url = "http://bbs.forum.example/app/info/myradio.php?pagesize=10&uid=" + uid;
		setView();
		aCache = ACache.get(this);
		setPullLoad();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new adapter is built on each onStart, wrapping the same list, before the first load
		// fills it.
		adapter = new BroadcastAdapter(BroadCastActivity.this, list);
		lv_item_news.getRefreshableView().setAdapter(adapter);
		judgeNetWork();
	}
	
	private void judgeNetWork() {
		if (CommonUtils.isNetWorkConnected(this)) {
			loadData(url, true);
		} else {
			loadData(url, true);
			ToastUtils.showToast(this, "哎呀，你好像断网了咧？");
		}
	}
	
	private void setPullLoad() {	
		lv_item_news.setPullLoadEnabled(false);
		// Pull-up is off, and more items are loaded when the list scrolls to its end.
		lv_item_news.setScrollLoadEnabled(true);		
		lv_item_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						page = 1;						
						loadData(url, true);
						String referenceTimeString = CommonUtils
								.getStringDate();
						lv_item_news.setLastUpdatedLabel(referenceTimeString);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter advances before the request, for example from 1 to 2 giving
						// url + "&page=2"; onFailure moves it back for non-refresh loads.
						page = page + 1;	
						String u = url + "&page=" + page;
						loadData(u, false);
					}
				});
	}

	private void loadData(final String url, final boolean isRefresh) {
		String cache_data = aCache.getAsString(url);
		// The network is used when there is no cached copy or when CommonUtils.isNetWorkConnected
		// returns true; only a cached copy with that check returning false is served from cache.
		if (TextUtils.isEmpty(cache_data) || CommonUtils.isNetWorkConnected(BroadCastActivity.this)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (!isRefresh) {
						page = page - 1;
					}
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// Reads the status code as the text between the first colon and the first
					// comma, so {"code":"200",...} yields "\"200\"" with its quotes. A missing
					// colon, or a comma before the colon, gives "" and takes the else branch.
					int colon = result.indexOf(":");
					int comma = result.indexOf(",");
					String code = (colon >= 0 && comma > colon) ? result.substring(colon + 1,
							comma).trim() : "";
					if (code.equals("\"200\"")) {
						processData(result, isRefresh);
						// Only first-page responses are cached, keyed by the base url that
						// loadData received.
						if (page == 1) {
							aCache.put(url, result);
						}
					} else {
						// Any code other than 200 is treated as the end of data, and the counter
						// steps back one page.
						lv_item_news.setHasMoreData(false);
						page = page -1;
						lv_item_news.onPullDownRefreshComplete();
						lv_item_news.onPullUpRefreshComplete();
					}
				}
			});
		} else {
			processData(cache_data, isRefresh);
		}
	}
	private void processData(String data, boolean isRefresh) {
		BroadCastBean bean = GsonUtils.json2Bean(data, BroadCastBean.class);
		if (bean.code.equals("200")) {
			// A refresh replaces the list contents, while a load-more appends to them.
			if (isRefresh) {
				list.clear();
				list.addAll(bean.data);
			} else {
				list.addAll(bean.data);
			}
		}
		// Fewer than ten items, the requested pagesize, means the last page has been reached.
		if (bean.data.size() < 10) {
			lv_item_news.setHasMoreData(false);
		}
		adapter.notifyDataSetChanged();		
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("我的广播");
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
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
		// The position is used directly as an index into list, so the adapter rows have to follow
		// the list order.
		String tid = list.get(position).tid;
		Intent intent = new Intent(BroadCastActivity.this, DefaultPageActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
}
