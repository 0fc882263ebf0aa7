/*
 * Shows a paged list of reward posts for the category passed in the "bidsClassify" argument, with
 * a rolling slideshow header only when the title is "最新悬赏". onStart reads the logged-in uid and
 * the category, binds a new adapter and loads page 1; pull-down and scroll-to-bottom call loadData
 * again with the page reset or advanced. loadData prefers ACache entries keyed by URL (plus uid
 * for "我的悬赏") and otherwise fetches with HttpUtils, handing the JSON to processSlideData and
 * processListData, which fill the slideshow and the shared list. The page counter is shared by the
 * listeners and callbacks and is rolled back when a load-more fetch fails or any fetch returns a
 * non-"200" code.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.adapter.BidDetailAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean1;
import com.zalvitro.szzj.bean.PhotographDetailBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：爆料详情页面
 */
public class RewardDetailFragment extends BaseFragment implements View.OnClickListener,
	AdapterView.OnItemClickListener{

	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;

	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	
	@ViewInject(R.id.top_blockid_title)
	private TextView top_blockid_title;
	
	@ViewInject(R.id.rl_go_login)
	private RelativeLayout rl_go_login;
	
	@ViewInject(R.id.bt_go_to_login)
	private Button bt_go_to_login;

	/**
	 * Parallel lists rebuilt by processSlideData: index i in each belongs to the same slide, with
	 * at most 4 entries.
	 */
	private List<String> titleList;
	private List<String> picUrlList;
	private List<String> blockidList;

	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	
	/**
	 * Indicator dots shared with the RollViewPager made in processSlideData; firstDot clears and
	 * refills this list before each new pager is built.
	 */
	private List<View> dollList = new ArrayList<View>();
	/**
	 * Slideshow header layout; it is not the fragment root but is added once as a ListView header
	 * by processSlideData.
	 */
	private View news_detail_fragment;
	private View pull_to_refresh_header;
	private NewsSlidBean1 bean;
	private BidDetailAdapter bdAdapter;
	/**
	 * Backing data for bdAdapter: a refresh replaces its contents and load-more appends to them.
	 */
	private List<PhotographDetailBean.Datas> list = new ArrayList<PhotographDetailBean.Datas>();
	/**
	 * Null when logged out; set again by getUid on every onStart.
	 */
	private String uid=null;
	/**
	 * One-based number of the last requested list page.
	 */
	private int page = 1;
	
	private String slide;
	/**
	 * Base list URL without any "&page=N" suffix; loadData's parameter of the same name may carry
	 * that suffix.
	 */
	private String newsList;
	private ACache aCache;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	private String title;
	
	@Override
	public View initView(LayoutInflater inflater) {
		news_detail_fragment = inflater.inflate(R.layout.news_detail_fragment, null);
		pull_to_refresh_header = inflater.inflate(R.layout.pull_to_refresh, null);
		// Views are injected from both inflated layouts because the @ViewInject fields are spread
		// over the header layout and the list layout.
		ViewUtils.inject(this, news_detail_fragment);
		ViewUtils.inject(this, pull_to_refresh_header);
		aCache = ACache.get(context);
		sp_currentAccount = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		// Must run after injection, since it uses lv_item_news.
		setPullLoad();
		return pull_to_refresh_header;
	}

	private void setPullLoad() {
		//不让它滚动布局
		lv_item_news.setPullLoadEnabled(false);
		//滚动到最底部自动加载更多
		lv_item_news.setScrollLoadEnabled(true);
				
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to page 1; the cached first page is dropped only when online, so an offline
				// pull-down shows the cache again instead of fetching.
				page = 1;
					if(CommonUtils.isNetWorkConnected(context)){
						aCache.remove(listCacheKey(newsList));
					}
					loadData(slide, newsList, true);
					String time = CommonUtils.getStringDate();
					lv_item_news.setLastUpdatedLabel(time);
			}

			//加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the URL is built: from page 1 this requests newsList +
				// "&page=2", and loadData rolls page back if that fetch fails.
				page++;
				String url = newsList + "&page=" + page;
				loadData(slide, url, false);
			}
		});		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start and before loadData, so the "我的悬赏" branch sees a login or logout
		// made since the last start.
		getUid();
		slide = Constants.bid_slide;
		NewsClassify bidsClassify = getArguments().getParcelable("bidsClassify");
		newsList = bidsClassify.slide;
		title = bidsClassify.title;
		page = 1;
		// A new adapter is built on every start but always wraps the same list field.
		bdAdapter = new BidDetailAdapter(context, list, title);
		lv_item_news.getRefreshableView().setAdapter(bdAdapter);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
		// Both branches make the same call; without a network, only a cached page can fill the
		// list.
		if (CommonUtils.isNetWorkConnected(context)) {
			loadData(slide,newsList, true);
		} else {
			loadData(slide,newsList, true);
		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	//加载数据
	private void loadData(final String slide, final String newsList, final boolean isRefresh)  {
		// Only this title gets the slideshow header; other titles show just the list.
		if ("最新悬赏".equals(title)) {
			String slide_cache = aCache.getAsString(slide);
			if (TextUtils.isEmpty(slide_cache)) {
				HttpUtils httpUtils = new HttpUtils();
				// Turns off HttpUtils' class-wide GET response cache before the slideshow request,
				// so ACache is the only cache it relies on.
				HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
				httpUtils.send(HttpRequest.HttpMethod.GET, slide, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processSlideData(result);
						aCache.put(slide, result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {}
				});			
			}else {
				processSlideData(slide_cache);
			}
		}
		// listUrl gets the uid appended for "我的悬赏".
		String listUrl = newsList;
		// The key comes from the parameter, which may include "&page=N", so each page has its own
		// key, while this.newsList stays the bare base URL.
		final String listKey = listCacheKey(newsList);
		String list_cache = aCache.getAsString(listKey);
		if (TextUtils.isEmpty(list_cache)) {
			if ("我的悬赏".equals(title)) {
				if (TextUtils.isEmpty(uid)) {
					lv_item_news.setVisibility(View.GONE);
					rl_go_login.setVisibility(View.VISIBLE);
					bt_go_to_login.setOnClickListener(this);	
				}else {
					// The uid is spliced between the base URL and the page suffix: base "U",
					// parameter "U&page=2" and uid "7" give "U7&page=2".
					listUrl = this.newsList + uid + newsList.substring(this.newsList.length());
					lv_item_news.setVisibility(View.VISIBLE);
					rl_go_login.setVisibility(View.GONE);
				}
			}else {
				lv_item_news.setVisibility(View.VISIBLE);
				rl_go_login.setVisibility(View.GONE);
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, listUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					PhotographDetailBean bean = GsonUtils.json2Bean(result, PhotographDetailBean.class);
					boolean success = bean.code.equals("200");
					if (success) {
						// Only page 1 is cached, so the cache holds just the first page the list
						// opens with.
						if (page == 1) {
							aCache.put(listKey, result);
						}
						processListData(result, isRefresh);
					}else {
						// A non-"200" reply is treated as the end of the list: the page advanced
						// for this request is given back and scroll loading stops.
						page  = page -1;
						lv_item_news.setHasMoreData(false);//没有更多数据
						lv_item_news.onPullDownRefreshComplete();
						lv_item_news.onPullUpRefreshComplete();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A refresh already set page to 1, so only a load-more gives its page back.
					if (!isRefresh) {
						page = page - 1;
					}
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
			});
		}else {	
			// As in the network branch, "我的悬赏" gets the login prompt instead of the list when logged out.
			if ("我的悬赏".equals(title)) {
				if (TextUtils.isEmpty(uid)) {
					lv_item_news.setVisibility(View.GONE);
					rl_go_login.setVisibility(View.VISIBLE);
					bt_go_to_login.setOnClickListener(this);	
				}else {
					lv_item_news.setVisibility(View.VISIBLE);
					rl_go_login.setVisibility(View.GONE);
					processListData(list_cache, isRefresh);
				}
			}else {
				lv_item_news.setVisibility(View.VISIBLE);
				rl_go_login.setVisibility(View.GONE);
				processListData(list_cache, isRefresh);
			}
		}
	}
	
	/**
	 * Makes "我的悬赏" keys per user so different accounts do not share cached lists; url "U" with uid
	 * "7" gives key "U7".
	 */
	private String listCacheKey(String url) {
		if ("我的悬赏".equals(title) && !TextUtils.isEmpty(uid)) {
			return url + uid;
		}
		return url;
	}

	//将Json解析到幻灯片的页面上去
	private void processSlideData(String data) {
		titleList = new ArrayList<String>();
		picUrlList = new ArrayList<String>();
		blockidList = new ArrayList<String>();
		bean = GsonUtils.json2Bean(data, NewsSlidBean1.class);
		boolean success = bean.code.equals("200");
		if (success) {
			int realSize = bean.datas.size();
			if (realSize != 0) {
				// At most 4 slides are shown: 6 entries give 4, 3 entries give 3.
				int showSize = 4;
				if (realSize <= showSize) {
					showSize = realSize;
				}
				for (int i = 0; i < showSize; i++) {
					blockidList.add(bean.datas.get(i).blockid);
					titleList.add(bean.datas.get(i).picshow_title);
					picUrlList.add(bean.datas.get(i).picshow_coverpic);
				}
			}
		} else {
			// Drops the cached slideshow JSON after a non-"200" code so the next load fetches it
			// again.
			aCache.remove(slide);
		}
		//将所有的点加到dots_ll
		firstDot(picUrlList.size());
		
		// Built even when the lists are empty; clicks index bean.datas directly, which matches
		// because the first entries were taken in order.
		RollViewPager viewPager = new RollViewPager(context, dollList, new RollViewPager.OnPageClick() {
			//加个页面的监听
			@Override
			public void onPageClick(int position) {
				if (bean.datas.get(position).url!=null && bean.datas.get(position).url.length()>0) {
					Intent intent = new Intent(context,WebViewActivity.class);
					intent.putExtra("url", bean.datas.get(position).url);
					startActivity(intent);
				}else {
					String slideTid = bean.datas.get(position).tid;
					Intent intentToDp = new Intent(context, DefaultPageActivity.class);
					intentToDp.putExtra("tid", slideTid);				
					startActivity(intentToDp);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//完善标题和URl的集合，将其设置给VP
		viewPager.setTitleList(titleList, blockidList, top_news_title, top_blockid_title);
		viewPager.setImageUrlList(picUrlList);
		//开始轮播
		viewPager.startRoll();
		//将广告页加给top_news_viewpager
		top_news_viewpager.removeAllViews();
		top_news_viewpager.addView(viewPager, params);
		
		//判断ListView是否已经有头部了，如果没有就加上
		if (lv_item_news.getRefreshableView().getHeaderViewsCount()<1) {
			lv_item_news.getRefreshableView().addHeaderView(news_detail_fragment);
		}
	}
	
	
	//将数据获取到listview上去
	private void processListData(String data, boolean isRefresh) {
		PhotographDetailBean bean = GsonUtils.json2Bean(data, PhotographDetailBean.class);
		boolean success = bean.code.equals("200");
		// The list changes only for a "200" code with at least one entry; otherwise the current
		// rows stay.
		if(bean.datas!=null&success &&bean.datas.size()>0) {
			//刷新的,清除掉原有数据，加载新的数据
			if (isRefresh) {
				list.clear();
				list.addAll(bean.datas);
			}else {
				//加载更多，将数据填充到原有的数据集合里
				list.addAll(bean.datas);			
			}
			// Fewer than 10 entries is taken as the last page, which stops further scroll loading.
			if (bean.datas.size()<10) {
				lv_item_news.setHasMoreData(false);
			}
		}
		// Runs in every case, so both refresh indicators stop even when nothing was added.
		bdAdapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	//创建轮播指示点，最多4个
	private void firstDot(int size) {
		//先清空，再添加
		dots_ll.removeAllViews();
		dollList.clear();
		// One slide gets no dots; zero slides also leaves none, because the loop below runs zero
		// times.
		if (size == 1) {
			return;	
		}else {
			// The dot count is min(4, size), matching the 4-slide cap in processSlideData.
			int dotsSize = 4;
			if (dotsSize >= size) {
				dotsSize = size;
			}
	
			for (int i = 0; i < dotsSize; i++) {
				View dol = new View(context);
				// Dots are 6dp squares; the 5-unit side margins are raw pixels.
				LinearLayout.LayoutParams red_pms = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
					red_pms.setMargins(5, 0, 5, 0);
				// The first dot starts red to mark the page shown at start.
				if (i==0) {
					dol.setBackgroundResource(R.drawable.reddol_shape_bg);
				}else {
					dol.setBackgroundResource(R.drawable.dol_shape_bg);
				}
				dots_ll.addView(dol, red_pms);
				dollList.add(dol);
			}
		}
	}

	//获取Uid
	private void getUid() {
		// uid is reset to null first, so it stays null unless a stored account with code "200"
		// exists.
		uid = null;
		// The account is stored as LoginBean JSON under "currentAccount"; an empty string means no
		// stored account.
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		if (!TextUtils.isEmpty(currentAccount)) {
			LoginBean bean2 = GsonUtils.json2Bean(currentAccount, LoginBean.class);
			boolean success = bean2.code.equals("200");
			if (success) {
				uid = bean2.userinfo.uid;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_go_to_login:
			context.startActivity(new Intent(context, LoginActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String listTid;
		// Only "最新悬赏" subtracts the ListView's header count from position, to account for its
		// slideshow header row. Other titles index the list directly.
		if (title.equals("最新悬赏")) {
			listTid = list.get(position - lv_item_news.getRefreshableView().getHeaderViewsCount()).tid;
		}else{
			listTid = list.get(position).tid;
		}
		// Opens the post detail page for the tapped row's tid.
		Intent intent = new Intent(context, DefaultPageActivity.class);
		intent.putExtra("tid", listTid);	
		startActivity(intent);
	}
}
