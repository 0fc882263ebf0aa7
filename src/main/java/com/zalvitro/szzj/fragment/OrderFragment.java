/*
 * Shows the signed-in user's subscribed topics in a pull-to-refresh list, with a header row and
 * title-bar buttons that open side menus and other screens. onStart reads the stored login JSON,
 * builds a per-user topic URL from its uid, installs the header and adapter, and requests page 1.
 * Pull-down reloads page 1, and scrolling to the end appends the next page. loadData sends a GET
 * from a background thread, checks the response's first field, and passes the text to the
 * main-thread handler, which parses it into the list shared with the adapter. With no stored
 * account, a hot-topic URL is loaded instead and paging is switched off.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.zalvitro.szzj.activity.DailyRecommendActivity;
import com.zalvitro.szzj.activity.InterestRecommendActivity;
import com.zalvitro.szzj.adapter.OrderFragmentAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.MainActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import widget.slidemenu.SlidingMenu;

/**
 * @desc 订阅Fragment
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

	// 顶部布局
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.right_menu)
	private CircleImageView right_menu;
	@ViewInject(R.id.left_menu)
	private ImageView left_menu;

	 /**
	  * Holds the serialized login response under the key "currentAccount"; an empty string means
	  * no user is signed in.
	  */
	 private SharedPreferences sp;

	@ViewInject(R.id.add_order)
	private ImageView add_order;
	/**
	 * Looked up from the hosting activity in onStart; onClick relies on it being set by then.
	 */
	private SlidingMenu slidingMenu;

	/**
	 * Inflated apart from the list layout and added to the list once in onStart.
	 */
	private View header;
	

	@ViewInject(R.id.rl_order_header_recommend)
	private RelativeLayout rl_order_header_recommend;

	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;

	private OrderFragmentAdapter mAdapter;

	/**
	 * Backing list shared with mAdapter; processData changes it on the main thread only.
	 */
	private List<RecommendBean.Datas> list = new ArrayList<RecommendBean.Datas>();

	/**
	 * 1-based page of the per-user list; page 1 uses the bare url, and later pages append "&p="
	 * plus this number.
	 */
	private int page = 1;

	/**
	 * Stays null until onStart finds a stored account with a uid; loadData replaces it with the
	 * hot-topic URL when no account is stored.
	 */
	private String url;

	private String currentAccount;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.order_fragement, null);

		header = inflater.inflate(R.layout.order_header, null);

		ViewUtils.inject(this, view);
		// The header views, such as rl_order_header_recommend, live in a separately inflated
		// layout, so they need their own injection or setView would hit null fields.
		ViewUtils.inject(this, header);
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		lv_item_news.getRefreshableView().setDivider(
				new ColorDrawable(android.R.color.transparent));
		// Must run after injection because it dereferences the injected views.
		setView();// 初始化组件，监听等等
		setPullLoad();// 上拉下拉加载
		return view;
	}

	private void setPullLoad() {
		// Pull-up is off; further pages load automatically when the list is scrolled to its end.
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A refresh starts over at page 1, which uses the url without a page
						// parameter.
						page = 1;
						loadData(url, true);
						String date = CommonUtils.getStringDate();
						lv_item_news.setLastUpdatedLabel(date);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The counter advances before the request. For example, after the first
						// load page is 1, so the first scroll to the end requests url + "&p=2".
						++page;
						String murl = url + "&p=" + page;
						loadData(murl, false);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		currentAccount = sp.getString("currentAccount", "");
		if (!TextUtils.isEmpty(currentAccount)) {
			LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
			// A personal url is built only from a stored response whose code is "200" and whose
			// uid is set; otherwise url keeps its previous value.
			if (bean.code.equals("200")) {
				if (bean.userinfo.uid != null) {
					String uid = bean.userinfo.uid;
					url = "http://bbs.cityforum.example/forumapp/tagsapi/api.php?mod=topic&ac=mytopic&pagesize=10&uid="
							+ uid;
				}
			}
		}

		slidingMenu = MainActivity.slidingMenuOf(getActivity());

		HeadIconUtils.getHeadIcon(context, right_menu, currentAccount);
		
		// onStart runs each time the fragment becomes visible, and this count check keeps the
		// header from being added twice.
		if (lv_item_news.getRefreshableView().getHeaderViewsCount() < 1) {
			lv_item_news.getRefreshableView().addHeaderView(header);
			lv_item_news.getRefreshableView().setHeaderDividersEnabled(false);
		}
		// A new adapter is created on every start, but it wraps the same list.
		mAdapter = new OrderFragmentAdapter(context, list);
		lv_item_news.getRefreshableView().setAdapter(mAdapter);

		// 获取第一次数据
		page = 1;
		// Every start reloads the first page as a refresh, replacing the current list.
		loadData(url, true);
	}

	/**
	 * @desc 初始化组件监听等等
	 */
	private void setView() {

		title_text.setVisibility(View.VISIBLE);
		title_text.setText("订阅");
		left_menu.setOnClickListener(this);
		right_menu.setOnClickListener(this);

		rl_order_header_recommend.setOnClickListener(this);

		add_order.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * @desc 加载数据
	 */
	private void loadData(String url, final boolean isRefresh) {
		if (TextUtils.isEmpty(currentAccount)) {
			url = "http://bbs.cityforum.example/forumapp//tagsapi/api.php?mod=topic&ac=hottopic";
			// Without an account, the hot-topic URL replaces the argument and more-data is
			// switched off, so scrolling never requests further pages.
			lv_item_news.setHasMoreData(false);
		} else if (isRefresh) {
			// A refresh turns more-data back on, because processData may have switched it off
			// after a short page.
			lv_item_news.setHasMoreData(true);
		}
		final String murl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Turns off the shared GET cache so that each request reaches the server.
				HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET,
						false);// 禁用缓存
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.GET, murl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								int colon = result.indexOf(":");
								int comma = result.indexOf(",");
								// Quick check on the raw text: it takes the part between the first
								// colon and the first comma, so {"code":"200",... yields
								// "\"200\"". If either character is missing, the code is empty and
								// the response counts as a failure.
								String code = (colon >= 0 && comma > colon) ? result.substring(
										colon + 1,
										comma) : "";
								if (code.trim().equals("\"200\"")) {
									Bundle bl = new Bundle();
									bl.putString("result", result);
									bl.putBoolean("isRefresh", isRefresh);
									// The result goes to the handler in a Bundle, because the list
									// and adapter must be changed on the main thread.
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.setData(bl);
									handler.sendMessage(msg);

								} else {
									// Message 2 stops both indicators and ends paging, message 3
									// shows the toast, and the page counter steps back by one.
									handler.sendEmptyMessage(2);
									Message msg = handler.obtainMessage();
									msg.obj = "没有更多数据";
									msg.what = 3;
									handler.sendMessage(msg);
									page = page - 1;
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// The indicators are stopped on the main thread. A refresh keeps
								// the page unchanged, while a load-more steps it back to the last
								// page that loaded.
								handler.post(new Runnable() {
									@Override
									public void run() {
										lv_item_news.onPullDownRefreshComplete();
										lv_item_news.onPullUpRefreshComplete();
									}
								});
								Message m = handler.obtainMessage();
								m.obj = "网络请求失败";
								m.what = 3;
								handler.sendMessage(m);
								if (!isRefresh) {
									page = page - 1;
								}
							}
						});
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 parses a response, 2 marks the end of the data, and 3 shows the string in
			// msg.obj as a toast.
			case 1:
				Bundle bl = msg.getData();
				processData(bl.getString("result", ""),
						bl.getBoolean("isRefresh", true));
				break;
			case 2:
				//下拉或者滑动到底部，没有更多数据了
				lv_item_news.setHasMoreData(false);
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
				break;
			case 3:
				//提示没有更多数据
				String obj = (String) msg.obj;
				ToastUtils.showToast(getActivity(), obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @desc 对Http请求结果进行解析
	 */
	private void processData(String data, boolean isRefresh) {
		
		// Repeats the first-field check before the full parse; a non-200 code here clears the
		// list.
		String code = data.substring(data.indexOf(":") + 1, data.indexOf(","));
		if (code.trim().equals("\"200\"")) {

			RecommendBean bean = GsonUtils.json2Bean(data, RecommendBean.class);
			if (bean.code.equals("200")) {// 返回成功
				if (bean.datas != null && bean.datas.size() > 0) {
					// A refresh replaces the contents, and a load-more appends to them.
					if (isRefresh) {// 刷新ListView
						list.clear();
						list.addAll(bean.datas);
					} else {

						list.addAll(bean.datas);
					}
					// Removes a single null left at the end of the list after parsing.
					if (list.get(list.size() - 1) == null) {// 移除末尾的null项
						list.remove(list.size() - 1);
					}
					// A page shorter than the pagesize of 10 in the url is the last one, so
					// automatic loading stops.
					if (bean.datas.size() < 10) {
						lv_item_news.setHasMoreData(false);
					}
				}
			}
		} else {
			list.clear();
		}

		// The adapter is notified and both indicators are stopped whatever the outcome.
		mAdapter.notifyDataSetChanged();

		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}

	/**
	 * @desc 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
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
			}// 二级侧滑菜单
			break;
		case R.id.add_order:
			Intent mIntent = new Intent(context,
					InterestRecommendActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_order_header_recommend:
			Intent intent = new Intent(context, DailyRecommendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @desc InputStream转为String
	 * @param is
	 * @return
	 */
	public String convertStreamToString(InputStream is) {
		// Reads the stream line by line with the default charset and adds "\n" after every line,
		// including the last. On a read error, the trace is printed and the text read so far is
		// returned; the stream is closed either way.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));// 读取文件流
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
