/*
 * Runs either a post search (check 1) or a friend search (check 2), chosen by the launching
 * intent, and lists hot entries for that mode in a pull-to-refresh list. onCreate picks the
 * endpoint and adapter for the mode. loadData then gets JSON over HTTP or from ACache and hands it
 * to processData, which fills tieList or friend_list and closes the refresh indicators. The page
 * field is shared between the refresh listener and the HTTP callbacks: pull-down resets it to 1,
 * scroll-to-end advances it in post mode only, and a failed load-more steps it back. A typed query
 * or a tapped row opens TieSearchResultActivity or UserInfoActivity.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalvitro.szzj.adapter.FriendHotAdapter;
import com.zalvitro.szzj.adapter.TieHotAdapter;
import com.zalvitro.szzj.bean.FriendHotBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.TieHotSearchBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SousuoActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.left_menu)// 返回
	private ImageView back;

	@ViewInject(R.id.right_menu)// 右侧菜单
	private ImageView right_menu;

	@ViewInject(R.id.title_logo)// 标题logo
	private ImageView title_logo;

	@ViewInject(R.id.title_text)// 标题
	private TextView title_text;

	@ViewInject(R.id.rl_sousuo_search)// 搜索
	private RelativeLayout rl_sousuo_search;

	@ViewInject(R.id.tv_sousuo_search)// 搜索
	private TextView tv_sousuo_search;

	@ViewInject(R.id.iv_sousuo_search)// 搜索
	private ImageView iv_sousuo_search;

	@ViewInject(R.id.et_sousuo_search)// 搜索
	private EditText et_sousuo_search;

	@ViewInject(R.id.ll_sousuo)// 搜索
	private LinearLayout ll_sousuo;

	@ViewInject(R.id.lv_item_news)// 搜索热门ListView
	private PullToRefreshListView lv_item_news;

	@ViewInject(R.id.tv_sousuo_fail)// 搜索失败提示
	private TextView tv_sousuo_fail;

	private ACache aCache;

	/**
	 * Mode string from the intent, 1 for posts or 2 for friends; it is read throughout the screen,
	 * so the launching intent must carry it, as SousuoClassifyActivity does.
	 */
	private String check;
	private String url;
	private TieHotAdapter tieAdapter;
	private FriendHotAdapter firendAdapter;
	private List<TieHotSearchBean.Datas> tieList;
	private List<FriendHotBean.Datas> friend_list;
	/**
	 * Current page number, starting at 1; only post mode moves past 1, and only page 1 responses
	 * are written to ACache.
	 */
	private int page = 1;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sousuo);
		ViewUtils.inject(this);
		check = getIntent().getStringExtra("check");
		aCache = ACache.get(SousuoActivity.this);

		setPullLoad();
		setView();

		// 设置adapter
		if (check.equals("1")) {
			url = Constants.TIE_HOT_SEARCH;
			tieList = new ArrayList<TieHotSearchBean.Datas>();

			tieAdapter = new TieHotAdapter(SousuoActivity.this, tieList);
			lv_item_news.getRefreshableView().setAdapter(tieAdapter);
		} else if (check.equals("2")) {
			// Friend mode appends the logged-in uid taken from the stored account JSON; with no
			// stored account the bare endpoint is used.
			sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);
			currentAccount = sp_currentAccount
					.getString("currentAccount", "");
			if (!TextUtils.isEmpty(currentAccount)) {
				String uid = getUid(currentAccount);
				url = Constants.FRIEND_HOT_SEARCH + "&uid=" + uid;
			} else {
				url = Constants.FRIEND_HOT_SEARCH;
			}

			friend_list = new ArrayList<FriendHotBean.Datas>();
			firendAdapter = new FriendHotAdapter(SousuoActivity.this,
					friend_list);
			lv_item_news.getRefreshableView().setAdapter(firendAdapter);
		}
		loadData(url, true);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void setView() {
		ll_sousuo.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		right_menu.setVisibility(View.GONE);
		if (check.equals("1")) {
			title_text.setText("帖子搜索");
		} else {
			title_text.setText("好友搜索");
		}
		rl_sousuo_search.setVisibility(View.VISIBLE);
		tv_sousuo_search.setVisibility(View.VISIBLE);

		iv_sousuo_search.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_sousuo_search.setOnClickListener(this);
		iv_sousuo_search.setOnClickListener(this);
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}

	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		// More rows load when the list is scrolled to its end rather than by a pull-up gesture.
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting page first makes the refresh fetch the base url, which is also
						// the page 1 cache key.
						page = 1;
						loadData(url, true);
						String stringDate = CommonUtils.getStringDate();
						lv_item_news.setLastUpdatedLabel(stringDate);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (check.equals("1")) {
							page++;
							// Only load-more adds the page parameter, so page 2 requests url
							// followed by &page=2.
							String loadUrl = url + "&page=" + page;
							loadData(loadUrl, false);
						} else {
							// Friend mode never requests further pages, so reaching the end just
							// marks the list as complete.
							lv_item_news.setHasMoreData(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.iv_sousuo_search:
			// The trimmed query is sent even when empty, and the box is cleared once the result
			// screen starts.
			String key = et_sousuo_search.getText().toString().trim();
			Intent intent = new Intent(SousuoActivity.this,
					TieSearchResultActivity.class);
			intent.putExtra("key", key);
			if (check.equals("1")) {
				intent.putExtra("check", "1");
			} else if (check.equals("2")) {
				intent.putExtra("check", "2");
			}
			startActivity(intent);
			et_sousuo_search.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (check.equals("1")) {
			// In post mode a row is a hot keyword, and tapping it runs the same result search as a
			// typed query.
			String key = tieList.get(position).keywords;
			Intent intent = new Intent(SousuoActivity.this,
					TieSearchResultActivity.class);
			intent.putExtra("key", key);
			intent.putExtra("check", check);
			startActivity(intent);
		} else if (check.equals("2")) {
			String uid = friend_list.get(position).uid;
			Intent intent = new Intent(SousuoActivity.this,
					UserInfoActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}

	private void loadData(final String url, final boolean isRefresh) {
		System.out.println("datasousu="+url);
		// Responses are cached by full URL, page suffix included, and the cache is read only
		// without a network; friend mode always skips the cache so friend results are fetched fresh.
		String tie_cache = aCache.getAsString(url);
		if (check.equals("2")) {
			tie_cache = "";
		}
		if (TextUtils.isEmpty(tie_cache) || CommonUtils.isNetWorkConnected(SousuoActivity.this)) {

			HttpUtils httpUtils = new HttpUtils();
			// Friend mode also turns off the xUtils GET cache, set through the class-level
			// sHttpCache rather than on this instance.
			if (check.equals("2")) {
				HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET,
						false);
			}
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only a load-more advanced page, so only that case undoes it; a
							// refresh keeps page at 1.
							if (!isRefresh) {
								page--;
							}
							lv_item_news.onPullDownRefreshComplete();
							lv_item_news.onPullUpRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							// Reads the raw text between the first colon and the first comma as
							// the status before full parsing. For {"code":"200",... the colon sits
							// at 7 and the comma at 13, giving "200" with its quotes, which
							// matches. If the comma comes before the character after the colon,
							// the status is empty and the else branch runs.
							String code = result.indexOf(",") < result.indexOf(":") + 1 ? "" : result.substring(result.indexOf(":") + 1, result.indexOf(",")).trim();
							if (code.equals("\"200\"")) {
								processData(result, isRefresh);
								// Only the first page is cached, under the base url that a refresh
								// and the offline path both use.
								if (page == 1) {
									aCache.put(url, result);
								}
							}else{
								// A non-200 status is treated as the end of the data: the list
								// stops offering more pages and both indicators are closed.
								page--;
								lv_item_news.setHasMoreData(false);
								lv_item_news.onPullDownRefreshComplete();
								lv_item_news.onPullUpRefreshComplete();
							}
						}
					});
		} else {
			// Reached only in post mode with a cached page and no network; the cached JSON goes
			// through the same parsing as a live response.
			processData(tie_cache, isRefresh);

		}
	}

	private void processData(String data, boolean isRefresh) {
		System.out.println("sosou="+data);
		if (check.equals("1")) {
			TieHotSearchBean bean = GsonUtils.json2Bean(data,
					TieHotSearchBean.class);

			// A refresh replaces the rows and a load-more appends them. An empty or non-200 result
			// leaves the rows unchanged, but the indicators below are still closed.
			if (bean.code.equals("200") == true && bean.datas != null && bean.datas.size() > 0) {

				if (isRefresh) {
					tieList.clear();
					tieList.addAll(bean.datas);
				} else {
					tieList.addAll(bean.datas);
				}
			
			// A page of fewer than 10 items, say 7, is taken as the last one and stops scroll
			// loading.
			if (bean.datas.size() < 10) {
				lv_item_news.setHasMoreData(false);
			} 
		}

			tieAdapter.notifyDataSetChanged();
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
		} else if (check.equals("2")) {
			FriendHotBean friendBean = GsonUtils.json2Bean(data,
					FriendHotBean.class);

			if (friendBean.code.equals("200") && friendBean.datas != null&&friendBean.datas.size()>0) {
				// Friend mode reaches here only with isRefresh true, since its load-more path
				// never loads, so rows are only ever replaced.
				if (isRefresh) {
					friend_list.clear();
					friend_list.addAll(friendBean.datas);
				}

				if (friendBean.datas.size() < 10) {
					lv_item_news.setHasMoreData(false);
				}
			}
			firendAdapter.notifyDataSetChanged();
			lv_item_news.onPullDownRefreshComplete();
			lv_item_news.onPullUpRefreshComplete();
		}
	}

	// 从当前的json中获取uid
	private String getUid(String object) {
		// Returns null unless the stored account JSON parses with code 200 and a non-null
		// userinfo.uid.
		String uid = null;
		LoginBean bean = GsonUtils.json2Bean(object, LoginBean.class);
		if (bean.code.equals("200") && bean.userinfo != null
				&& bean.userinfo.uid != null) {
			uid = bean.userinfo.uid;
		}
		return uid;
	}
}
