/*
 * Shows a pull-to-refresh list of posts for the user id passed in the intent, where the "type"
 * extra picks both the endpoint and the title. Loading runs on a worker thread. It serves a cached
 * response when ACache holds one for the URL and otherwise issues a GET. Either way the JSON
 * reaches the main-thread handler, which hands it to processData to replace or extend gentie_list
 * before the adapter is notified. The shared page counter drives paging: it is reset to 1 on start
 * and on pull-down, raised on pull-up, and lowered again when a load fails.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.GentieAdapter;
import com.zalvitro.szzj.bean.GentieBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GentieActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	
	private GentieAdapter gentie_adapter;
	
	/**
	 * Backing list shared with each GentieAdapter built in onStart; it is only changed in
	 * processData, on the main thread.
	 */
	private List<GentieBean.Datas> gentie_list = new ArrayList<GentieBean.Datas>();
	/**
	 * Current page number, read when a response arrives, so the page == 1 cache check sees its
	 * value at that moment rather than at request time.
	 */
	int page = 1;
	private String url;
	private ACache aCache;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gentie);
		ViewUtils.inject(this);
		init(); //初始化
		setView(); //设置界面
		setPullLoad(); //上拉下拉刷新
	}
	
	private void init() {
		String uid = getIntent().getStringExtra("uid");
		type = getIntent().getStringExtra("type");
		// equals is called on type directly, so the extra must be present; any value other than
		// the two handled leaves url null.
		if (type.equals("gentie")) {
			url = Constants.userinfo_scrollview_url[2] + uid;
		} else if (type.equals("huitie")) {
			url = Constants.MY_HUITIE + uid;
		}
		aCache = ACache.get(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is rebuilt on every onStart over the same gentie_list, and the list is
		// reloaded from the first page.
		page = 1;
		gentie_adapter = new GentieAdapter(this, gentie_list, type);
		lv_item_news.getRefreshableView().setAdapter(gentie_adapter);
		judgeNetWork();
	}
	
	/**
	 * Both branches load because a cached copy may still be served offline; without a connection a
	 * toast is also shown.
	 */
	private void judgeNetWork() {
		if (CommonUtils.isNetWorkConnected(GentieActivity.this)) {
			loadData(url, true);
		} else {
			loadData(url, true);
			ToastUtils.showToast(GentieActivity.this, "网络不可用");
		}
	}
	
	/**
	 * 上拉下拉刷新
	 */
	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Dropping the cached first page only when online forces loadData to the network;
				// offline the cached copy is kept and shown again.
				if (CommonUtils.isNetWorkConnected(GentieActivity.this)) {
					aCache.remove(url);
				}
				loadData(url, true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				// For example, after the first page a pull-up sets page to 2 and requests url plus
				// "&page=2".
				String url_load = url + "&page=" + page;
				loadData(url_load, false);
			}
		});
	}
	
	/**
	 * 加载数据，有缓存时使用缓存
	 * @param url
	 * @param isRefresh
	 */
	private void loadData(final String url, final boolean isRefresh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cache_data = aCache.getAsString(url);
				if (TextUtils.isEmpty(cache_data)) {
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// The status is the text between the first colon and the first comma:
							// for {"code":"200","datas":[...]} that is "200" including its quotes,
							// which is what the comparison expects; with no comma it runs to the
							// end.
							int comma = result.indexOf(",");
							String num = result.substring(result.indexOf(":") + 1, comma < 0 ? result.length() : comma).trim();
							if (num.equals("\"200\"")) {
								Bundle b1 = new Bundle();
								b1.putString("result", result);
								b1.putBoolean("isRefresh", isRefresh);
								Message ms = new Message();
								ms.what = 1;
								ms.setData(b1);
								handler.sendMessage(ms);
								
								// Only the first page is cached, under the URL it was fetched
								// with, so later pages are normally fetched again.
								if (page == 1) {
									aCache.put(url, result);
								}
							} else {
								// Steps the counter back so the next pull-up asks for the same
								// page again.
								page--;
								handler.sendEmptyMessage(2);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed pull-down leaves page alone; only a failed pull-up steps
							// back so that page is retried.
							if (!isRefresh) {
								page--;
							}
							handler.sendEmptyMessage(2);
						}
					});
				} else {
					Bundle b1 = new Bundle();
					b1.putString("result", cache_data);
					b1.putBoolean("isRefresh", isRefresh);
					Message ms = new Message();
					ms.what = 1;
					ms.setData(b1);
					handler.sendMessage(ms);
				}
			}
		}).start();

	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * list and adapter; what 1 carries the body and refresh flag, what 2 signals failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //数据处理
				Bundle bl = msg.getData();
				String data = bl.getString("result", "");
				boolean isRefresh = bl.getBoolean("isRefresh", true);
				processData(data, isRefresh);
				break;
			case 2: //加载失败
				// Failure stops further loading and closes both refresh indicators so the list
				// does not stay in a loading state.
				lv_item_news.setHasMoreData(false);
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 处理跟帖json
	 * @param data
	 * @param isRefresh 是否为下拉
	 */
	private void processData(String data, boolean isRefresh) {
		// Parse errors are swallowed and leave bean null, which skips the list update but still
		// finishes the refresh below.
		GentieBean bean = null;
		try {
			bean = GsonUtils.json2Bean(data, GentieBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bean != null && bean.code != null
				&& bean.datas != null
				&& bean.code.endsWith("200")) {
			if (isRefresh) {
				gentie_list.clear();
				gentie_list.addAll(bean.datas);
			} else {
				gentie_list.addAll(bean.datas);
			}
			
			if (bean.datas.size() < 10) {
				lv_item_news.setHasMoreData(false);
			}
		}
		// Decides the footer state on every response: for instance 7 items turn further loading
		// off, while 10 or more, or a null bean, turn it back on.
		if (bean != null && bean.datas != null
				&& bean.datas.size() < 10) {
			lv_item_news.setHasMoreData(false);
		} else {
			lv_item_news.setHasMoreData(true);
		}
		
		gentie_adapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		// A non-empty mytie extra switches the gentie title; any other type leaves the title
		// blank.
		String mytie = getIntent().getStringExtra("mytie");
		String text = "";
		if (type.equals("gentie")) {
			if (!TextUtils.isEmpty(mytie)) {
				text = "我的帖子";
			} else {
				text = "跟帖";
			}
		} else if (type.equals("huitie")) {
			text = "我收到的回帖";
		}
		title_text.setText(text);
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;

		default:
			break;
		}
	}
}
