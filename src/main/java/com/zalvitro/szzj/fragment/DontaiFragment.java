/*
 * Shows a pull-to-refresh list of JSON items whose address comes from the "dongtaiClassify"
 * argument plus the app's uid and sid, adding further pages as the user scrolls. initData builds
 * that address and the adapter, then loads page 1. The refresh listener resets or advances the
 * shared page counter and calls loadData. loadData either reuses an ACache entry or sends a GET,
 * and passes the JSON to processData, which fills the list the adapter shows.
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
import com.zalvitro.szzj.adapter.GentieAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.GentieBean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DontaiFragment extends BaseFragment
{
	/**
	 * Set by ViewUtils.inject in initView, so it is null before that call.
	 */
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	
	private GentieAdapter adapter;
	private int page;
	/**
	 * Shared with the adapter; processData changes it and then notifies the adapter.
	 */
	private List<GentieBean.Datas> list=new ArrayList<GentieBean.Datas>();
	private String url;
	private ACache aCache;
	private AppApplication app;
	
	@Override
	public View initView(LayoutInflater inflater)
	{
		view=View.inflate(context, R.layout.pull_to_refresh, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		setPullLoad();
		aCache=ACache.get(context);
		app=AppApplication.getApp();
		
		Bundle args=getArguments();
		NewsClassify newsClassify=args.getParcelable("dongtaiClassify");
		url=newsClassify.slide+AppApplication.uid+"&sid="+AppApplication.sid;
		adapter=new GentieAdapter(context, list,"dongtai");
		lv_item_news.getRefreshableView().setAdapter(adapter);
		
		// Starting at 1 lets onSuccess cache this first response.
		page=1;
		loadData(url,true);
	}
	
	private void loadData(final String url,final boolean isRefresh)
	{
		if(CommonUtils.isNetWorkConnected(context))
		{//有网
			// When online, the cached copy is dropped so the request always reaches the server;
			// offline, a cached page-1 response is shown instead.
			aCache.remove(url);
		}
		String cache_data=aCache.getAsString(url);
		if(TextUtils.isEmpty(cache_data))
		{//缓存为空
			try
			{
				HttpUtils httpUtils=new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)
					{
						System.out.println(error.toString()+"----"+msg);
						if(!isRefresh)
						{
							// A failed load-more undoes the page++ from onPullUpToRefresh, so the
							// next scroll asks for the same page again.
							page--;
						}
						lv_item_news.onPullDownRefreshComplete();//隐藏下拉刷新
						lv_item_news.onPullUpRefreshComplete();//隐藏上拉刷新
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String json_data=responseInfo.result;
						//判断返回结果是否是200:
						int end=json_data.indexOf(",");
						// For {"code":"200",...} the first ':' is at index 7 and the first ',' at
						// 13, so state is "\"200\"" with its quotes; if no comma follows the first
						// colon, state is empty and counts as failure.
						String state=end>json_data.indexOf(":")?json_data.substring(json_data.indexOf(":")+1, end).trim():"";
						if(state.equals("\"200\""))
						{//成功:
							processData(json_data, isRefresh);
							// page is read when the reply arrives, and only then is the JSON
							// cached under the url this request used.
							if(page==1)
							{//第一页才添加:
								aCache.put(url, json_data);
							}
						}else
						{//失败:
							// Any non-200 reply stops further paging and decrements page, on
							// refresh as well.
							lv_item_news.setHasMoreData(false);
							page--;
							lv_item_news.onPullDownRefreshComplete();//隐藏下拉刷新
							lv_item_news.onPullUpRefreshComplete();//隐藏上拉刷新
						}
					}
				});
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}else
		{//缓存不为空:
			processData(cache_data, isRefresh);
		}
	}
	
	private void processData(String json_data,boolean isRefresh)
	{
		GentieBean gentieBean=GsonUtils.json2Bean(json_data, GentieBean.class);
		// Cached JSON reaches here without the onSuccess check, so the code is tested again here.
		if(gentieBean.code.endsWith("200")&&gentieBean.datas!=null)
		{//成功
			if(isRefresh)
			{//刷新:
				list.clear();
				list.addAll(gentieBean.datas);
			}else
			{//加载:
				list.addAll(gentieBean.datas);
			}
			
			// A page with fewer than 10 entries is taken as the last, e.g. 7 entries means no more
			// data.
			if(gentieBean.datas.size()<10)
			{//设置加载完毕:
				lv_item_news.setHasMoreData(false);
			}
			
			adapter.notifyDataSetChanged();
			lv_item_news.onPullDownRefreshComplete();//隐藏下拉刷新
			lv_item_news.onPullUpRefreshComplete();//隐藏上拉刷新
		}
	}
	
	private void setPullLoad()
	{
		//设置不上拉加载:
		lv_item_news.setPullLoadEnabled(false);
		// Further pages are loaded on scrolling instead of by a pull-up gesture.
		lv_item_news.setScrollLoadEnabled(true);
		
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			//刷新数据:
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				page=1;
				if(CommonUtils.isNetWorkConnected(context))
				{//有网
					aCache.remove(url);
				}
				loadData(url, true);
				//设置标签:
				String label=CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(label);
			}

			//加载下一页的数据:
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// page is set to 1 by the initial load and by pull-down, so a scroll load
				// requests the following page.
				page++;
				// After page 1 the first scroll requests url+"&page=2", which never matches the
				// cached page-1 key.
				String page_url=url+"&page="+page;
				loadData(page_url, false);
			}
		});
	}

}
