/*
 * Shows the activity section: a header pager of category grids, eight per page, and a
 * pull-to-refresh list of activities loaded page by page. initView inflates the layout, binds
 * fields and sets up the header and the pull listeners. initData then loads the categories and the
 * first list page, each taken from ACache when present, otherwise or additionally from the
 * network. The shared state is page, list and activity_list_url. Tapping a category repoints
 * activity_list_url and reloads page 1, pulling down resets to page 1, and pulling up requests the
 * next page and appends it.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.adapter.ActivityItemAdapter;
import com.zalvitro.szzj.adapter.ActivityListAdapter;
import com.zalvitro.szzj.adapter.EmoViewPagerAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.ActivityItemBean;
import com.zalvitro.szzj.bean.ActivityListBean;
import com.zalvitro.szzj.MainActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import widget.slidemenu.SlidingMenu;

public class ActivityFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{


	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.left_menu)
	private ImageView left_menu;
	@ViewInject(R.id.right_menu)
	private CircleImageView right_menu;
	@ViewInject(R.id.vp_activityitems)
	private ViewPager vp_activityitems;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private ActivityListAdapter adapter;
	private GridView gridview;
	/**
	 * Backing data of the list adapter; refreshes replace its contents and load-more pages append
	 * to it.
	 */
	private List<ActivityListBean.Datas> list = new ArrayList<ActivityListBean.Datas>();
	private SlidingMenu slidingMenu;
	private ACache aCache;
	private SharedPreferences sp;
	/**
	 * Base list address; query text such as "&page=2" is appended for later pages, and a category
	 * tap replaces it.
	 */
	private String activity_list_url;
	private View view;
	/**
	 * Last list page requested; it is stepped back when a load-more request fails or returns an
	 * unusable body, so the next pull retries the same page.
	 */
	private int page = 1;
	
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_actvity, null);
		// Fields must be bound before init(), since setView() uses title_text, left_menu and
		// lv_item_news.
		ViewUtils.inject(this,view);
		init();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		/**
		 * 获取头像资源路径
		 */
		String curentAccount = sp.getString("currentAccount", "");
		// Read on every start, because it depends on the main screen the section is in. onClick
		// needs slidingMenu before the menus can open.
		slidingMenu = MainActivity.slidingMenuOf(getActivity());
		HeadIconUtils.getHeadIcon(context, right_menu, curentAccount);
	}
	
	private void init() {
		aCache = ACache.get(context);
		
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		
		activity_list_url = Constants.ACTICITY_LIST;
		
		setView();
		
		setPullLoad();
	}
	private void setPullLoad() {
		// 开启上拉加载
		lv_item_news.setPullLoadEnabled(true);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from page 1; with a network present the cached first
				// page is dropped, so only the server response is shown, while offline the cached
				// copy still fills the list.
				page = 1;
				if(CommonUtils.isNetWorkConnected(context)){//有网络
					aCache.remove(activity_list_url);
				}
				initListData(activity_list_url,true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances page before the request; the failure paths undo this if nothing usable
				// comes back.
				page++;
				String url = activity_list_url
						+ "&page=" + page;
				initListData(url,false);
			}
		});
		
	}
	private void setView() {
		
		// 设置公共标题栏样式
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("活动");

		// The header becomes list position 0, which is why onItemClick subtracts one to index
		// list.
		View headView = View.inflate(context, R.layout.activity_head, null);
		lv_item_news.getRefreshableView().addHeaderView(headView);
		
		// A second injection against the header so annotated fields whose views live there get
		// bound.
		ViewUtils.inject(this, headView);
		
		// 注册点击事件
		left_menu.setOnClickListener(this);
		right_menu.setOnClickListener(this);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		final String activity_item_url = Constants.ACTIVITY_ITEM;
		
		String cahe_data = aCache.getAsString(activity_item_url);
		if (TextUtils.isEmpty(cahe_data)) {//缓存为空
			HttpUtils httpUtils = new HttpUtils();
			// Turns off the library's GET response cache, so a missing ACache entry always leads
			// to a fresh server response.
			HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
			httpUtils.send(HttpRequest.HttpMethod.GET, activity_item_url, new RequestCallBack<String>() {
					
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					processActivityItem(result);
					//缓存数据
					aCache.put(activity_item_url, result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}else{//使用缓存
			processActivityItem(cahe_data);
		}
		
		// The adapter must exist before initListData, because processListData calls
		// notifyDataSetChanged on it, possibly at once from cached data.
		adapter = new ActivityListAdapter(context, list);
		lv_item_news.getRefreshableView().setAdapter(adapter);
		//加载列表数据
		initListData(activity_list_url,true);
		
	}
	private void initListData(final String url,final boolean isRefresh) {
		
		// Cached data, if any, is shown at once, and the network request below is still sent and
		// replaces or extends it when it answers.
		String cache_data = aCache.getAsString(url);
		if(!TextUtils.isEmpty(cache_data)){
			processListData(cache_data,isRefresh);
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// Only a failed load-more steps page back; page never drops below 1.
					if(!isRefresh && page > 1){
						page--;
					}
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					processListData(result,isRefresh);
					
					// Only a first-page response is cached, and it is stored under
					// activity_list_url rather than under the requested url.
					if(page == 1){
						//缓存数据
						aCache.put(activity_list_url, result);
					}
				}
			});
	}
	private void processActivityItem(String data) {
		ActivityItemBean bean = GsonUtils.json2Bean(data, ActivityItemBean.class);
		// A non-200 body also drops the cached category entry, so the next initData fetches it
		// again.
		if(bean.code.equals("200")){
			if(bean.datas != null && bean.datas.size()>0){
				
				List<View> views = new ArrayList<View>();
				// Example: 19 categories give 19/8f = 2.375, rounded up to 3 pages, the last
				// holding items 16 to 18.
				int pageCount = (int) Math.ceil(bean.datas.size()/8f);//切割的页数
				for (int x = 0; x < pageCount; x++) {
					View view = getGridView(bean,x);//获取GridView
					views.add(view);
				}
				
				vp_activityitems.setAdapter(new EmoViewPagerAdapter(views));
			}
		} else {
			aCache.remove(Constants.ACTIVITY_ITEM);
		}
	}

	private void processListData(String data,boolean isRefresh) {
		Log.i("processListData", data);
		Log.i("page", page+"");
		// Reads the status by text before parsing: the value between the first ':' and the first
		// ','. Example: {"code":"200","datas":[...]} gives "200" with its quotes, so the quoted
		// form is compared. With no ',' after the first ':', the rest of the text is compared.
		int codeStart = data.indexOf(":")+1;
		int codeEnd = data.indexOf(",", codeStart);
		if(codeEnd < 0){
			codeEnd = data.length();
		}
		String code = data.substring(codeStart,codeEnd);
		if(code.trim().equals("\"200\"")){
			try {
				ActivityListBean bean = GsonUtils.json2Bean(data, ActivityListBean.class);
				// An empty or non-200 body ends paging and, on a refresh, leaves the list empty.
				if(bean.code.equals("200") && bean.datas != null && bean.datas.size()>0){
					if(isRefresh){
						list.clear();
						list.addAll(bean.datas);
					}else{
						list.addAll(bean.datas);
					}
					// A page of fewer than 10 items is taken as the last one, which turns off
					// further pull-up loading.
					if(bean.datas.size()<10){
						lv_item_news.setHasMoreData(false);
					}
				}else{
					if(isRefresh){
						list.clear();
					}
					lv_item_news.setHasMoreData(false);
				}
				
			} catch (JsonSyntaxException e) {
				if(isRefresh){
					list.clear();
				}else{
					if(!isRefresh && page > 1){
						page--;
					}
				}
				lv_item_news.setHasMoreData(false);
			}
		}else{
			if(!isRefresh && page > 1){
				page--;
			}
			lv_item_news.setHasMoreData(false);
		}
		//刷新列表
		adapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
		
	}


	
	/**
	 * 展示每个Item的viewpager
	 */
	private View getGridView(final ActivityItemBean bean, final int i) {
		View view = View.inflate(context, R.layout.gridview_activity, null);
		gridview = (GridView) view.findViewById(R.id.gridview);

		List<ActivityItemBean.Datas> activityItems = new ArrayList<ActivityItemBean.Datas>();
		// Takes the slice [i*8, i*8+8) and skips indexes past the end; for page 2 of 19 items that
		// is 16 to 18.
		for (int y = i * 8; y <(i + 1) * 8; y++) {
			if(y < bean.datas.size()){
				activityItems.add(bean.datas.get(y));
			}
		}
		
		ActivityItemAdapter adapter = new ActivityItemAdapter(context, activityItems);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the grid position back to the full category list, e.g. page 1, position 3
				// gives index 11.
				String typeid = bean.datas.get(i * 8 + position).typeid;
				HttpUtils httpUtils = new HttpUtils();
				// From here on, pull-down and pull-up also use this category address, since they
				// read activity_list_url.
				activity_list_url = Constants.ACTIVITY_ITEM_LIST + typeid;
				page = 1;
				initListData(activity_list_url, true);
			}
		});
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			// Each button toggles its own side: if that menu is showing, the content is shown
			// again; otherwise that menu opens. slidingMenu is set in onStart, which runs before
			// any click.
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
			break;
		case R.id.right_menu:
			if (slidingMenu.isSecondaryMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showSecondaryMenu();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The fragment also listens on the list only; this check keeps other adapter views from
		// reaching the list lookup.
		if(parent.equals(lv_item_news.getRefreshableView())){
			// 头部和底部视图不对应列表数据
			if(position < 1 || position > list.size()){
				return;
			}
			String tid = list.get(position-1).tid;
			Intent intent = new Intent(context, DefaultPageActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	
}
