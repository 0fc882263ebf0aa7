/*
 * Shows a tag's detail screen: a header with the tag's icon and name above a pull-to-refresh list
 * of threads, fetched page by page as JSON. onCreate binds views, builds the header, forms the
 * request URL from the "tagid" extra, sets up loading and fetches the first page. loadData sends a
 * GET from a worker thread and reports through the handler with codes 1 (data), 2 (stop loading)
 * and 3 (toast). processData then merges each page into the shared list the adapter displays.
 * Reaching the end of the list while idle requests the next page, and tapping a row opens that
 * thread by its tid.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.RecommendDetailAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.RecommendDetailBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RecommendDetailActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	private View activity_recommend_detail_headview;
	@ViewInject(R.id.iv_recommend_detail_icon)
	private ImageView iv_recommend_detail_icon;
	@ViewInject(R.id.iv_head_icon)
	private ImageView iv_head_icon;
	@ViewInject(R.id.iv_head_icon2)
	private ImageView iv_head_icon2;
	@ViewInject(R.id.iv_title)
	private View iv_title;
	@ViewInject(R.id.tv_head_tagname)
	private TextView tv_head_tagname;
	@ViewInject(R.id.tv_head_content)
	private TextView tv_head_content;
	@ViewInject(R.id.ll_head_word)
	private LinearLayout ll_head_word;
	@ViewInject(R.id.view)
	private RelativeLayout view;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.rl_recommend_detail_title)
	private RelativeLayout rl_recommend_detail_title;
	@ViewInject(R.id.iv_recommend_detail_headview)
	private ImageView iv_recommend_detail_headview;
	@ViewInject(R.id.iv_recommend_detail_back)
	private ImageView iv_recommend_detail_back;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<RecommendDetailBean.TagsThread> list = new ArrayList<RecommendDetailBean.TagsThread>();
	private RecommendDetailAdapter mAdapter;
	private int page = 1;
	private DisplayImageOptions options;
	private String url; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_detail);
		// Must run before setView, which reads the injected fields right away.
		ViewUtils.inject(this);
		setView();
		String cid = getIntent().getStringExtra("tagid");
		// Page size 10 matches the "fewer than 10 means last page" test in processData; later
		// pages add "&p=" to this base URL.
		url = "http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=topicdetail&pagesize=10&tagid="+cid;
		options = Options.getListOptions();
		// The refresh listener is set up before the first load starts.
		setPullLoad();
		judgeNetWork();
		
	}
	
	/**
	 * Called from setView before the header images and tag name use icon and tagname.
	 */
	private void getExtra(){
		Intent intent = getIntent();
		icon = intent.getStringExtra("icon");
		tagname = intent.getStringExtra("tagname");
	}
	
	/**
	 * The adapter wraps the same list instance that processData changes, so notifyDataSetChanged
	 * shows those changes. When offline, only a toast is shown and the list stays empty.
	 */
	private void judgeNetWork() {
		mAdapter = new RecommendDetailAdapter(this, list);
		lv_item_news.getRefreshableView().setAdapter(mAdapter);
		if (CommonUtils.isNetWorkConnected(this)) {
			loadData(url, true);
		} else {
			Toast.makeText(this, "哎呀，你好像断网了吖？", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The HTTP callbacks touch the UI only by posting messages to the handler, never directly.
	 */
	private void loadData(final String url, final boolean isRefresh) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								RecommendDetailBean bean = GsonUtils
										.json2Bean(result,
												RecommendDetailBean.class);
								// The body is parsed here only to check it, and parsed again in
								// processData. A page counts as data only with code "200" and a
								// non-empty tags_thread list.
								if (bean != null && "200".equals(bean.code)
										&& bean.datas != null
										&& bean.datas.tags_thread != null
										&& bean.datas.tags_thread.size() > 0) {
									Bundle bl = new Bundle();
									bl.putString("result", result);
									bl.putBoolean("isRefresh", isRefresh);
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.setData(bl);
									handler.sendMessage(msg);
								} else {
									// Code 2 stops the loading indicators and turns off further
									// loading, and code 3 shows the toast. Decrementing page
									// undoes the increment, so page goes 2→3 and back to 2 when
									// page 3 is empty.
									handler.sendEmptyMessage(2);
									Message msg = handler.obtainMessage();
									msg.obj = "没有数据了吖";
									msg.what = 3;
									handler.sendMessage(msg);
									page--;
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A refresh keeps page at 1, while a failed load-more rolls back
								// its increment.
								if (!isRefresh) {
									page--;
								}
								handler.sendEmptyMessage(2);
								Message msg2 = handler.obtainMessage();
								msg2.obj = "请求请求失败";
								msg2.what = 3;
								handler.sendMessage(msg2);
							}
						});

			}
		}).start();

	}
	
	/**
	 * A refresh replaces the list and a load-more appends to it. A page of 7 items (below 10)
	 * marks the end of the data. Both refresh-complete calls run, so whichever indicator is active
	 * stops.
	 */
	private void processData(String data, boolean isRefresh) {
		RecommendDetailBean bean = GsonUtils.json2Bean(data,
				RecommendDetailBean.class);
		if (bean.code.equals("200") && bean.datas != null) {
			if (isRefresh) {
				list.clear();
				list.addAll(bean.datas.tags_thread);
			} else {
				list.addAll(bean.datas.tags_thread);
			}
			if (bean.datas.tags_thread.size() < 10) {
				lv_item_news.setHasMoreData(false);
			}
		} 
		mAdapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	/**
	 * Created while the activity is constructed, so it handles messages on that thread's looper,
	 * which is where processData and the view updates run.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bl = msg.getData();
				// The defaults apply only if a key is missing; a missing result string would reach
				// the JSON parser empty.
				processData(bl.getString("result", ""),
						bl.getBoolean("isRefresh", true));
				break;
			case 2:
				lv_item_news.setHasMoreData(false);
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
				break;
			case 3:
				ToastUtils.showToast(RecommendDetailActivity.this,
						(String) msg.obj);
				break;
			}
		};

	};
	private String icon;
	private String tagname;
	private int left;
	private int top;
	private int right;
	private int bottom;
	/**
	 * onScroll writes these and onScrollStateChanged reads them to detect the end of the list.
	 */
	int lastVisibleItem;
	int totalItemCount;
	private void setView(){
		
		rl_recommend_detail_title.bringToFront();
		// The header count check keeps the header from being added twice. The second inject binds
		// the fields whose views live in the header layout.
		if (lv_item_news.getRefreshableView().getHeaderViewsCount() < 1) {
			activity_recommend_detail_headview = View
					.inflate(this,
							R.layout.activity_recommend_detail_headview, null);
			lv_item_news.getRefreshableView().addHeaderView(
					activity_recommend_detail_headview);

			ViewUtils.inject(this, activity_recommend_detail_headview);
		}

		getExtra();
		iv_recommend_detail_icon.bringToFront();
		imageLoader.displayImage(icon, iv_recommend_detail_icon, AppApplication.mOptions);
		imageLoader.displayImage(icon, iv_head_icon2, AppApplication.mOptions);
		view.bringToFront();
		iv_recommend_detail_icon.bringToFront();
		imageLoader.displayImage(icon, iv_head_icon, AppApplication.mOptions);
		tv_head_tagname.setText(tagname);
		title_text.setText(tagname);
		
		// This centres the icon horizontally. For example, a 1080 px screen with a 60 dp icon at
		// density 3 (180 px) gives left 450 and right 630.
		int  screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int icon_width = CommonUtils.dip2px(this, 60);
		iv_head_icon.setTop(CommonUtils.dip2px(this, 60));		
		iv_head_icon.setBottom(CommonUtils.dip2px(this, 120));
		iv_head_icon.setLeft((screenWidth-icon_width)/2);
		iv_head_icon.setRight((screenWidth+icon_width)/2);
		
		left=iv_head_icon.getLeft();  
		top=iv_head_icon.getTop();  
		right=iv_head_icon.getRight();  
		bottom=iv_head_icon.getBottom();  
		
		lv_item_news.getRefreshableView().setOnScrollListener(this);
		iv_recommend_detail_back.setOnClickListener(this);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
		
	}
	
	private void setPullLoad(){
		// With pull-up off, loading more depends on onScrollStateChanged rather than on a pull
		// gesture.
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting page to 1 keeps later load-more requests counting from the first page
				// again.
				page = 1;
				loadData(url, true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				((ListView) lv_item_news.getRefreshableView())
						.setOnScrollListener(RecommendDetailActivity.this);

			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Equality means the last row, including header and footer rows, is on screen; for example
		// first 5 plus 6 visible equals a total of 11. Each idle stop at the bottom sends another
		// request.
		if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
				page++;
				// The page number is added to the base url each time, so page parameters never
				// pile up.
				String uri = url + "&p=" + page;
				loadData(uri, false);
		} 
	}

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		this.totalItemCount = totalItemCount;
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		
		// Show the title text only once the header has scrolled mostly out of view
		int head_px = activity_recommend_detail_headview.getTop();
		int head_dp = CommonUtils.px2dip(this, head_px);
		if( head_dp+380 > 50){
			title_text.setVisibility(View.GONE);
		}else{
			title_text.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_recommend_detail_back:
			finish();	
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 0 is the header view, so rows map to list index position−1.
		if( position != 0){
			String tid = list.get(position-1).tid;
			Intent intent = new Intent(this,DefaultPageActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
