/*
 * Shows one list of a user's content, chosen by the title of the NewsClassify passed in the
 * arguments. "随拍" uses the staggered XListView, filled by ContentTask. "主题", "跟帖", "关注" and "粉丝"
 * use the PullToRefreshListView, filled through HttpUtils in loadData. initView must run first,
 * since it builds the base url, reads the title and creates the adapter that initData's first load
 * fills. Replies that arrive while page is 1 are stored in ACache under their request URL and
 * reused before any network call. Row clicks open DefaultPageActivity with a tid, or
 * UserInfoActivity with a uid for "关注" and "粉丝".
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.UserInfoActivity;
import com.zalvitro.szzj.adapter.GentieAdapter;
import com.zalvitro.szzj.adapter.GuanzhuAdapter;
import com.zalvitro.szzj.adapter.ZhutiAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.GentieBean;
import com.zalvitro.szzj.bean.Guanzhubean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.PhotographDetailBean;
import com.zalvitro.szzj.bean.ZhutiBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.waterfall.ImageFetcher;
import com.zalvitro.szzj.waterfall.PLA_AdapterView;
import com.zalvitro.szzj.waterfall.ScaleImageView;
import com.zalvitro.szzj.waterfall.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Receives clicks from both the plain ListView and the PLA staggered list, and refresh and
 * load-more events from the XListView.
 */
public class UserInfoDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
	private String title;
	private ImageFetcher mImageFetcher;
	private ACache aCache;
	/**
	 * Rows of the "随拍" list. setAdapter creates it only for that title, so it stays null for the
	 * others; StaggeredAdapter reads and fills it.
	 */
	private List<PhotographDetailBean.Datas> suipai_list;
	private StaggeredAdapter suipai_adapter;
	private String url;// 基础地址
	private String currentAccount;
	private SharedPreferences sp_currentAccount;
	private ZhutiAdapter zhuti_adapter;
	private List<ZhutiBean.Data> zhuti_list;
	/**
	 * Set by ViewUtils.inject in initView, so this view is null before that call.
	 */
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView lv_item_news;
	/**
	 * Current page, shared by both list kinds. Load-more raises it before requesting, and failed
	 * or empty loads lower it again so the next attempt asks for the same page. Replies are cached
	 * only while it equals 1.
	 */
	private int page = 1;// 第一页
	private GentieAdapter gentie_adapter;
	private List<GentieBean.Datas> gentie_list;
	private GuanzhuAdapter guanzhu_adapter;
	private List<Guanzhubean.Data> guanzhu_list;
	@ViewInject(R.id.act_pull_to_refresh_sample)
	private XListView act_pull_to_refresh_sample;// 随拍的下拉加载更多

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pull_to_refresh, null);
		ViewUtils.inject(this, view);
		aCache = ACache.get(context);
		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		// Both "uid" and the "userinfoClassify" parcelable must be in the arguments. url is the
		// classify's slide with the uid appended directly, and paged requests add "&page=n" to it.
		String uid = getArguments().getString("uid");
		NewsClassify userinfoClassify = getArguments().getParcelable("userinfoClassify");
		url = userinfoClassify.slide + uid;
		title = userinfoClassify.getTitle();
		// setAdapter branches on title, so it must follow the assignment above.
		setAdapter();
		setPullLoad();

		return view;
	}

	private void setPullLoad() {
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		// 设置下拉刷新监听
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1 and, when online, drops the cached first page so
				// loadData must fetch it again; offline the cached copy is shown instead.
				page = 1;
				if (CommonUtils.isNetWorkConnected(context)) {
					aCache.remove(url);
				}
				loadData(url, true);
				String date = CommonUtils.getStringDate();
				lv_item_news.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Example: with pages 1 and 2 shown, page becomes 3 and the request is url +
				// "&page=3"; if the request fails, loadData puts page back to 2.
				page += 1;
				String uri = url + "&" + "page=" + page;
				loadData(uri, false);
			}
		});

	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// 随拍用瀑布流方式加载，其它标题加载列表数据
		if (CommonUtils.isNetWorkConnected(context)) {

			// Network state does not change the path taken: both branches load "随拍" through
			// AddItemToContainer and every other title through loadData, which itself prefers the
			// cache.
			if (title.equals("随拍")) {
				page = 1;
				AddItemToContainer(page, AddItemContainerType.TYPE_REFRASH);
			} else {
				loadData(url, true);
			}

		} else {
			if (title.equals("随拍")) {
				page = 1;
				AddItemToContainer(page, AddItemContainerType.TYPE_REFRASH);
			} else {
				loadData(url, true);
			}
		}

		// Both views get listeners whatever the title; the XListView's onRefresh and onLoadMore
		// drive "随拍" paging.
		lv_item_news.getRefreshableView().setOnItemClickListener(this);

		act_pull_to_refresh_sample.setOnItemClickListener(this);
		act_pull_to_refresh_sample.setPullLoadEnable(true);
		act_pull_to_refresh_sample.setXListViewListener(this);
	}

	/**
	 * url is both the exact request and the cache key; isRefresh tells processData to replace the
	 * list rather than append to it.
	 */
	private void loadData(final String url, final boolean isRefresh) {
		Log.i("url", url);
		// A non-empty cached reply for this exact URL is used without any request.
		String cache_data = aCache.getAsString(url);
		if (TextUtils.isEmpty(cache_data)) {
			final HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// The status check reads the text between the first ':' and the first ',' of
					// the raw reply and expects the quoted string "200", so it relies on the code
					// being the first field. A reply with no ',' after the ':' counts as not "200".
					int comma = result.indexOf(",", result.indexOf(":") + 1);
					if (comma >= 0 && result.substring(result.indexOf(":") + 1, comma).trim().equals("\"200\"")) {

						processData(result, isRefresh);
						// page is read when the reply arrives, not when it was sent, so the reply
						// is cached only if page is still 1 at that moment.
						if (page == 1) {
							aCache.put(url, result);
						}

					} else {
						// A reply that is not "200" ends paging: no more data is offered, page
						// steps back, and both indicators are stopped here because processData,
						// which normally stops them, is skipped.
						lv_item_news.setHasMoreData(false);
						page -= 1;
						lv_item_news.onPullDownRefreshComplete();
						lv_item_news.onPullUpRefreshComplete();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed refresh leaves page at 1; a failed load-more steps back so the same
					// page is retried.
					if (!isRefresh) {
						page -= 1;
					}
					lv_item_news.onPullDownRefreshComplete();
					lv_item_news.onPullUpRefreshComplete();
				}
			});
		} else {

			// Cached data is handled synchronously, so the list is filled and the indicators
			// stopped before loadData returns.
			processData(cache_data, isRefresh);
		}

	}

	private void processData(String data, final boolean isRefresh) {
		Log.i("data", data);
		// Each branch parses the reply into the bean for the current title, replaces the list on
		// refresh or appends otherwise, and treats fewer than 10 rows as the last page; for
		// example, 7 rows switch further load-more off.
		if (title.equals("随拍")) {

			PhotographDetailBean bean = GsonUtils.json2Bean(data, PhotographDetailBean.class);
			if (bean.code.equals("200") && bean.datas != null) {
				if (isRefresh) {
					suipai_list.clear();
					suipai_list.addAll(bean.datas);
				} else {
					suipai_list.addAll(bean.datas);
				}
				if (bean.datas.size() < 10) {
					lv_item_news.setHasMoreData(false);
				}
				suipai_adapter.notifyDataSetChanged();
			}

		} else if (title.equals("主题")) {
			// A malformed reply is ignored here, leaving the list unchanged, and the indicators
			// below are still stopped.
			try {
				ZhutiBean bean = GsonUtils.json2Bean(data, ZhutiBean.class);
				if (bean.code.equals("200") && bean.datas != null) {
					if (isRefresh) {
						zhuti_list.clear();
						zhuti_list.addAll(bean.datas);
					} else {
						zhuti_list.addAll(bean.datas);
					}
					if (bean.datas.size() < 10) {
						lv_item_news.setHasMoreData(false);
					}
					zhuti_adapter.notifyDataSetChanged();
				}
			} catch (JsonSyntaxException e) {
			}

		} else if (title.equals("跟帖")) {

			try {
				GentieBean bean = GsonUtils.json2Bean(data, GentieBean.class);
				if (bean.code.endsWith("200") && bean.datas != null) {
					if (isRefresh) {
						gentie_list.clear();
						gentie_list.addAll(bean.datas);
					} else {
						gentie_list.addAll(bean.datas);
					}
					if (bean.datas.size() < 10) {
						lv_item_news.setHasMoreData(false);
					}
					gentie_adapter.notifyDataSetChanged();
				}

			} catch (JsonSyntaxException e) {

			}

		} else if (title.equals("关注") || title.equals("粉丝")) {
			Guanzhubean bean = GsonUtils.json2Bean(data, Guanzhubean.class);
			if (bean.code.equals("200") && bean.data != null) {
				if (isRefresh) {
					guanzhu_list.clear();
					guanzhu_list.addAll(bean.data);
				} else {
					guanzhu_list.addAll(bean.data);
				}

			}
			// The adapter is told to redraw even when the code is not "200" or data is null.
			guanzhu_adapter.notifyDataSetChanged();
			if (bean.data != null && bean.data.size() < 10) {
				lv_item_news.setHasMoreData(false);
			}
		}

		// Runs after whichever branch returned normally, so both pull indicators stop once a reply
		// is handled.
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}

	private void setAdapter() {

		// Only the list and adapter for the current title are created; the rest stay null. Only
		// "随拍" makes the XListView visible.
		if (title.equals("随拍")) {
			suipai_list = new ArrayList<PhotographDetailBean.Datas>();
			suipai_adapter = new StaggeredAdapter(context, act_pull_to_refresh_sample);
			act_pull_to_refresh_sample.setVisibility(View.VISIBLE);
			act_pull_to_refresh_sample.setAdapter(suipai_adapter);
		} else if (title.equals("主题")) {
			zhuti_list = new ArrayList<ZhutiBean.Data>();
			zhuti_adapter = new ZhutiAdapter(context, zhuti_list);
			lv_item_news.getRefreshableView().setAdapter(zhuti_adapter);
		} else if (title.equals("跟帖")) {
			gentie_list = new ArrayList<GentieBean.Datas>();
			gentie_adapter = new GentieAdapter(context, gentie_list,"gentie");
			lv_item_news.getRefreshableView().setAdapter(gentie_adapter);
		} else if (title.equals("关注") || title.equals("粉丝")) {
			guanzhu_list = new ArrayList<Guanzhubean.Data>();
			// 0 for "关注" and 1 for "粉丝"; this branch runs only for those two titles, so -1 is
			// always replaced.
			int type = -1;
			if (title.equals("关注")) {
				type = 0;
			} else if (title.equals("粉丝")) {
				type = 1;
			}
			guanzhu_adapter = new GuanzhuAdapter(context, guanzhu_list, type);
			lv_item_news.getRefreshableView().setAdapter(guanzhu_adapter);
		}
		lv_item_news.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter list directly. "关注" and "粉丝" open a user page with
		// followuid and return; "主题" and "跟帖" pass a thread id on; any other title leaves tid
		// null.
		String tid = null;
		if (title.equals("主题")) {
			tid = zhuti_list.get(position).id;
		} else if (title.equals("跟帖")) {
			tid = gentie_list.get(position).tid;
		} else if (title.equals("关注") || title.equals("粉丝")) {
			String uid = guanzhu_list.get(position).followuid;
			// 跳转到UserInfoActivity中
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(context, DefaultPageActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		// While a ContentTask runs, no new refresh starts; the header is stopped and the running
		// task finishes on its own.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			act_pull_to_refresh_sample.stopRefresh();
			return;
		}
		page = 1;
		// Online, the page-one reply that ContentTask cached under url + "&page=1" is removed so
		// the refresh fetches fresh data; offline it is kept and shown again.
		if (CommonUtils.isNetWorkConnected(context)) {
			String mUrl = url + "&page=" + page;
			aCache.remove(mUrl);

		}
		AddItemToContainer(page, AddItemContainerType.TYPE_REFRASH);

	}

	@Override
	public void onLoadMore() {

		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			act_pull_to_refresh_sample.stopLoadMore();
			return;
		}
		// Raised before the request; addItemLast lowers it when the page comes back empty or
		// unparsable, so an empty page 4 returns it to 3.
		page += 1;

		AddItemToContainer(page, AddItemContainerType.TYPE_ADD_MORE);

	}

	// 装配ITEM
	ContentTask task = new ContentTask(context);

	/**
	 * mType is set before execute because onPostExecute reads it to choose between replacing and
	 * appending. A new ContentTask is built each time since an AsyncTask instance can run only
	 * once. The task field starts as an unstarted ContentTask, so the status checks work before
	 * the first load.
	 */
	private void AddItemToContainer(int page, int type) {

		// While a load is running, a new refresh or load-more is dropped rather than queued. Both
		// callers check this first, so page is left as it was.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			mType = type;
			String mUrl = url + "&page=" + page;
			task = new ContentTask(context);
			task.execute(mUrl);
		}
	}

	/**
	 * Fetches one "随拍" page off the main thread and hands the raw reply to StaggeredAdapter on the
	 * main thread.
	 */
	private class ContentTask extends AsyncTask<String, Integer, String> {

		public ContentTask(Context contex) {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// A cached reply for the full paged URL skips the request. Otherwise only an HTTP
				// 200 sets result; another status or any exception leaves it null, and that null
				// still reaches onPostExecute.
				String cache_data = aCache.getAsString(params[0]);
				if (TextUtils.isEmpty(cache_data)) {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(params[0]);
					HttpResponse response;
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
						// page is read on the background thread at this moment; only page-one
						// replies are stored, keyed by the paged URL that onRefresh removes.
						if (page == 1) {
							aCache.put(params[0], result);
						}
					}
				} else {
					result = cache_data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String datas) {

			// mType holds the value from the most recent AddItemToContainer call that started a
			// task.
			if (mType == AddItemContainerType.TYPE_REFRASH) {
				suipai_adapter.addItemTop(datas);
				suipai_adapter.notifyDataSetChanged();
				act_pull_to_refresh_sample.stopRefresh();
			} else if (mType == AddItemContainerType.TYPE_ADD_MORE) {
				suipai_adapter.addItemLast(datas);
				suipai_adapter.notifyDataSetChanged();
				act_pull_to_refresh_sample.stopLoadMore();
			}
		}
	}

	private int mType;

	public interface AddItemContainerType {
		public static final int TYPE_REFRASH = 1;
		public static final int TYPE_ADD_MORE = 2;
	}

	/**
	 * Keeps no rows of its own: it shows suipai_list from the fragment and parses replies into it
	 * through addItemTop and addItemLast.
	 */
	public class StaggeredAdapter extends BaseAdapter {
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		/**
		 * Both arguments are ignored.
		 */
		public StaggeredAdapter(Context context, XListView lv_item_news) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotographDetailBean.Datas duitangInfo = suipai_list.get(position);
			View itemView;
			ViewHolder holder;

			if (lmap.get(position) != null) {
				itemView = lmap.get(position);
				holder = (ViewHolder) itemView.getTag();
			} else {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suipai, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) itemView.findViewById(R.id.siv_pic);
				holder.civ_author_icon = (ImageView) itemView.findViewById(R.id.civ_author_icon);
				holder.tv_subject = (TextView) itemView.findViewById(R.id.tv_subject);
				holder.tv_views = (TextView) itemView.findViewById(R.id.tv_views);
				itemView.setTag(holder);
			}
			holder = (ViewHolder) itemView.getTag();
			// The picture is hidden when there is no attachment or either size is 0. Otherwise its
			// width and height are given to the ScaleImageView before ImageFetcher loads the
			// attachment into it.
			if (TextUtils.isEmpty(duitangInfo.attachment)) {
				holder.imageView.setVisibility(View.GONE);
			} else if (duitangInfo.img_width != 0 && duitangInfo.img_height != 0) {
				holder.imageView.setImageWidth(duitangInfo.img_width);
				holder.imageView.setImageHeight(duitangInfo.img_height);
				mImageFetcher.loadImage(duitangInfo.attachment, holder.imageView);
			} else if (TextUtils.isEmpty(duitangInfo.attachment) || duitangInfo.img_width == 0
					|| duitangInfo.img_height == 0) {
				holder.imageView.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(duitangInfo.avatar_url, holder.civ_author_icon);
			holder.tv_subject.setText(duitangInfo.subject);
			holder.tv_views.setText(duitangInfo.views);
			return itemView;
		}

		@Override
		public int getCount() {
			return suipai_list.size();
		}

		@Override
		public Object getItem(int position) {
			return suipai_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Example: load-more for page 3 gets a reply with no rows, so page returns to 2, load-more
		 * is switched off and the footer hidden until addItemTop turns them back on. A malformed
		 * reply takes the same path.
		 */
		public void addItemLast(String datas) {
			try {
				PhotographDetailBean bean = GsonUtils.json2Bean(datas, PhotographDetailBean.class);
				if (bean != null && bean.code.equals("200") && bean.datas != null && bean.datas.size() > 0) {
					suipai_list.addAll(bean.datas);
				} else {
					page -= 1;
					act_pull_to_refresh_sample.stopLoadMore();
					act_pull_to_refresh_sample.setPullLoadEnable(false);
					act_pull_to_refresh_sample.mFooterView.setVisibility(View.GONE);
				}
			} catch (JsonSyntaxException e) {
				page -= 1;
				act_pull_to_refresh_sample.stopLoadMore();
				act_pull_to_refresh_sample.setPullLoadEnable(false);
				act_pull_to_refresh_sample.mFooterView.setVisibility(View.GONE);
			}
		}

		/**
		 * The list is cleared before parsing, so a failed or empty refresh leaves it empty. A
		 * successful one stamps the header time and re-enables the load-more and footer that
		 * addItemLast may have turned off.
		 */
		public void addItemTop(String datas) {
			suipai_list.clear();
			try {
				PhotographDetailBean bean = GsonUtils.json2Bean(datas, PhotographDetailBean.class);
				if (bean.code.equals("200") && bean.datas != null && bean.datas.size() > 0) {
					suipai_list.addAll(bean.datas);
					String date = CommonUtils.getStringDate();
					act_pull_to_refresh_sample.mHeaderTimeView.setText(date);
					act_pull_to_refresh_sample.setPullLoadEnable(true);
					act_pull_to_refresh_sample.mFooterView.setVisibility(View.VISIBLE);
				} else {
					act_pull_to_refresh_sample.stopRefresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		class ViewHolder {
			ImageView civ_author_icon;
			ScaleImageView imageView;
			TextView tv_subject;
			TextView tv_views;
		}

	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		Log.i("onclick", "onclick");
		String tid = null;
		if (title.equals("随拍")) {
			// The row index is position - 1, so the first row, clicked as position 1, is
			// suipai_list[0]. Any title other than "主题" starts DefaultPageActivity, with a null
			// tid unless the title is "随拍".
			tid = suipai_list.get(position - 1).tid;
		}
		if (!"主题".equals(title)) {
			Intent intent = new Intent(context, DefaultPageActivity.class);
			intent.putExtra("tid", tid);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

}
