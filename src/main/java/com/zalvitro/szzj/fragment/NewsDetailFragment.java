/*
 * Shows one news channel as a pull-to-refresh list topped by a rolling picture carousel with dot
 * indicators. initData reads the channel title and two URLs from the fragment arguments, picks an
 * adapter, and calls loadData. For each URL, loadData first renders any ACache copy, then fetches
 * over HTTP and reparses and recaches only when the response differs. processData builds the
 * carousel and processNewListData fills the list. The "头条" title switches parsers, adapter and
 * click routing between the NewListBean1/NewsSlidBean1 shapes and the NewsSlidBean2 shape.
 */
package com.zalvitro.szzj.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalvitro.szzj.activity.NewPageActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.activity.ZhuantiActivity;
import com.zalvitro.szzj.adapter.OtherNewsAdapter;
import com.zalvitro.szzj.adapter.ToutiaoNewsAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewListBean1;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean1;
import com.zalvitro.szzj.bean.NewsSlidBean2;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.RollViewPager;
import com.zalvitro.szzj.view.ToutiaoHeader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewsDetailFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Dot indicator views, rebuilt by firstDot and handed to each new RollViewPager so it can
	 * highlight the current page.
	 */
	private List<View> dollList = new ArrayList<View>();
	/**
	 * Backing list of the ToutiaoNewsAdapter, used only when the title is "头条"; the other tabs use
	 * otherNewsList instead.
	 */
	private List<NewListBean1.Datas> tTNewsList = new ArrayList<NewListBean1.Datas>();
	private List<NewsSlidBean2.Data> otherNewsList = new ArrayList<NewsSlidBean2.Data>();
	private AppApplication app;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_blockid_title)
	private TextView top_blockid_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	private RelativeLayout rl_news_activity;
	private RelativeLayout rl_news_gift;
	private RelativeLayout rl_news_reward;
	private RelativeLayout rl_news_bid;
	private RelativeLayout rl_news_function;
	/**
	 * Carousel URL from the NewsClassify argument, also used as its ACache key.
	 */
	private String slide;
	/**
	 * Base list URL and first-page cache key; later pages are requested as this URL plus
	 * "&pageno=N".
	 */
	private String newsList;
	private String title;
	private ToutiaoNewsAdapter ttAdapter;
	private OtherNewsAdapter onAdapter;
	private List<String> titleList;
	private List<String> blockidList;
	private List<String> picUrlList;
	private View news_detail_fragment;
	private View pull_to_refresh_header;
	private ACache acache;
	/**
	 * Parsed carousel beans are kept so the carousel click handler can look items up by page
	 * position after parsing.
	 */
	private NewsSlidBean1 bean1;
	private NewsSlidBean2 bean2;
	/**
	 * Current list page, starting at 1; a pull-down resets it and a scroll-load increments it
	 * before the request, and failed loads step it back.
	 */
	private int pageno=1;

	@Override
	public View initView(LayoutInflater inflater) {
		app = AppApplication.getApp();
		// This layout is not the returned root; processData later adds it to the list as a header
		// view, so the carousel scrolls with the news rows.
		news_detail_fragment = inflater.inflate(R.layout.news_detail_fragment,
				null);
		/* 加入下拉刷新和加载更多 */
		pull_to_refresh_header = inflater.inflate(R.layout.pull_to_refresh,
				null);
		// Injecting into both inflated trees binds every @ViewInject field, whichever of the two
		// layouts holds it.
		ViewUtils.inject(this, news_detail_fragment);
		ViewUtils.inject(this, pull_to_refresh_header);
		lv_item_news.getRefreshableView().setHeaderDividersEnabled(false);
		acache = ACache.get(context);
		setPullLoad();
		// The pull-to-refresh layout is the fragment's root view.
		return pull_to_refresh_header;
	}

	private void setPullLoad() {
		// Pull-gesture loading is turned off and scroll loading turned on, so the pull-up callback
		// below serves as the load-more path.
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		// 上拉下拉都调用这个方法
		lv_item_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					/**
					 * 下拉刷新，这里用来刷新轮播图数据显示，轮播图部位是刷新后才回来的数据形式！！！
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts at page 1, so the list is replaced
						// (isRefresh true) rather than appended to.
						pageno=1;
						if (CommonUtils.isNetWorkConnected(context)) {
							loadData(slide, newsList, true);
						} else {
							loadData(slide, newsList, true);
						}
						String date = CommonUtils.getStringDate();
						lv_item_news.setLastUpdatedLabel(date);
					}

					/**
					 * 上拉刷新，根据网址请求数据，正常获取数据
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages are 1-based. The first load-more after a refresh requests
						// newsList&pageno=2, and isRefresh false makes the results append.
						pageno++;
						loadData(slide,newsList+"&pageno="+pageno,
								false);
					}
				});
	}

	/**
	 * 初始化适配器并加载数据
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		// Requires a NewsClassify under the "newsClassify" argument key; without it the cast
		// result is null and the getters below throw.
		NewsClassify newsClassify = (NewsClassify) this.getArguments().get(
				"newsClassify");
		title = newsClassify.getTitle();
		slide = newsClassify.getSlide();
		newsList = newsClassify.getnewsList();
		// Exactly one adapter is created per fragment, so the Handler below only ever notifies the
		// one matching this title.
		if ("头条".equals(title)) {
			ttAdapter = new ToutiaoNewsAdapter(context, tTNewsList, title);
			lv_item_news.getRefreshableView().setAdapter(ttAdapter);
		} else {
			onAdapter = new OtherNewsAdapter(context, otherNewsList, title);
			lv_item_news.getRefreshableView().setAdapter(onAdapter);
		}
		if (CommonUtils.isNetWorkConnected(context)) {
			loadData(slide, newsList, true);
		} else {
			loadData(slide, newsList, true);
		}
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}

	/**
	 * 加载数据,轮播图数据和新闻列表数据
	 * @param slide 传入轮播图地址
	 * @param newsList 传入新闻列表地址
	 * @param isRefresh 传入是否刷新，假如刷新就先集合清零，再加数据，否则无需清零
	 */
	private void loadData(final String slide, final String newsList,
			final boolean isRefresh) {
		// 先从缓存中拿数据并进行数据解析
		String slideCache = acache.getAsString(slide);
		// Cached data is shown first so the carousel appears before, or without, a network reply.
		if (!TextUtils.isEmpty(slideCache)) {
			processData(slideCache, isRefresh);
		}
		// 下面是从网络获取数据
		if (!TextUtils.isEmpty(slide)) {
			if (CommonUtils.isNetWorkConnected(context)) {
				HttpUtils httpUtils = new HttpUtils();
				// The callback runs later. If the reply equals the cache, nothing is redrawn;
				// otherwise it is parsed and stored as the new cache. On a load-more call
				// (isRefresh false), processData ignores the slide data, so only the cache is
				// updated.
				httpUtils.send(HttpRequest.HttpMethod.GET, slide,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// 读取已有缓存
								String slideCache = acache.getAsString(slide);
								if (slideCache != null
										&& responseInfo.result
												.equals(slideCache)) {
									// 是否与已有缓存相同
								} else {
									processData(responseInfo.result, isRefresh);
									acache.put(slide, responseInfo.result);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A failed fetch drops the cached carousel, so the next load does
								// not redisplay it.
								acache.remove(slide);
								ToastUtils.showToast(context, "请求网络失败");
							}
						});
			}
		}
		
		//下面的是新闻列表数据后去和处理
		String newsListCache = acache.getAsString(newsList);
		if (!TextUtils.isEmpty(newsListCache)) {
			processNewListData(newsListCache, isRefresh);
		}
		// 下面是从网络获取数据
		if (!TextUtils.isEmpty(newsList)
				&& CommonUtils.isNetWorkConnected(context)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, newsList,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							//假如获取成功
							int colon = result.indexOf(":");
							int comma = result.indexOf(",", colon + 1);
							if(comma > colon && result.substring(colon+1, comma).trim().equals("\"200\"")){
								// 读取已有缓存
								String newsListCache = acache.getAsString(newsList);
								if (newsListCache != null
										&& result.equals(newsListCache)) {
									// 是否与已有缓存相同
								} else {
									processNewListData(result, isRefresh);
									// Only the first page is cached. A load-more reply for pageno
									// 3 is parsed but never stored under its paged URL.
									if (pageno == 1) {
										acache.put(newsList, result);
									}
								}
							} else {
								// A non-200 reply means the requested page yielded nothing, so the
								// counter steps back and the next scroll asks for the same page
								// again. Both refresh indicators are stopped and the footer
								// hidden.
								pageno--;
								lv_item_news.onPullDownRefreshComplete();
								lv_item_news.onPullUpRefreshComplete();
								lv_item_news.getFooterLoadingLayout().show(false);
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							acache.remove(newsList);
							ToastUtils.showToast(context, "请求网络失败");
							// Only load-more calls advanced pageno, so only they undo it; a
							// refresh stays at 1.
							if (!isRefresh) {
								pageno--;
							}
							lv_item_news.onPullDownRefreshComplete();
							lv_item_news.onPullUpRefreshComplete();
						}
					});
		} else {
			// Reached when the list URL is empty or there is no network. Either way the spinners
			// must be stopped here, because no callback will do it.
			ToastUtils.showToast(context, "已经到底拉！");
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
			//设置最后一条不显示
			lv_item_news.getFooterLoadingLayout().show(false);
		}
	}
	private static final int TOUTIAO = 0;
	private static final int OTHER = 1;
	
	/**
	 * Built without an explicit Looper, it runs on the thread that created the fragment. Adapter
	 * notifications queued by processNewListData therefore run there, after the list contents have
	 * changed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TOUTIAO:
				ttAdapter.notifyDataSetChanged();
				break;
			case OTHER:
				onAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获取新闻列表数据并进行Json解析
	 * @param data Json数据
	 * @param isRefresh 刷新还是加载判断
	 */
	private void processNewListData(String data, boolean isRefresh) {
		if ("头条".equals(title)) {
			try {
				NewListBean1 bean = GsonUtils.json2Bean(data,
						NewListBean1.class);
				// A non-200 code or null datas leaves tTNewsList untouched, but the notify still
				// goes out, and the spinners are still stopped after the try.
				if (bean.code.equals("200")) {
					if (bean.datas != null) {
						if (isRefresh) {
							tTNewsList.clear();
							tTNewsList.addAll(bean.datas);
						} else {
							tTNewsList.addAll(bean.datas);
						}
					}
				}
				handler.sendEmptyMessage(TOUTIAO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				NewsSlidBean2 bean = GsonUtils.json2Bean(data,
						NewsSlidBean2.class);
				// For the other tabs a page of fewer than 10 items, for example 7, ends load-more
				// via setHasMoreData(false), as does any non-200 code.
				if (bean.code.equals("200")) {
					if (bean.data != null) {
						if (isRefresh) {
							otherNewsList.clear();
							otherNewsList.addAll(bean.data);
						} else {
							otherNewsList.addAll(bean.data);
						}
						//不足10条时不再加载更多
						if(bean.data.size() < 10){
							lv_item_news.setHasMoreData(false);
						}
					}
				} else {
					lv_item_news.setHasMoreData(false);
				}
				handler.sendEmptyMessage(OTHER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whether parsing succeeded or threw, so the refresh and load-more indicators never
		// stay spinning after a parse.
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}

	/**
	 * 获取轮播图数据并进行Json解析，然后显示轮播图
	 * @param data
	 * @param isRefresh
	 */
	private void processData(String data, boolean isRefresh) {
		// New lists are created on every call, so carousel titles and URLs never mix with an
		// earlier response.
		titleList = new ArrayList<String>();
		picUrlList = new ArrayList<String>();
		blockidList = new ArrayList<String>();
		// The carousel is rebuilt only on refresh; load-more calls leave it and the header
		// unchanged.
		if (isRefresh) {
			if ("头条".equals(title)) {
				try {
					bean1 = GsonUtils.json2Bean(data,
							NewsSlidBean1.class);

					if (bean1.code.equals("200")) {
						if (bean1.datas.size() == 0) {

						} else {
							int size = bean1.datas.size();
							// At most four slides are shown. With six items, only indexes 0 to 3
							// fill the lists.
							if (size > 4) {
								size = 4;
							}
							for (int i = 0; i < size; i++) {
								blockidList.add(bean1.datas.get(i).blockid);
								titleList.add(bean1.datas.get(i).picshow_title);
								picUrlList.add(bean1.datas.get(i).picshow_coverpic);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					bean2 = GsonUtils.json2Bean(data,
							NewsSlidBean2.class);
					if (bean2.code.equals("200")) {
						if (bean2.data == null) {

						} else {
							int size = bean2.data.size();
							if (size > 4) {
								size = 4;
							}
							for (int i = 0; i < size; i++) {
								titleList.add(bean2.data.get(i).title);
								picUrlList.add(bean2.data.get(i).pic);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The dot count follows the number of pictures actually collected, so a failed parse
			// yields zero dots.
			firstDot(picUrlList.size());
			//初始化RollViewPager对象，传入点集合
			RollViewPager rollViewPager = new RollViewPager(context, dollList,
					new RollViewPager.OnPageClick() {
						/**
						 * 轮播图点击跳转，假如有url就跳转到新网页，假如没有就同理新闻列表的item
						 */
						@Override
						public void onPageClick(int position) {
							String tid ;
							// position indexes the same bean lists that filled the carousel, so a
							// slide with a non-empty url opens in WebViewActivity and any other
							// opens DefaultPageActivity by tid.
							if (title.equals("头条")) {
								tid = bean1.datas.get(position).tid;
								
								if(bean1.datas.get(position).url != null && bean1.datas.get(position).url.length()>0){
									Intent intent = new Intent(context,
											WebViewActivity.class);
									intent.putExtra("url",
											bean1.datas.get(position).url);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context,DefaultPageActivity.class);
									intent.putExtra("tid", tid);
									startActivity(intent);
								}
							} else {
								tid = bean2.data.get(position).id ;
								if(bean2.data.get(position).url != null && bean2.data.get(position).url.length()>0){
									Intent intent = new Intent(context,
											WebViewActivity.class);
									intent.putExtra("url",
											bean2.data.get(position).url);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context,DefaultPageActivity.class);
									intent.putExtra("tid", tid);
									startActivity(intent);
								}
							}
						}
					});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			//设置标题，对应集合，轮播图对象
			rollViewPager.setTitleList(titleList, blockidList, top_news_title,
					top_blockid_title);
			rollViewPager.setImageUrlList(picUrlList);
			//开始循环
			rollViewPager.startRoll();
			//移除之前view，并添加viewpager
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(rollViewPager, params);
			// 初始化轮播图完成后，在add到lv_news中
			//假如没有头布局就添加，防止刷新重复添加
			if (lv_item_news.getRefreshableView().getHeaderViewsCount() < 1) {
				lv_item_news.getRefreshableView().addHeaderView(
						news_detail_fragment);
				//头条额外添加头部
				if ("头条".equals(title)) {
					new ToutiaoHeader(context, lv_item_news);
				}
			}
		}
	}

	/**
	 * 增加指示点
	 * @param size 图片数
	 */
	private void firstDot(int size) {
		dots_ll.removeAllViews();
		dollList.clear();
		// One picture gets no dots, and zero pictures add none because the loop never runs.
		// Otherwise up to four dots are made, the first shown with the red background as the
		// current page.
		if (size == 1) {

		} else {
			if (size > 4) {
				size = 4;
			}
			for (int i = 0; i < size; i++) {
				View v = new View(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						CommonUtils.dip2px(context, 6),
						CommonUtils.dip2px(context, 6));
				// Margins are raw pixels, while the dot size itself is converted from 6 dp.
				params.setMargins(5, 0, 5, 0);
				if (i == 0) {
					v.setBackgroundResource(R.drawable.reddol_shape_bg);
				} else {
					v.setBackgroundResource(R.drawable.dol_shape_bg);
				}
				dots_ll.addView(v, params);
				dollList.add(v);
			}
		}
	}

	/**
	 * 数据加载完点击后，通过blockid判断跳转对象
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views. With one header, position 3 maps to data index 2.
		int header_count = lv_item_news.getRefreshableView()
				.getHeaderViewsCount();
		int size = "头条".equals(title) ? tTNewsList.size() : otherNewsList.size();
		// Clicks on the header or on the footer fall outside the data range and are ignored.
		if (position - header_count < 0 || position - header_count >= size) {
			return;
		}
		String tid ;
		String cid;
		String blockid;
		String url;
		if("头条".equals(title)){
			tid = tTNewsList.get(position - header_count).tid ;
			cid = tTNewsList.get(position - header_count).cid ;
			blockid = tTNewsList.get(position - header_count).blockid;
			url = tTNewsList.get(position - header_count).url;
		} else {
			tid = otherNewsList.get(position - header_count).id ;
			cid = otherNewsList.get(position - header_count).catid ;
			// For the other tabs the routing code comes from typename rather than a blockid field.
			blockid = otherNewsList.get(position - header_count).typename;
			url = otherNewsList.get(position - header_count).url;
		}
		
		//假如是专题
		if (blockid.equals("2")) {
			if(url !=null && url.length() > 0 ){
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, ZhuantiActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}
		} else if (blockid.equals("14")) {
			Intent intent = new Intent(context, NewPageActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}else {
			System.out.println("news detail------>" + blockid);
			if(url !=null && url.length() > 0){
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				if("头条".equals(title)){
					Intent intent = new Intent(context, DefaultPageActivity.class);
					intent.putExtra("tid", tid);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Intent intent = new Intent(context, NewPageActivity.class);
					intent.putExtra("tid", tid);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 手动刷新
	 */
	public void refresh() {
		// Calls made before initView has bound the list do nothing.
		if (lv_item_news != null) {
			// Starts the pull-down refresh from code, so it goes through the same reset-to-page-1
			// path as a user's pull.
			lv_item_news.doPullRefreshing(true, 0);
		}
	}
}
