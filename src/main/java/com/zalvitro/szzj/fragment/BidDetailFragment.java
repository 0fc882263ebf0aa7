/*
 * Shows a paged, pull-to-refresh list of items fetched as JSON from a URL passed in the fragment
 * arguments, with a rotating slideshow header for two specific titles. loadData runs on a worker
 * thread. It reads responses from the ACache store, keyed by request URL, or fetches them with
 * HttpUtils, then passes each result to the main-thread handler by message code. The handler
 * routes slide data to processSlideData and list data to processListData. The shared page counter
 * is advanced by pull-up, reset by pull-down or refresh, and stepped back on failed loads. For the
 * two personal titles the stored uid goes into the URL, and a login prompt replaces the list when
 * there is none.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.adapter.BidDetailAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean3;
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

public class BidDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * The list whose rows and header this fragment fills; its refresh callbacks drive loadData.
	 */
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;

	
	/**
	 * Inflated slideshow header layout; it is added to the list as a header view only after slide
	 * data is first processed.
	 */
	private View news_detail_fragment;
	private View pull_to_refresh_header;
	/**
	 * List base URL from the argument's slide field; it is also the cache key of a refreshed list,
	 * with uid or 0 appended for the two personal titles.
	 */
	private String newsList;
	private String title;
	/**
	 * Slideshow URL and its cache key; empty for titles without a slideshow.
	 */
	private String slide;
	private BidDetailAdapter bdAdapter;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_blockid_title)
	private TextView top_blockid_title;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	
	/**
	 * Dot views built by firstDot and passed to RollViewPager; cleared before each rebuild.
	 */
	private List<View> dollList = new ArrayList<View>();
	/**
	 * Backing list shared with bdAdapter; processListData changes it and then notifies the
	 * adapter.
	 */
	private List<PhotographDetailBean.Datas> list = new ArrayList<PhotographDetailBean.Datas>();
	
	private List<String> titleList;
	private List<String> picUrlList;
	private List<String> blockidList;
	@ViewInject(R.id.rl_go_login)
	private RelativeLayout rl_go_login;
	@ViewInject(R.id.bt_go_to_login)
	private Button bt_go_to_login;
	private String uid;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	private ACache aCache;
	/**
	 * Number of the last requested page; a list response is cached only while this is 1.
	 */
	private int page = 1;
	
	/**
	 * Last parsed slideshow response; the page click listener reads tids from it by position.
	 */
	private NewsSlidBean3 bean;
	
	//用于获取主线程的Handlder
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 carries slide JSON in obj, 1 hides the list for a logged-out personal view,
			// 2 shows the list, 3 carries list JSON and the refresh flag in a Bundle, and 4 ends
			// loading after an error or a non-200 response.
			switch (msg.what) {
			case 0:
				processSlideData((String) msg.obj);
				break;
			case 1:
				lv_item_news.setVisibility(View.GONE);
				rl_go_login.setVisibility(View.VISIBLE);
				break;
			case 2:
				lv_item_news.setVisibility(View.VISIBLE);
				rl_go_login.setVisibility(View.GONE);
				break;
			case 3:
				Bundle b = msg.getData();
				String result = b.getString("result", "");
				processListData(result, b.getBoolean("isRefresh",true));
				break;
			case 4:
				//请求到了错误的数据,也就是没有数据了
				lv_item_news.setHasMoreData(false);
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
				break;
			}
		}
	};
	@Override
	public View initView(LayoutInflater inflater) {
		// Injection runs against both layouts, so annotated fields found in either one are bound;
		// the second layout is the view returned.
		news_detail_fragment = inflater.inflate(R.layout.news_detail_fragment, null);
		pull_to_refresh_header = inflater.inflate(R.layout.pull_to_refresh, null);
		ViewUtils.inject(this, news_detail_fragment);
		ViewUtils.inject(this, pull_to_refresh_header);
		aCache = ACache.get(context);
		sp_currentAccount = context.getSharedPreferences("currentAccount",Context.MODE_PRIVATE);
		setPullLoad();
		// uid is read only here, so a later login is not seen until the view is created again.
		getUid();
		Bundle arguments = getArguments();
		// The arguments must hold a NewsClassify under "bidsClassify"; its slide and title are
		// read directly below.
		NewsClassify bidsClassify = arguments.getParcelable("bidsClassify");
		newsList = bidsClassify.slide;
		title = bidsClassify.title;
		//获取焦点网址
		if ("最新爆料".equals(title)) {
			slide = Constants.bid_slide;
		}else if("最新悬赏".equals(title)){
			slide = Constants.reward_slide;
		}else{
			slide = "";
		}
		//创建自定义的适配器,并设置给ListView
		bdAdapter = new BidDetailAdapter(context,list,title);
		lv_item_news.getRefreshableView().setAdapter(bdAdapter);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
		//判断是否有网络
		if(CommonUtils.isNetWorkConnected(context)){
			loadData(slide,newsList,true);
		}else{
			loadData(slide,newsList,true);
		}
		bt_go_to_login.setOnClickListener(this);
		System.out.println("BidDetailFragment");
		return pull_to_refresh_header;
	}
	/**
	 * Loading on pull-up is turned off in favour of loading when the list is scrolled to its end;
	 * both gestures call loadData, and only pull-down passes isRefresh true.
	 */
	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Online, the cached first page is dropped so loadData fetches it again; offline,
				// the cache is kept and reused. The key matches the URL loadData builds for a
				// refresh, such as newsList+uid.
				if(CommonUtils.isNetWorkConnected(context)){
					if ("我的爆料".equals(title)||"我的悬赏".equals(title)) {
						if (TextUtils.isEmpty(uid)) {
							aCache.remove(newsList+0);
						}else{
							aCache.remove(newsList+uid);
						}
						
					}else{
						aCache.remove(newsList);
					}
				}
				loadData(slide,newsList,true);
				//设置刷新数据的时间
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request; loadData adds it to the URL and steps it
				// back when the request fails, or the server returns a non-200 code or bad JSON.
				page++;
				loadData(slide,newsList,false);
			}
		});
	}
	/**
	 * Same steps as a pull-down refresh, for callers outside the list gestures.
	 */
	public void refresh() {
		page = 1;
		if(CommonUtils.isNetWorkConnected(context)){
			if ("我的爆料".equals(title)||"我的悬赏".equals(title)) {
				if (TextUtils.isEmpty(uid)) {
					aCache.remove(newsList+0);
				}else{
					aCache.remove(newsList+uid);
				}
				
			}else{
				aCache.remove(newsList);
			}
		}
		loadData(slide,newsList,true);
		//设置刷新数据的时间
		String date = CommonUtils.getStringDate();
		lv_item_news.setLastUpdatedLabel(date);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	/**
	 * Runs on a new thread, and all view changes are sent through handler messages. The slideshow
	 * load and the list load are independent, and the slideshow is fetched only for the two
	 * "latest" titles.
	 */
	private void loadData(final String slide, final String newsList,final boolean isRefresh) {
		// 创建子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if ("最新爆料".equals(title)||"最新悬赏".equals(title)) {
					//获取焦点缓存数据
					String slide_cache = aCache.getAsString(slide);
					if (TextUtils.isEmpty(slide_cache)) {
						HttpUtils http = new HttpUtils();
						// 关闭http缓存，关闭不会影响json缓存的使用
						HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
						http.send(HttpRequest.HttpMethod.GET, slide,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										Message msg = handler.obtainMessage();
										msg.obj = result;
										msg.what = 0;
										handler.sendMessage(msg);
										
										//缓存数据
										aCache.put(slide, result);
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										
									}
								});
					}else{
						Message msg = handler.obtainMessage();
						msg.obj = slide_cache;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
				
				String url = null;
				// Personal titles append uid, or 0 when logged out, and message 1 or 2 switches
				// between the login prompt and the list.
				if ("我的爆料".equals(title)||"我的悬赏".equals(title)) {
					if (TextUtils.isEmpty(uid)) {
						url = newsList+0;
						handler.sendEmptyMessage(1);
					}else{
						url = newsList+uid;
						handler.sendEmptyMessage(2);
					}
				}else{
					url = newsList;
					handler.sendEmptyMessage(2);
				}
				// Only pull-up requests add a page parameter; with page 3 the URL becomes
				// url+"&page=3", which is a separate cache key.
				if (!isRefresh) {
					url = url+"&page="+page;
				}
				
				//使用缓存的json数据
				String previous = aCache.getAsString(url);
				if (TextUtils.isEmpty(previous)) {
					// 创建httpUtils工具类的对象
					HttpUtils http = new HttpUtils();
					// Kept for the callback; only a first-page response is stored under this key.
					final String cacheKey = url;
					// 发送get请求
					http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// responseInfo.result 表示获得的字符串的数据
							String result = responseInfo.result;
							try {
							//使用gson将JSON数据解析成对应的Bean对象
							PhotographDetailBean bean = GsonUtils.json2Bean(result, PhotographDetailBean.class);
							if (bean.code.equals("200")) {
								// page is read when the response arrives, so a first-page result
								// is cached only if no pull-up has advanced page in the meantime.
								if (page == 1) {
									aCache.put(cacheKey, result);
								}
								Bundle b = new Bundle();
								b.putString("result", result);
								b.putBoolean("isRefresh", isRefresh);
								Message msg = handler.obtainMessage();
								msg.setData(b);
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								// 请求到了错误的数据
								page--;
								handler.sendEmptyMessage(4);
							}
							} catch (JsonSyntaxException e) {
								page--;
								handler.sendEmptyMessage(4);
							}
							
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure on a pull-up rolls back page, so the next pull-up
							// asks for the same page again.
							if (!isRefresh) {
								page--;
							}
							handler.sendEmptyMessage(4);
						}
					});
				}else{
					// A cached personal list is posted only when a uid exists; otherwise nothing
					// is posted and the list is left as it is.
					if(!"我的爆料".equals(title)&&!"我的悬赏".equals(title)){
						Bundle b = new Bundle();
						b.putString("result", previous);
						b.putBoolean("isRefresh", isRefresh);
						Message msg = handler.obtainMessage();
						msg.setData(b);
						msg.what = 3;
						handler.sendMessage(msg);
					}else if(!TextUtils.isEmpty(uid)){
						Bundle b = new Bundle();
						b.putString("result", previous);
						b.putBoolean("isRefresh", isRefresh);
						Message msg = handler.obtainMessage();
						msg.setData(b);
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	/**
	 * At most four slides are taken: with six entries, len becomes 4, so four titles and images go
	 * to the pager and four dots are made.
	 */
	private void processSlideData(String data) {
		titleList = new ArrayList<String>();
		picUrlList = new ArrayList<String>();
		blockidList = new ArrayList<String>();
		
		try {
			bean = GsonUtils.json2Bean(data, NewsSlidBean3.class);
		} catch (JsonSyntaxException e) {
			// Dropping the cache entry makes the next loadData fetch the slideshow again instead
			// of reusing JSON that cannot be parsed.
			aCache.remove(slide);
			return;
		}
		if (bean.code.equals("200") && bean.datas.size() != 0) {
			int len = bean.datas.size();
			if(len>4){
				len=4;
			}
			for(int i=0;i<len;i++){
				blockidList.add(bean.datas.get(i).blockid);
				titleList.add(bean.datas.get(i).picshow_title);
				picUrlList.add(bean.datas.get(i).picshow_coverpic);
			}
		} else {
			// A non-200 or empty response is not kept, but the pager is still rebuilt below with
			// empty lists.
			aCache.remove(slide);
		}
		
		// 创建圆点
		firstDot(picUrlList.size());
		//创建轮播图页面
		RollViewPager r_viewPager = new RollViewPager(context,dollList,new RollViewPager.OnPageClick() {
			@Override
			public void onPageClick(int position) {
				// position indexes bean.datas, in step with the first four entries copied above.
				String tid = bean.datas.get(position).tid;
				Intent intent = new Intent(context,DefaultPageActivity.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		r_viewPager.setTitleList(titleList,blockidList,top_news_title,top_blockid_title);
		r_viewPager.setImageUrlList(picUrlList);
		//开始轮播
		r_viewPager.startRoll();
		//将之前的内容全部清除
		top_news_viewpager.removeAllViews();
		top_news_viewpager.addView(r_viewPager,params);
		// The header is added only once; later slide loads only replace the pager inside it.
		if (lv_item_news.getRefreshableView().getHeaderViewsCount() < 1) {
			lv_item_news.getRefreshableView().addHeaderView(news_detail_fragment);
		}
		
	}
	/**
	 * A refresh replaces list and a load-more appends to it. A page of fewer than 10 items, such
	 * as 7, marks the end. The indicators are collapsed even when the response has no items.
	 */
	private void processListData(String data, boolean isRefresh) {
		PhotographDetailBean bean = GsonUtils.json2Bean(data, PhotographDetailBean.class);
		boolean status = bean.code.equals("200");
		// The single & evaluates both operands, but the && that follows stops before size() when
		// datas is null.
		if (status&(bean.datas != null) && bean.datas.size() > 0) {
			// 获得了新闻数据

			// 判断当前的操作是否是刷新操作,如果是,则需要清空旧的数据
			if (isRefresh) {
				list.clear();
				list.addAll(bean.datas);
			} else {
				// 说明当前是加载更多数据,会在list列表的末尾添加数据
				list.addAll(bean.datas);
			}
			if (bean.datas.size() < 10) {
				lv_item_news.setHasMoreData(false);
			}
		}
		// 刷新界面
		bdAdapter.notifyDataSetChanged();
		// 收起刷新列表
		lv_item_news.onPullDownRefreshComplete();
		// 收起加载更多的列表
		lv_item_news.onPullUpRefreshComplete();
	}
	
	/**
	 * Zero or one slide makes no dots. Otherwise at most four 6dp dots are made, with 5px side
	 * margins, and only the first gets the highlighted background.
	 */
	private void firstDot(int len) {
		// 在改变数据,先将之前的数据清空

		dots_ll.removeAllViews();
		dollList.clear();
		// 因为长度为1时,轮播,所以只展示一张图片,不用创建小圆点
		if (len == 1) {
			return;
		}
		if (len > 4) {
			len = 4;
		}

		for (int i = 0; i < len; i++) {
			// 创建一个view对象,然后给这个viw对象设置背景
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
			params.setMargins(5, 0, 5, 0);
			// 设置背景,因为需要设置两种背景,所以在这里区分一下
			if (i == 0) {
				// 将第一个dot设置为红色
				dot.setBackgroundResource(R.drawable.reddol_shape_bg);
			} else {
				dot.setBackgroundResource(R.drawable.dol_shape_bg);
			}

			// 将dot添加到线性布局中
			dots_ll.addView(dot, params);
			// 将dot添加到dollist中,以便以后使用
			dollList.add(dot);
		}
	}

	/**
	 * uid stays null when no account is stored or the stored code is not 200, which sends personal
	 * titles to the login prompt.
	 */
	private void getUid() {
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		if (!TextUtils.isEmpty(currentAccount)) {
			LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
			if (bean.code.equals("200")) {
				uid = bean.userinfo.uid;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_go_to_login:
			// 登陆
			context.startActivity(new Intent(context,LoginActivity.class));
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String tid = null;
		// On slideshow titles, the header, once added, occupies list position 0, so item indexes shift by one.
		if (!title.equals("最新爆料") && !"最新悬赏".equals(title)) {
			tid = list.get(position).tid;
		}else{
			tid = list.get(position-lv_item_news.getRefreshableView().getHeaderViewsCount()).tid;
		}
		Intent intent = new Intent(context,DefaultPageActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);
	}

}
