/*
 * Shows the gift exchange screen: a pager of category grids in a list header and a pull-to-refresh
 * list of gifts below it. init sets up the title bar and header, builds the URLs, then loadData
 * sends two GET requests whose callbacks parse the JSON and fill the pager and the list. The
 * fields list_url and page are shared by the pull listeners, the category grid clicks and
 * loadList, so a category click swaps list_url and resets page before reloading. onStart shows the
 * user panel only when a current account is stored. Tapping a gift that is in stock opens
 * ChangeGiftActivity2, or LoginActivity when no account is stored.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalvitro.szzj.adapter.ActivityItemAdapter;
import com.zalvitro.szzj.adapter.ChangegiftAdapter;
import com.zalvitro.szzj.adapter.EmoViewPagerAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ActivityItemBean;
import com.zalvitro.szzj.bean.ChangeGiftBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品兑换的页面
 */
public class ChangeGiftActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	@ViewInject(R.id.vp_changecategray)
	private ViewPager vp_changecategray;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.ll)
	private LinearLayout ll;
	@ViewInject(R.id.civ_changegift_icon)
	private CircleImageView civ_changegift_icon;
	@ViewInject(R.id.tv_changegift_username)
	private TextView tv_changegift_username;
	@ViewInject(R.id.tv_changegift_coins)
	private TextView tv_changegift_coins;
	@ViewInject(R.id.tv_changegift_getcoins)
	private TextView tv_changegift_getcoins;
	@ViewInject(R.id.tv_changegift_renwu)
	private TextView tv_changegift_renwu;
	/**
	 * Response cache keyed by request URL. The category response and first-page list responses are
	 * written to it, and a pull-down refresh removes the list entry when the device is online.
	 */
	private ACache aCache;
	/**
	 * URL of the list currently shown. A tap on a category cell replaces it with a category URL,
	 * so later refreshes and load-more requests stay in that category.
	 */
	private String list_url;
	private String categary_url;
	/**
	 * Number of the last list page requested. Load-more increments it before sending the request,
	 * and a failed or empty reply rolls it back.
	 */
	private int page = 1;
	private List<ChangeGiftBean.Datas> list = new ArrayList<ChangeGiftBean.Datas>();
	private ChangegiftAdapter adapter;
	/**
	 * Reassigned for every pager page built, so afterwards it holds the grid of the last page.
	 */
	private GridView gridview;
	private AppApplication app;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gentie);
		ViewUtils.inject(this);
		init();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, not only on creation, so coming back from another screen re-reads
		// the stored account and shows or hides the user panel again.
		sp_currentAccount = getSharedPreferences("currentAccount",
				Context.MODE_PRIVATE);
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		if (!TextUtils.isEmpty(currentAccount))
		{
			ll.setVisibility(View.VISIBLE);
			setUserinfo();
		} else
		{
			ll.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置用户信息
	 */
	private void setUserinfo()
	{
		// Values come from static fields on AppApplication. An empty field leaves the view's
		// existing text in place.
		if (!TextUtils.isEmpty(AppApplication.username))
		{// 用户名称
			tv_changegift_username.setText(AppApplication.username);
		}
		if (!TextUtils.isEmpty(AppApplication.scval))
		{// 用户积分
			tv_changegift_coins
					.setText(AppApplication.scval + AppApplication.scname);
			System.out.println("scval=" + AppApplication.scval
					+ AppApplication.scname);
		}
		if (!TextUtils.isEmpty(AppApplication.uid))
		{// 获取头像
			// The avatar is loaded through the handler's message 0, which calls getHeadIcon with
			// currentAccount.
			handler.sendEmptyMessage(0);
		}
	}
	private void init()
	{
		app = AppApplication.getApp();
		aCache = ACache.get(this);
		// setView injects the header views before anything uses them. The adapter is set before
		// loadData so the request callbacks have an adapter to notify.
		setView();
		getUrl();
		adapter = new ChangegiftAdapter(this, list);
		lv_item_news.getRefreshableView().setAdapter(adapter);
		loadData();
		setpullLoad();
	}
	private void setpullLoad()
	{
		// 控制上拉和下拉
		lv_item_news.setPullRefreshEnabled(true);
		lv_item_news.setPullLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The cached first page is dropped only when the device is online. Then page
				// resets to 1 and the unpaged list_url is loaded in refresh mode, which replaces
				// the list contents.
				boolean networkConnected = CommonUtils
						.isNetWorkConnected(ChangeGiftActivity.this);
				if (networkConnected)
				{
					aCache.remove(list_url);
				}
				page = 1;
				loadList(list_url, true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Load-more appends a page parameter for the next page, e.g. page 1 becomes 2 and
				// the request goes to list_url + "&page=2". list_url itself stays unchanged.
				page++;
				String pull_url = list_url;
				pull_url = pull_url + "&page=" + page;
				loadList(pull_url, false);
			}
		});
	}
	/**
	 * 设置顶部，头部布局
	 */
	private void setView()
	{
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("礼品兑换");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("我的兑换");
		// 添加头布局
		View header = View.inflate(this, R.layout.header_changegift, null);
		// Injects fields again against the inflated header, so fields whose views live in the
		// header are bound before the listeners below are set.
		ViewUtils.inject(this, header);
		lv_item_news.getRefreshableView().addHeaderView(header);
		// 设置点击事件
		back.setOnClickListener(this);
		tv_changegift_renwu.setOnClickListener(this);
		tv_changegift_getcoins.setOnClickListener(this);
		// Row clicks, including a click on the header at position 0, are handled by onItemClick.
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}
	/**
	 * 拼接Url
	 */
	private void getUrl()
	{
		// 拼接Url
		String uid = AppApplication.uid;
		// When a uid is set, both URLs carry it as a uid parameter. Otherwise the base constants
		// are used as they are.
		if (TextUtils.isEmpty(uid))
		{
			list_url = Constants.GIFT_LIST;
			categary_url = Constants.GIFT_CATEGARY;
		} else
		{// 已经登陆
			list_url = Constants.GIFT_LIST + "&uid=" + uid;
			categary_url = Constants.GIFT_CATEGARY + "&uid=" + uid;
		}
	}
	private void loadData()
	{
		loadHead(categary_url);
		loadList(list_url, true);
	}
	/**
	 * 加载头部
	 */
	private void loadHead(final String categary_url)
	{
		HttpUtils httpUtils = new HttpUtils();
		// 关闭GET请求的缓存
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		httpUtils.send(HttpRequest.HttpMethod.GET, categary_url,
				new RequestCallBack<String>()
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						String result = responseInfo.result;
						// 解析code
						int indexOf = result.indexOf(":");
						int indexOf2 = result.indexOf(",");
						String code = indexOf2 <= indexOf ? "" : result.substring(indexOf + 1, indexOf2).trim();
						if (code.equals("\"200\""))
						{
							processCategaryData(result);
							// 缓存
							aCache.put(categary_url, result);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg)
					{
					}
				});
	}
	/**
	 * 加载礼物列表
	 */
	private void loadList(final String list_url, final boolean isRefresh)
	{
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, list_url, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				String result = responseInfo.result;
				// 解析code
				int indexOf = result.indexOf(":");
				int indexOf2 = result.indexOf(",");
				// Same first-value check as in loadHead.
				String code = indexOf2 <= indexOf ? "" : result.substring(indexOf + 1, indexOf2).trim();
				if (code.equals("\"200\""))
				{
					processListData(result, isRefresh);
					// Only first-page responses are cached, under the URL that produced them.
					if (page == 1)
					{// 缓存
						aCache.put(list_url, result);
					}
				} else
				{
					// A non-200 reply is taken as the end of the data. The page counter is rolled
					// back, load-more is disabled and both refresh indicators are stopped.
					page--;
					ToastUtils.showToast(ChangeGiftActivity.this, "没有更多数据！");
					// 设置上拉加载不可用
					lv_item_news.setHasMoreData(false);
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A refresh has already set page to 1, so only a failed load-more rolls the
				// counter back to the last loaded page.
				if (!isRefresh)
				{
					page--;
				}
				ToastUtils.showToast(ChangeGiftActivity.this, "网络异常，请稍后再试！");
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
			}
		});
	}
	/**
	 * 解析Categary数据，并填充数据
	 */
	private void processCategaryData(String data)
	{
		ActivityItemBean bean = GsonUtils.json2Bean(data,
				ActivityItemBean.class);
		if (bean != null)
		{
			if (bean.code.equals("200") && bean.datas != null)
			{
				// 填充viewPager
				List<View> views = new ArrayList<View>();
				// Eight categories per pager page, rounded up. 13 categories give 13 / 8.0 =
				// 1.625, so 2 pages holding indices 0-7 and 8-12.
				double ceil = Math.ceil(bean.datas.size() / 8.0F);
				int pager_size = (int) ceil;
				// 切割数据
				for (int x = 0; x < pager_size; x++)
				{
					views.add(getGridView(bean, x));
				}
				EmoViewPagerAdapter adapter = new EmoViewPagerAdapter(views);
				vp_changecategray.setAdapter(adapter);
			}
		}
	}
	private void processListData(String result, boolean isRefresh)
	{
		ChangeGiftBean bean = GsonUtils.json2Bean(result, ChangeGiftBean.class);
		if (bean != null)
		{
			if (bean.code.equals("200") && bean.datas != null)
			{
				// A refresh replaces the list contents and a load-more appends to them, while the
				// same list instance stays bound to the adapter. Load-more stays enabled only when
				// the batch held at least 10 items, so a batch of 7 ends paging.
				if (isRefresh)
				{
					list.clear();
					list.addAll(bean.datas);
				} else
				{
					list.addAll(bean.datas);
				}
				// 判断是否有更多
				lv_item_news.setHasMoreData(bean.datas.size() >= 10);
			}
		}
		// 刷新
		adapter.notifyDataSetChanged();
		// 结束刷新状态
		lv_item_news.onPullDownRefreshComplete();
		// Reached whether or not the body parsed into a 200 bean, so the adapter redraws and both
		// pull indicators stop either way.
		lv_item_news.onPullUpRefreshComplete();
	}
	/**
	 * 获取GridView，并绑定数据
	 * 
	 * @param i
	 *            页码，每页8个分类
	 */
	private View getGridView(final ActivityItemBean bean, final int i)
	{
		View view = View.inflate(ChangeGiftActivity.this,
				R.layout.gridview_activity, null);
		gridview = (GridView) view.findViewById(R.id.gridview);
		List<ActivityItemBean.Datas> activityItems = new ArrayList<ActivityItemBean.Datas>();
		// Takes the slice from i*8 up to but not including i*8+8, bounded by the data size, so the
		// last page may hold fewer than eight cells.
		for (int y = i * 8; y < (i + 1) * 8; y++)
		{
			if (y < bean.datas.size())
			{
				activityItems.add(bean.datas.get(y));
			}
		}
		final ActivityItemAdapter adapter = new ActivityItemAdapter(
				ChangeGiftActivity.this, activityItems);
		gridview.setAdapter(adapter);
		// GridView的Item点击事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// 获取GridView里面的cate
				String cate = bean.datas.get(i * 8 + position).cate_id;
				// 拼接url
				String url = "";
				// The grid position is mapped back to the full category list, e.g. page 1, cell 3
				// reads index 11. A category switch starts again from page 1 and replaces
				// list_url, so pulling up then pages through the chosen category.
				page=1;
				if (TextUtils.isEmpty(AppApplication.uid))
				{
					url = Constants.GIFT_CATEGARY_ITEM + cate;
				} else
				{
					url = Constants.GIFT_CATEGARY_ITEM + cate + "&uid="
							+ AppApplication.uid;
				}
				list_url = url;
				loadList(list_url, true);
			}
		});
		return view;
	}
	/**
	 * 头像消息处理
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// 加载头像图片
				getHeadIcon();
				break;
			}
		};
	};
	/**
	 * 加载头像
	 */
	private void getHeadIcon()
	{
		// Loads the avatar for currentAccount into the circular image view.
		HeadIconUtils.getHeadIcon(ChangeGiftActivity.this, civ_changegift_icon,
				currentAccount);
	}
	@Override
	public void onClick(View v)
	{
		// The back arrow and both header links all close this screen.
		switch (v.getId())
		{
		case R.id.left_menu:
			finish();
			break;
		case R.id.tv_changegift_renwu:
			finish();
			break;
		case R.id.tv_changegift_getcoins:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		//剩余数量
		if(position!=0)
		{
		// Position 0 is the header added in setView, so list rows are offset by one. A store value
		// equal to "0" shows the sold-out message instead of opening anything.
		if (list.get(position - 1).store.equals("0"))
		{
			ToastUtils.showToast(ChangeGiftActivity.this, "您来晚了,该礼品已被兑完！\n记得下次来早点哦...");
		}else
		{
			// A stored current account decides the next screen. With an account, the detail screen
			// opens with the gift id as the "gift" extra; without one, the login screen opens.
			if (!TextUtils.isEmpty(currentAccount))
			{
				Intent intent= new Intent(ChangeGiftActivity.this,ChangeGiftActivity2.class);
				intent.putExtra("gift", list.get(position - 1).gift_id);
				startActivity(intent);
				
			}else
			{
				Intent intent= new Intent(ChangeGiftActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		}
		}
		
	}
}
