/*
 * Lists either the user's activity feed or the user's own posts, chosen by whether the "type"
 * extra is empty, with pull-down refresh and scroll-to-load paging. Each page URL is first looked
 * up in an ACache. A cache hit is parsed directly; a miss fetches the URL over HTTP and caches the
 * reply when page is 1. processData either replaces or extends the shared list, depending on
 * whether the load was a refresh, and updates the has-more-data flag from the batch size.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.zalvitro.szzj.adapter.GentieAdapter;
import com.zalvitro.szzj.bean.GentieBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态和我的帖子的界面
 */
public class DongtaiActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private String type;
	private GentieAdapter gentie_adapter;
	/**
	 * The adapter's backing list, cleared on refresh and extended when more pages load.
	 */
	private List<GentieBean.Datas> list = new ArrayList<GentieBean.Datas>();
	/**
	 * Current page; loading more raises it by one and failures lower it again.
	 */
	private int page = 1;
	private String url;
	/**
	 * Holds raw JSON replies keyed by their full request URL.
	 */
	private ACache aCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast);	
		ViewUtils.inject(this);
		init();
	}
	/**
	 * 初始化View和数据
	 */
	private void init() {
		aCache = ACache.get(this);
		// 获得传递过来的type
		type = getIntent().getStringExtra("type");
		setView();
		setPullLoad();
		String uid = getIntent().getStringExtra("uid");
		// An empty type selects the feed URL, which also needs sid; any other type selects the
		// user's posts, keyed by uid only.
		if (TextUtils.isEmpty(type)) {
			String sid = getIntent().getStringExtra("sid");
			url = Constants.DONGTAI + uid +"&sid="+sid;
		}else{
			url = Constants.MY_TIE + uid;
		}
		
		gentie_adapter = new GentieAdapter(this, list, "dongtai");
		lv_item_news.getRefreshableView().setAdapter(gentie_adapter);
		loadData(url,true);
	}



	/**
	 * 设置View
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(type)) {
			title_text.setText("动态");
		}else{
			title_text.setText("我的帖子");
		}
		
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}
	
	/**
	 * 设置上下拉刷新
	 */
	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1. The cached first page is dropped only when
				// online, so while offline the cached copy is shown again.
				page = 1;
				if (CommonUtils.isNetWorkConnected(DongtaiActivity.this)) {
					aCache.remove(url);
				}
				loadData(url,true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// From page 1 this loads url + "&page=2" and appends the results, with isRefresh
				// false.
				page ++ ;
				String uri = url+"&page="+page;
				loadData(uri,false);
			}
		});
	}
	/**
	 * 请求数据，有缓存时直接使用缓存
	 * @param isRefresh 是否刷新（清空原有数据）
	 */
	private void loadData(final String url, final boolean isRefresh) {
		
		// The lookup uses the full URL, page suffix included, so each page has its own cache key.
		String cache_data = aCache.getAsString(url);
		if (TextUtils.isEmpty(cache_data)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					int comma = result.indexOf(",");
					// The status is cut between the first colon and the first comma, or up to the
					// end of the text when there is no comma; {"code":"200",... yields "200" with
					// its quotes.
					String str = result.substring(result.indexOf(":") + 1,comma < 0 ? result.length() : comma).trim();
					if (str.equals("\"200\"")) {
						processData(result,isRefresh);
						// 缓存数据
						if (page==1) {
							aCache.put(url, result);
						}
					} else {
						// A non-200 reply stops scroll loading and rolls page back by one.
						lv_item_news.setHasMoreData(false);
						page--;
						lv_item_news.onPullDownRefreshComplete();
						lv_item_news.onPullUpRefreshComplete();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request removes its cache entry; page is rolled back only for
					// load-more requests, because a refresh has already reset it to 1.
					aCache.remove(url);
					if (!isRefresh) {
						page--;
					}
					ToastUtils.showToast(DongtaiActivity.this, "加载数据失败");
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
			});
		}else{
			processData(cache_data,isRefresh);
		}
		
	}

	/**
	 * 解析json数据
	 * @param result json数据
	 */
	private void processData(String result,boolean ISrefresh) {
		GentieBean gentieBean = GsonUtils.json2Bean(result,GentieBean.class);

		// The code is matched with endsWith, so any code ending in "200" is accepted.
		if (gentieBean.code.endsWith("200")&&gentieBean.datas!=null) {
			if (ISrefresh) {
				list.clear();
				list.addAll(gentieBean.datas);
			} else {
				list.addAll(gentieBean.datas);
			}	
			// A batch of fewer than 10 items, such as 6, ends scroll loading; a full batch of 10
			// turns it back on.
			if (gentieBean.datas.size() < 10) {
				lv_item_news.setHasMoreData(false);
			} else {
				lv_item_news.setHasMoreData(true);
			}
			gentie_adapter.notifyDataSetChanged();
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		}
	}
}
