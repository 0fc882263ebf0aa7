/*
 * Shows the posts of one photo category as a staggered waterfall list, loading JSON pages with an
 * AsyncTask and caching first-page responses. initData takes the category URL from the
 * "picsClassify" argument and loads page 1 from the network, or, when offline, only if a cached
 * entry exists. Refresh and load-more first remove the cached copy of the target page, then start
 * ContentTask, which reads from ACache or downloads. Its onPostExecute then either replaces the
 * list (mType 1) or appends to it (mType 2) through the adapter. Only one task runs at a time, and
 * requests made while it runs are dropped. Tapping an item opens that post by its tid.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.PhotographDetailBean;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.waterfall.ImageFetcher;
import com.zalvitro.szzj.waterfall.PLA_AdapterView;
import com.zalvitro.szzj.waterfall.ScaleImageView;
import com.zalvitro.szzj.waterfall.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 采编详细数据显示，采用瀑布流显示。
 */
public class PhotographDetailFragment extends BaseFragment implements
		XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

	@ViewInject(R.id.act_pull_to_refresh_sample)
	private XListView act_pull_to_refresh_sample;

	private ImageFetcher mImageFetcher;
	private StaggeredAdapter mAdapter;

	private ACache aCache;
	private String url;
	/**
	 * 1 means replace the list and 2 means append to it; set just before a task starts and read in
	 * its onPostExecute.
	 */
	private int mType;

	private List<PhotographDetailBean.Datas> list = new ArrayList<PhotographDetailBean.Datas>();
	/**
	 * Starts out never executed, so its status is PENDING and the first AddItemToContainer can go
	 * ahead; it is replaced on each request because an AsyncTask runs only once.
	 */
	ContentTask task = new ContentTask(context);
	private int page = 1;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		ViewUtils.inject(this, view);

		aCache = ACache.get(context);

		// Load-more stays on until addItemLast gets an empty or failed page.
		act_pull_to_refresh_sample.setPullLoadEnable(true);
		act_pull_to_refresh_sample.setXListViewListener(this);
		act_pull_to_refresh_sample.setBackgroundResource(android.R.color.white);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mAdapter = new StaggeredAdapter(context, act_pull_to_refresh_sample);
		act_pull_to_refresh_sample.setOnItemClickListener(this);

		mImageFetcher = new ImageFetcher(context, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		Bundle mBundle = getArguments();
		NewsClassify newsClassify = mBundle.getParcelable("picsClassify");
		url = newsClassify.getSlide();

		mImageFetcher.setExitTasksEarly(false);
		act_pull_to_refresh_sample.setAdapter(mAdapter);

		if (CommonUtils.isNetWorkConnected(context)) {
			page = 1;
			AddItemToContainer(page, 1);
		} else {
			// Offline, the load goes ahead only when the cache holds an entry under the base url;
			// otherwise a toast reports that no network is available.
			String cache_data = aCache.getAsString(url);
			if (TextUtils.isEmpty(cache_data)) {
				ToastUtils.showToast(context, "网络不可用");
			} else {
				page = 1;
				AddItemToContainer(page, 1);
			}
		}
	}

	private void AddItemToContainer(int page, int type) {
		// A call made while a task runs is ignored, not queued. The page parameter shadows the
		// field.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			mType = type;
			// For example, page 2 gives url + "&page=2".
			String mUrl = url + "&page=" + page;
			task = new ContentTask(context);
			task.execute(mUrl);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh during a running task only closes the header indicator.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			act_pull_to_refresh_sample.stopRefresh();
			return;
		}
		if (CommonUtils.isNetWorkConnected(context)) {
			page = 1;
			String mUrl = url + "&page=" + page;
			// Removing the cached page 1 forces a download, and doInBackground then stores the
			// fresh copy.
			aCache.remove(mUrl);
			AddItemToContainer(page, 1);
		} else {
			Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
			act_pull_to_refresh_sample.stopRefresh();
		}
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			act_pull_to_refresh_sample.stopLoadMore();
			return;
		}
		if (CommonUtils.isNetWorkConnected(context)) {
			// The counter advances before the request, and addItemLast steps it back if the page
			// is empty or unreadable.
			++page;
			String mUrl = url + "&page=" + page;
			aCache.remove(mUrl);
			AddItemToContainer(page, 2);
		} else {
			Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
			act_pull_to_refresh_sample.stopLoadMore();
		}
	}

	/**
	 * 瀑布流子条目监听
	 */
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts the list's header row, so position - 1 indexes the list; for
		// example, the first post arrives as position 1.
		String tid = list.get(position - 1).tid;
		Intent intent = new Intent(context, DefaultPageActivity.class);
		intent.putExtra("tid", tid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);

	}

	/**
	 * 瀑布流适配器
	 */
	public class StaggeredAdapter extends BaseAdapter {

		/**
		 * The arguments are ignored; the adapter reads the outer fragment's list directly.
		 */
		public StaggeredAdapter(Context context, XListView lv_item_news) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PhotographDetailBean.Datas duitangInfo = list.get(position);
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_suipai, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.siv_pic);
				holder.civ_author_icon = (ImageView) convertView.findViewById(R.id.civ_author_icon);
				holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
				holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			
			// The picture is hidden when there is no attachment or its width or height is 0.
			// Otherwise the stored size is passed on, so ScaleImageView can lay out the cell
			// before the image loads.
			if(TextUtils.isEmpty(duitangInfo.attachment)){
				holder.imageView.setVisibility(android.view.View.GONE);
			}else if(!(duitangInfo.img_width == 0) && !(duitangInfo.img_height==0)){
				// 复用的条目可能之前被隐藏过
				holder.imageView.setVisibility(android.view.View.VISIBLE);
				holder.imageView.setImageWidth(duitangInfo.img_width);
				holder.imageView.setImageHeight(duitangInfo.img_height);
				mImageFetcher.loadImage(duitangInfo.attachment, holder.imageView);
			}else if(TextUtils.isEmpty(duitangInfo.attachment)||duitangInfo.img_width == 0 || duitangInfo.img_height==0){
				holder.imageView.setVisibility(android.view.View.GONE);
			}

			ImageLoader.getInstance().displayImage(duitangInfo.avatar_url,holder.civ_author_icon);
			holder.tv_subject.setText(duitangInfo.subject);
			holder.tv_views.setText(duitangInfo.views);
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			ImageView civ_author_icon;
			TextView tv_subject;
			TextView tv_views;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		public void addItemLast(String datas) {
			try {
				PhotographDetailBean infos = GsonUtils.json2Bean(datas,
						PhotographDetailBean.class);
				// An empty or failed page undoes the page increment, disables load-more and hides
				// the footer, so no further pages are requested until a refresh succeeds.
				if (infos != null && infos.code.equals("200") && infos.datas != null && infos.datas.size() > 0) {
					list.addAll(infos.datas);
				} else {
					--page;
					act_pull_to_refresh_sample.stopLoadMore();
					act_pull_to_refresh_sample.setPullLoadEnable(false);
					act_pull_to_refresh_sample.mFooterView
							.setVisibility(View.GONE);
				}
			} catch (JsonSyntaxException e) {
				--page;
				act_pull_to_refresh_sample.stopLoadMore();
				act_pull_to_refresh_sample.setPullLoadEnable(false);
				act_pull_to_refresh_sample.mFooterView
						.setVisibility(View.GONE);
			}
		}

		public void addItemTop(String datas) {
			// Clearing comes first, so a refresh that fails or returns no data leaves the list
			// empty. Any exception is printed.
			list.clear();
			try {
				PhotographDetailBean infos = GsonUtils.json2Bean(datas,
						PhotographDetailBean.class);
				if (infos.code.equals("200") && infos.datas != null && infos.datas.size() > 0) {
					list.addAll(infos.datas);
					String date = CommonUtils.getStringDate();
					act_pull_to_refresh_sample.mHeaderTimeView
							.setText(date);
					// A successful refresh turns load-more back on and shows the footer again,
					// undoing what addItemLast does when pages run out.
					act_pull_to_refresh_sample.setPullLoadEnable(true);
					act_pull_to_refresh_sample.mFooterView
							.setVisibility(View.VISIBLE);
				} else {
					act_pull_to_refresh_sample.stopRefresh();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ContentTask extends AsyncTask<String, Integer, String> {

		public ContentTask(Context context) {
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the HTTP status is not 200 or an error occurs, and the adapter then
			// takes its failure path.
			String result = null;
			try {
				String cache_data = aCache.getAsString(params[0]);
				if (TextUtils.isEmpty(cache_data)) {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(params[0]);
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity());
						// Only first-page responses are cached, and these are what the offline
						// start can use.
						if (page == 1) {
							aCache.put(params[0], result);

						}
					}

				} else {
					result = cache_data;
				}
			} catch (Exception e) {
				// On any error, the entry under the base url is removed and null is returned.
				aCache.remove(url);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String datas) {
			// Each branch also stops the indicator that the request was started from.
			if (mType == 1) {
				mAdapter.addItemTop(datas);
				mAdapter.notifyDataSetChanged();
				act_pull_to_refresh_sample.stopRefresh();
			} else if (mType == 2) {
				mAdapter.addItemLast(datas);
				mAdapter.notifyDataSetChanged();
				act_pull_to_refresh_sample.stopLoadMore();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
