/*
 * Shows a paged, pull-to-refresh list of items loaded as JSON from a URL built from the argument's
 * slide value plus the app's static uid and sid. initData wires the list and adapter and starts
 * the first load. Pull-down reloads the base URL, and pull-up appends a page parameter. loadData
 * fetches over HttpUtils or, when offline, reuses the ACache entry stored for that URL.
 * processData merges the parsed items into the list the adapter reads.
 */
package com.zalvitro.szzj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.DongtaiAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.DongtaiBean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DongtaiFragment extends BaseFragment {
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	
	private AppApplication app;
	private ACache aCache;
	private String mSlide;
	private DongtaiAdapter adapter;
	/**
	 * Shared with the adapter; processData replaces it on a refresh and appends to it on a
	 * load-more.
	 */
	private List<DongtaiBean.Datas> list = new ArrayList<DongtaiBean.Datas>();
	private String url;
	/**
	 * Last requested page; only responses that arrive while this is 1 are cached.
	 */
	private int page=1;
	
	
	@Override
	public View initView(LayoutInflater inflater) {
		// 加载当前界面
		view = View.inflate(context, R.layout.fragment_dongtai, null);
		// 将view和frament绑定在一起
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		setPullLoad();
		aCache = ACache.get(context);
		adapter = new DongtaiAdapter(context, list,"dongtai");
		lv_item_news.getRefreshableView().setAdapter(adapter);
		app = AppApplication.getApp();
		//获取点击事件传递过来的数据
		NewsClassify newsClassify = getArguments().getParcelable("dongtaiClassify");
		mSlide = newsClassify.slide;
		// uid and sid are read once here, so every later page request uses the values present at
		// this point.
		url = mSlide + AppApplication.uid
				+ "&sid="
				+ AppApplication.sid;
		loadData(url,true);
	}
	
	/**
	 * When online, the cached entry is removed before the lookup, so the cache is read only when
	 * offline. send is asynchronous, so this method returns before any result arrives.
	 */
	private void loadData(final String url,final boolean isRefresh) {
		// 判断当前是否有网络连接
		if (CommonUtils.isNetWorkConnected(context)) {
			// 清除之前保存的缓存数据
			aCache.remove(url);
		}
		String cache_data = aCache.getAsString(url);
		if (TextUtils.isEmpty(cache_data)) {
			try {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								// 获取返回码
								int comma = result.indexOf(",", result.indexOf(":") + 1);
								String drop = comma < 0 ? "" : result.substring(
										result.indexOf(":") + 1,
										comma);
								if (drop.trim().equals("\"200\"")) {
									processData(result, isRefresh);
									// Pull-up URLs carry a page above 1, so only first-page
									// responses are written to the cache.
									if (page == 1) {
										aCache.put(url, result);
									}
								}else{
									//获取到资源已经没有了
									lv_item_news.setHasMoreData(false);
									page--;
									//收起刷新头部和加载更多
									lv_item_news.onPullDownRefreshComplete();
									lv_item_news.onPullUpRefreshComplete();
								}
							}

							@Override
							public void onFailure(HttpException error,String msg) {
								System.out.println(error.toString()+"----"+msg);
								if (!isRefresh) {
									page--;
								}
								lv_item_news.onPullDownRefreshComplete();
								lv_item_news.onPullUpRefreshComplete();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			processData(cache_data,isRefresh);
		}

	}

	private void processData(String data, boolean isRefresh) {
		DongtaiBean bean = GsonUtils.json2Bean(data, DongtaiBean.class);
		// endsWith accepts any code that ends in 200. An empty datas list still clears the list on
		// a refresh and marks that there is no more data.
		boolean status = bean.code.endsWith("200");
		if(status&(bean.datas != null)){
			if (isRefresh) {
				list.clear();
				list.addAll(bean.datas);
			} else {
				list.addAll(bean.datas);
			}
			// Fewer than 10 items, such as 4, means there is no further page.
			if (bean.datas.size() < 10) {
				// 设置没有更多的数据
				lv_item_news.setHasMoreData(false);
			}
			// 收起刷新列表
			adapter.notifyDataSetChanged();
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
		}
	
	}

	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				if(CommonUtils.isNetWorkConnected(context)){
					aCache.remove(url);
				}
				loadData(url,true);
				// 设置刷新数据的时间
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request; a failed load-more or a non-200 response
				// steps it back.
				page++;
				// With page 2 the request URL becomes url+"&page=2", a cache key separate from the
				// base URL.
				String uri = url+"&page="+page;
				loadData(uri,false);
			}
		});
	}

	public void showReplyDialog() {
	}

}
