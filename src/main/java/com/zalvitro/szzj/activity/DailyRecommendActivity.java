/*
 * Shows the daily recommended topics in a pull-to-refresh list and opens the
 * interest-recommendation screen from the title bar. Each time the activity becomes visible it
 * checks the network, requests the fixed topic endpoint and binds a new adapter to the shared
 * list. A pull-down repeats the same request. processData replaces the list contents with the
 * parsed topics and refreshes the adapter.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.DailyRecommendAdapter;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该Activity实现的是每日订阅推荐模块
 */
public class DailyRecommendActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	private DailyRecommendAdapter mAdapter;
    /**
     * The same list instance is handed to every adapter that onStart creates, so items loaded
     * earlier stay visible until a new reply replaces them.
     */
    private List<RecommendBean.Datas> list = new ArrayList<>();
    @ViewInject(R.id.rl_recommend_info)
	private RelativeLayout rl_recommend_info;
    @ViewInject(R.id.ll_recommend_thread)
    private LinearLayout ll_recommend_thread;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_recommend);
		ViewUtils.inject(this);
		setView();
		setPullLoad();
	
	}

	@Override
	protected void onStart() {
		super.onStart();
		judgeNetWork();
		mAdapter = new DailyRecommendAdapter(this,list);
		lv_item_news.getRefreshableView().setAdapter(mAdapter);
	}
	
	/**
	 * 判断网络是否链接
	 */
	private void judgeNetWork(){
		if (CommonUtils.isNetWorkConnected(this)) {
			loadData();
		}else{
			Toast.makeText(this, "哎呀，你好像断网了吖？", Toast.LENGTH_SHORT).show();
		}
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
				loadData();
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}


	/**
	 * 请求网络，获得数据
	 */
	private void loadData() {
		HttpUtils httpUtils = new HttpUtils();
		// The endpoint is fixed and takes no paging parameter, so each pull-down fetches the same
		// full set.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://bbs.forum.example/app/tagsapi/api.php?mod=topic&ac=todaytopic",
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(DailyRecommendActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}

	/**
	 * 解析网络请求获得的json数据
	 */
	private void processData(String result) {
		RecommendBean recommendBean = GsonUtils.json2Bean(result, RecommendBean.class);
		// The list is replaced only for code "200" with at least one item; an empty, failed or
		// unparsable reply leaves the current items shown.
		if (recommendBean!=null&&"200".equals(recommendBean.code)&&recommendBean.datas!=null&&recommendBean.datas.size()>0) {
			list.clear();
			list.addAll(recommendBean.datas);
			// For example, 7 items mark the end of the data, while 10 or more leave that flag
			// unchanged.
			if (recommendBean.datas.size()<10) {
				lv_item_news.setHasMoreData(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置Title
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("每日订阅推荐");
		right_menu.setImageResource(R.drawable.add_recommend);
		back.setOnClickListener(this);
		right_menu.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.right_menu:
			startActivity(new Intent(this, InterestRecommendActivity.class));
			break;

		}
	}
}
