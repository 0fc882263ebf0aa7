/*
 * Shows the list of topic threads from the URL in the "topicClassify" argument. initData binds the
 * adapter and loads once; loadData shows a cached ACache response keyed by that URL when present,
 * or fetches it with HttpUtils, and processData parses the JSON into the shared list and ends the
 * refresh indicators. Pull-down sets skipCache so the next load fetches again, while pull-up does
 * nothing, so only one page is ever shown.
 */
package com.zalvitro.szzj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.adapter.TopicFragmentAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.TopicBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：专题列表页面
 */
public class TopicDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	
	private ACache acache;
	private TopicFragmentAdapter adapter;
	private String url;
	/**
	 * Backing data for the adapter, replaced as a whole on each successful refresh.
	 */
	private List<TopicBean.Thread> list = new ArrayList<TopicBean.Thread>();
	/**
	 * One-shot flag set by pull-down and read, then cleared, by the next loadData.
	 */
	private boolean skipCache;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pull_to_refresh, null);
		ViewUtils.inject(this, view);
		acache = ACache.get(context);
		// Must follow injection because it configures lv_item_news.
		setPullLoad();
		return view;
	}

	//上下拉刷新的处理
	public void setPullLoad() {
		//不让它滚动布局
		lv_item_news.setPullLoadEnabled(false);
				
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down passes the same URL as the first load, but always fetches again
				// instead of showing the cached copy.
				skipCache = true;
				loadData(url, true);
				String time = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(time);
			}

			//上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});
        
	}

	//请求网络数据
	private void loadData(final String url, final boolean isRefresh) {	
		String cache_data = skipCache ? null : acache.getAsString(url);
		// Cleared right after it is read, so only the load started by pull-down bypasses the
		// cache.
		skipCache = false;
		// A cached response is used without any expiry check here. The network is hit when
		// nothing is cached for this URL or when the user pulls down to refresh.
		if(TextUtils.isEmpty(cache_data)){
			// With no URL nothing is fetched, but the indicators are still completed so a
			// pull-down spinner stops.
			if (!TextUtils.isEmpty(url)) {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// The response is shown first and cached second. Only a response with a
						// "200" code is cached.
						processData(result, isRefresh);
						TopicBean bean = GsonUtils.json2Bean(result, TopicBean.class);
						if (bean != null && "200".equals(bean.code)) {
							acache.put(url, result);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						lv_item_news.onPullDownRefreshComplete();
						lv_item_news.onPullUpRefreshComplete();
						ToastUtils.showToast(context, "加载失败");
					}
				});
			}else {
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
			}
		}else {
			// Cached data is always applied as a refresh and replaces the whole list.
			processData(cache_data, true);
		}
	}
	
	//请求到网络数据后的处理
	private void processData(String data, boolean isRefresh){
		TopicBean bean = GsonUtils.json2Bean(data, TopicBean.class);
		boolean success = bean.code.equals("200");
		// The list is replaced only for a "200" code with a thread list and a refresh; otherwise
		// the current rows stay.
		if (success && bean.datas!=null && bean.datas.thread!=null && isRefresh) {
			list.clear();
			list.addAll(bean.datas.thread);
		}
		adapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}


	@Override
	public void initData(Bundle savedInstanceState) {
		NewsClassify topicClassify = getArguments().getParcelable("topicClassify");
		url = topicClassify.getSlide();
		// The adapter must exist before loadData, since a cached response reaches processData at
		// once and it notifies the adapter.
		adapter = new TopicFragmentAdapter(context, list);
		lv_item_news.getRefreshableView().setAdapter(adapter);
			// Both branches load; offline adds a toast, and a cached response can still fill the
			// list.
			if (CommonUtils.isNetWorkConnected(context)) {
				loadData(url, true);
			}else {
				ToastUtils.showToast(context, "网络不可用");
				loadData(url, true);
			}
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// The position indexes the list directly, since this class adds no header rows.
		String cur_tid = list.get(position).tid;
		Intent intent = new Intent(context, DefaultPageActivity.class);
			intent.putExtra("tid", cur_tid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
