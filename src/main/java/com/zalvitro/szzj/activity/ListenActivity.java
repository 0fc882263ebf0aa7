/*
 * Shows a paged, pull-to-refresh list of either the users being followed or the followers, chosen
 * by the "url" intent extra, and opens a user's profile when a row is tapped. onCreate reads the
 * url, sets the title and a type flag in setView, then wires the pull listeners; onStart resets
 * page to 1, rebuilds the adapter over the shared list and loads the first page. loadData either
 * reads a cached response keyed by the request url or fetches it over GET. processData parses the
 * JSON into list, replacing it on refresh and appending on load-more. The page field is shared by
 * the pull handlers and the response callbacks, which step it back when a page is rejected or
 * fails.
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
import com.zalvitro.szzj.adapter.GuanzhuAdapter;
import com.zalvitro.szzj.bean.Guanzhubean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明 	我关注的人；关注我的粉丝
 */
public class ListenActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private GuanzhuAdapter adapter;
	/**
	 * Shared with the adapter; processData changes it in place and then calls
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private List<Guanzhubean.Data> list = new ArrayList<Guanzhubean.Data>();
	private String url;
	private ACache aCache;
	/**
	 * Page counter for load-more; page 1 is requested from the bare url, later pages add a
	 * "&page=" parameter.
	 */
	private int page = 1;
	/**
	 * 0 for a "mylisten" url, 1 for "listenme", set in setView and passed to the adapter; it stays
	 * 0 if neither matches.
	 */
	private int type;
	
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen);
		ViewUtils.inject(this);
		
		url = getIntent().getStringExtra("url");
		
		setView();
		aCache = ACache.get(this);
		setPullLoad();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new adapter is built each time the activity starts, and page 1 is loaded with
		// isRefresh true, so returning from a profile screen replaces the list contents.
		page = 1;
		adapter = new GuanzhuAdapter(this, list,type);
		lv_item_news.getRefreshableView().setAdapter(adapter);
		judgeNetWork();
	}

	private void judgeNetWork() {
		if (CommonUtils.isNetWorkConnected(this)) {
			// 网络可用
			loadData(url,true);
		} else {
			loadData(url,true);
			ToastUtils.showToast(this, "网络不可用");
		}
	}
	
	private void setPullLoad() {
		// Manual pull-up is off; reaching the bottom triggers onPullUpToRefresh instead, and
		// processData turns this off once a short page shows nothing more remains.
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		// 下拉刷新,上拉加载更多监听
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When online, the cached first page is dropped so loadData fetches fresh data;
				// when offline, the cached copy is kept and shown.
				if (CommonUtils.isNetWorkConnected(ListenActivity.this)) {
					aCache.remove(url);
				}
				page = 1;
				loadData(url,true);
				// Re-enables scroll loading that processData or a rejected page may have switched
				// off.
				lv_item_news.setScrollLoadEnabled(true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				// Example: page goes from 1 to 2 and the request becomes url + "&page=2"; the "&"
				// separator means url is expected to carry a query already.
				String uri = url + "&page=" + page;
				loadData(uri,false);
			}

		});
	}
	
	private void loadData(final String url,final boolean isRefresh) {
		
		// When online, the entry for this exact url is removed, so the lookup below misses and a
		// request is sent; offline, any cached response for the url is used.
		if (CommonUtils.isNetWorkConnected(this)) {
			// 网络可用,清除缓存
			aCache.remove(url);
		}
		
		// 先根据url从缓存中取有没有数据，如果缓存有数据则从缓存中取出
		String catche_data = aCache.getAsString(url);
		if (TextUtils.isEmpty(catche_data)) {
			// The static GET cache setting is switched off so the request reaches the server
			// rather than reusing a cached reply.
			HttpUtils httpUtils = new HttpUtils();
			// 关闭HttpCache
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// The status is read without full JSON parsing, as the text between
							// the first ":" and the first "," (or the end when there is no comma).
							// For {"code":"200",...} that gives "200" with its quotes, which is
							// what the check compares.
							int comma = result.indexOf(",");
							String substring = result.substring(result.indexOf(":")+1, comma < 0 ? result.length() : comma);
							if (substring.trim().equals("\"200\"")) {
								processData(result,isRefresh);
								// Only first-page responses are cached, keyed by the url passed
								// in, so later pages are always fetched.
								if (page == 1) {
									aCache.put(url, result);
								}
							}else {
								// A non-200 reply undoes the page step, marks the list as finished
								// and stops both refresh indicators.
								page--;
								lv_item_news.setHasMoreData(false);
								lv_item_news.setScrollLoadEnabled(false);
								lv_item_news.onPullDownRefreshComplete();
								lv_item_news.onPullUpRefreshComplete();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed refresh leaves page unchanged; a failed load-more steps it
							// back so the same page is asked for next time.
							if (!isRefresh) {
								page--;
							}
							lv_item_news.onPullDownRefreshComplete();
							lv_item_news.onPullUpRefreshComplete();
						}
					});
		} else {
			processData(catche_data,isRefresh);
		}
	}
	
	private void processData(String data, boolean isRefresh) {
		Guanzhubean bean = GsonUtils.json2Bean(data, Guanzhubean.class);
		// Items are added only when code is "200" and data is present; a refresh replaces the
		// whole list, a load-more appends.
		if (bean.code.equals("200") && bean.data != null) {
			if (isRefresh) {
				list.clear();
				list.addAll(bean.data);
			}else {
				list.addAll(bean.data);
			}
		}
		
		// Fewer than 10 items, or no data, is taken as the last page and turns off further scroll
		// loading.
		if (bean.data == null || bean.data.size() < 10) {
			lv_item_news.setHasMoreData(false);
			lv_item_news.setScrollLoadEnabled(false);
		}
		
		adapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		String title = "";
		// The url decides both title and type; "mylisten" is tested first.
		if (url.contains("mylisten")) {
			title = "我的关注";
			type = 0;
		}else if (url.contains("listenme")) {
			title = "我的的粉丝";
			type = 1;
		}
		title_text.setText(title);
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
		// position indexes list directly; the row's followuid is passed as "uid" to
		// UserInfoActivity.
		String uid = list.get(position).followuid;
		Intent intent = new Intent(this,UserInfoActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}
}
