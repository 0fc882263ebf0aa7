package com.zalvitro.szzj.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.VoteDetailActivity;
import com.zalvitro.szzj.adapter.VoteFragmentAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.NewsSlidBean3;
import com.zalvitro.szzj.bean.VoteBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class VoteDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	// 轮播图
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager; // 轮播图的ll;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll; // 小圆点ll;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title; // 标题的TextView
	@ViewInject(R.id.top_blockid_title)
	private TextView top_blockid_title;

	// 我关注的
	@ViewInject(R.id.rl_votedetail_oredercounts)
	private RelativeLayout rl_votedetail_oredercounts;
	@ViewInject(R.id.tv_votedetail_oredercounts)
	private TextView tv_votedetail_oredercounts; // 我的关注的个数
	@ViewInject(R.id.tv_votedetail_mytie)
	private TextView tv_votedetail_mytie; // 我的帖子

	private String url;
	private String uri;
	private String title;
	private ACache acache;
	private AppApplication app;
	private List<String> picUrlList, titleList, blockidList; //头部轮播图数据
	private List<VoteBean.Datas> list = new ArrayList<VoteBean.Datas>(); //列表数据

	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private VoteFragmentAdapter mAdapter; // listView的adapter
	private List<View> dollList = new ArrayList<View>();
	private VoteBean bean;// 投票列表Bean

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pull_to_refresh, null);
		ViewUtils.inject(this, view);

		acache = ACache.get(context);
		app = AppApplication.getApp();
		setPullLoad();
		return view;
	}
	/**
	 * 实现listview的加载与刷新
	 */
	public void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);//不允许上拉
		lv_item_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (CommonUtils.isNetWorkConnected(context)) {
							//判断是否有网络,先删除缓存，再加载
							if (!TextUtils.isEmpty(url)) {
								acache.remove(url);
							}
							if (title.equals("我关注")) {
								if (!TextUtils.isEmpty(uri)) {
									acache.remove(uri);
								}
							}

						}
						loadData(url, true);
						if (title.equals("我关注")) {
							loadHeader();
						}
						String date = CommonUtils.getStringDate();//获得系统当前时间
						lv_item_news.setLastUpdatedLabel(date); // 时分秒
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}
	@Override
	public void initData(Bundle savedInstanceState) {

		NewsClassify votetClassify = (NewsClassify) this.getArguments().getParcelable("voteClassify");
		title = votetClassify.title;
		if (title.equals("我关注")) {
			View header = View.inflate(context, R.layout.news_detail_fragment, null);
			ViewUtils.inject(this, header);
			if (lv_item_news.getRefreshableView().getHeaderViewsCount() < 1) {
				lv_item_news.getRefreshableView().addHeaderView(header);
			}
			//显示我关注的
			if (!TextUtils.isEmpty(AppApplication.uid)) {
				rl_votedetail_oredercounts.setVisibility(View.VISIBLE);
				url = votetClassify.getSlide() + AppApplication.uid
						+ "&sid=" + AppApplication.sid;
				tv_votedetail_mytie.setOnClickListener(this);//点击我的帖子
			}
		} else {
			url = votetClassify.getSlide();
		}
		mAdapter = new VoteFragmentAdapter(context, list);

		lv_item_news.getRefreshableView().setAdapter(mAdapter);
		if (CommonUtils.isNetWorkConnected(context)) {
			if (title.equals("我关注")) {
				loadHeader();
			}
			loadData(url, true);
		} else {
			loadData(url, true);
		}
		lv_item_news.getRefreshableView().setOnItemClickListener(this);

	}
	/**
	 * 获得轮播图数据
	 */
	private void loadHeader() {
		uri = Constants.VOTE_SLIDE;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processHeader(result);
				acache.put(uri, result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 获得列表数据
	 * 
	 * @param url
	 *            网络请求地址
	 * @param isRefresh
	 *            true:刷新列表
	 */
	private void loadData(final String url, final boolean isRefresh) {
		if (!TextUtils.isEmpty(url)) {
			String urlCatch = acache.getAsString(url);
			if (TextUtils.isEmpty(urlCatch) || CommonUtils.isNetWorkConnected(context)) {
				if (!TextUtils.isEmpty(url)) {
					HttpUtils http = new HttpUtils();
					HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
					http.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									processData(result, isRefresh);
									acache.put(url, result);
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
									lv_item_news.onPullDownRefreshComplete();
									lv_item_news.onPullUpRefreshComplete();
								}
							});
				} else {
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
			} else {
				processData(urlCatch, isRefresh);
			}
		} else {
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
		}
	}

	/**
	 * 轮播图数据解析
	 * 
	 * @param data
	 */
	private void processHeader(String data) {
		titleList = new ArrayList<String>();
		picUrlList = new ArrayList<String>();
		blockidList = new ArrayList<String>();
		final NewsSlidBean3 slidBean = GsonUtils.json2Bean(data,
				NewsSlidBean3.class);
		if (slidBean != null && slidBean.code.equals("200") && slidBean.datas.size() != 0) {
			int j = slidBean.datas.size();
			if (j > 4) {
				j = 4;
			}
			for (int i = 0; i < j; i++) {
				blockidList.add(slidBean.datas.get(i).blockid);
				titleList.add(slidBean.datas.get(i).picshow_title);
				picUrlList.add(slidBean.datas.get(i).picshow_coverpic);
			}
		}
		firstDot(picUrlList.size());
		RollViewPager rollViewPager = new RollViewPager(context, dollList,
				new RollViewPager.OnPageClick() {
					@Override
					public void onPageClick(int position) {
						String tid = slidBean.datas.get(position).tid;
						Intent intent = new Intent(context,
								DefaultPageActivity.class);
						intent.putExtra("tid", tid);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rollViewPager.setTitleList(titleList, blockidList, top_news_title,top_blockid_title);
		rollViewPager.setImageUrlList(picUrlList);
		rollViewPager.startRoll();
		top_news_viewpager.removeAllViews();
		top_news_viewpager.addView(rollViewPager, params);

	}

	/**
	 * 投票数据解析
	 * @param data
	 * @param isRefresh
	 */
	private void processData(String data, boolean isRefresh) {
		System.out.println("-----我要解析的讨论模块数据-->>" + data);
		try {
			bean = GsonUtils.JsonToBean(data, VoteBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null) {
			if (bean.code != null) {
				if (bean.code.equals("200") && bean.datas != null) {
					if (bean.datas.size() > 0) {

						if (title.equals("我关注")) {
							tv_votedetail_oredercounts.setText("我关注的("
									+ bean.datas.size() + ")");
						}

						if (isRefresh == true) {
							list.clear();
							list.addAll(bean.datas);
						}
						
					}
				}
			}
		}

		mAdapter.notifyDataSetChanged();

		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();

	}

	/**
	 * listview 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (list != null && list.size() != 0) {
			// 点击的是头部视图
			if (title.equals("我关注") && position < 1) {
				return;
			}
			Intent intent = new Intent(context, VoteDetailActivity.class);
			String name= null;
			String fid = null;
			if (title.equals("我关注")) {
				name = list.get(position - 1).name;
				fid = list.get(position - 1).fid;
			} else {
				name = list.get(position).name;
				fid = list.get(position).fid;
			}
			
			intent.putExtra("title", name);
			intent.putExtra("fid", fid);
			
			
			
			startActivity(intent);
		}

	}

	/**
	 * 添加小圆点
	 * @param i
	 */
	private void firstDot(int i) {
		dots_ll.removeAllViews();
		dollList.clear();
		if (i != 1) {
			if (i > 4) {
				i = 4;
			}
			for (int j = 0; j < i; j++) {
				View view = new View(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context,
								6));
				p.setMargins(5, 0, 5, 0);
				if (j == 0) {
					view.setBackgroundResource(R.drawable.reddol_shape_bg);
				} else {
					view.setBackgroundResource(R.drawable.dol_shape_bg);
				}
				dots_ll.addView(view, p);
				dollList.add(view);
			}
		}
	}

	
	/**
	 * 点击我的帖子
	 */
	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(AppApplication.uid)) {
			startActivity(new Intent(context, LoginActivity.class));
		} else {
			Intent intent_mytie = new Intent(context, GentieActivity.class);
			intent_mytie.putExtra("type", "gentie");
			intent_mytie.putExtra("uid", AppApplication.uid);
			intent_mytie.putExtra("mytie", "mytie");
			startActivity(intent_mytie);
		}
	}
}
