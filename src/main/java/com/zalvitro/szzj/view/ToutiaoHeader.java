/*
 * Builds the header view that sits at the top of a pull-to-refresh news list. It holds a grid of
 * entries, an image ad, a rotating text ad and three shortcut buttons. Each content area follows
 * the same path: it renders the copy stored in ACache first, and only the entry grid falls back to
 * a bundled asset JSON. Then, if the network is connected, it fetches fresh data with an xUtils
 * GET and renders it again on success. A load method caches and shows a payload only when its code
 * is "200", so a rejected or malformed response leaves the previous display in place.
 */
package com.zalvitro.szzj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.ChangeGiftActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.RenwuActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.adapter.GongjuNdexAdapter;
import com.zalvitro.szzj.adapter.GongjuToolAdapter;
import com.zalvitro.szzj.bean.ToutiaoHeaderImageAdBean;
import com.zalvitro.szzj.bean.ToutiaoHeaderNdexBean;
import com.zalvitro.szzj.bean.ToutiaoHeaderTextAdBean;
import com.zalvitro.szzj.fragment.ActivityFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;

/**
 * 新闻listview的头布局
 */
public class ToutiaoHeader implements View.OnClickListener {
	private static String TAG = ToutiaoHeader.class.getSimpleName();
	@ViewInject(R.id.gongju_header_ndex)
	private GridView gongju_header_ndex;
	@ViewInject(R.id.gongju_header_tool)
	private GridView gongju_header_tool;
	@ViewInject(R.id.news_gongju_header_image_ad)
	private ImageView news_gongju_header_image_ad;
	@ViewInject(R.id.news_gongju_header_text_ad)
	private TextView news_gongju_header_text_ad;
	private Context mContext;
	@ViewInject(R.id.news_gongju_header_lipinduihuan)
	private View news_gongju_header_lipinduihuan;
	@ViewInject(R.id.news_gongju_header_huodong)
	private View news_gongju_header_huodong;
	@ViewInject(R.id.news_gongju_header_qiandao)
	private View news_gongju_header_qiandao;
	private View news_gongju_header;
	private ACache acache;
	private GongjuNdexAdapter mNdexAdapter;
	private GongjuToolAdapter mToolAdapter;
	/** 滚动条是否已在运行 */
	private boolean is_runnable;
	/** 滚动条index */
	private int text_ad_index;
	/**
	 * Latest parsed text-ad payload. The rotation runnable and the click listener both read this
	 * field, so a later load switches them to the new list.
	 */
	private com.zalvitro.szzj.bean.ToutiaoHeaderTextAdBean text_bean;

	/**
	 * The order matters here. The layout is inflated and attached as a list header, and then
	 * ViewUtils.inject binds the annotated fields before the init methods use those views.
	 */
	public ToutiaoHeader(Context context, PullToRefreshListView lv_item_news) {
		mContext = context;
		acache = ACache.get(context);
		news_gongju_header = View.inflate(mContext, R.layout.news_gongju_header,
				null);
		lv_item_news.getRefreshableView().addHeaderView(news_gongju_header);
		ViewUtils.inject(this, news_gongju_header);
		initNDEX();
		initImageAd();
		initTextAd();
		news_gongju_header_lipinduihuan.setOnClickListener(this);
		news_gongju_header_huodong.setOnClickListener(this);
		news_gongju_header_qiandao.setOnClickListener(this);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Gift exchange and check-in start activities, while
		// the activity button switches fragments through the static MainContentActivity reference.
		switch (v.getId()) {
		case R.id.news_gongju_header_lipinduihuan:
			mContext.startActivity(new Intent(mContext,
					ChangeGiftActivity.class));
			break;
		case R.id.news_gongju_header_huodong:
			MainContentActivity.staticmainCActivity
					.switchFragment(ActivityFragment.class);
			break;
		case R.id.news_gongju_header_qiandao:
			mContext.startActivity(new Intent(mContext, RenwuActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 从网络缓存加载数据
	 */
	private void initNDEX() {
		mNdexAdapter = new GongjuNdexAdapter(mContext);
		gongju_header_ndex.setAdapter(mNdexAdapter);

		// The same constant serves as the ACache key here and as the request URL below, so the
		// stored copy is exactly the last accepted response.
		String cacheData = acache.getAsString(Constants.HOME_GONGJU_NDEX);
		if (!TextUtils.isEmpty(cacheData)) {
			loadNdex(cacheData);
		} else {
			// The bundled asset is read only when nothing is cached, giving the grid content on a
			// first run with no network.
			String defaultData = getFromAssets("ToutiaoHeaderDefaultNdex.json");
			if (!TextUtils.isEmpty(defaultData)) {
				loadNdex(defaultData);
			}
		}
		// The network refresh runs even when cached data was already shown, and a successful
		// response replaces it. A failure only shows a toast and keeps whatever is displayed.
		if (CommonUtils.isNetWorkConnected(mContext)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, Constants.HOME_GONGJU_NDEX,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i(TAG, "initNDEX: " + responseInfo.result);
							loadNdex(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showToast(mContext, "请求网络失败");
						}
					});
		}
	}

	/**
	 * Parses the payload and caches it only on code "200", so the cache never holds a rejected
	 * payload. Any parse or field exception is caught, which leaves the adapter unchanged.
	 */
	private void loadNdex(String data) {
		try {
			ToutiaoHeaderNdexBean bean = GsonUtils.json2Bean(data,
					ToutiaoHeaderNdexBean.class);
			if ("200".equals(bean.code)) {
				acache.put(Constants.HOME_GONGJU_NDEX, data);
				// 按照autoindex从小到大排序
				Comparator c = new Comparator<ToutiaoHeaderNdexBean.Datas>() {
					// Compares autoindex values as integers. For example, "3" and "10" give 3 - 10
					// = -7, so "3" sorts first, whereas a string comparison would put "10" first.
					// If either value fails to parse, the result stays 0 and the pair is treated
					// as equal.
					public int compare(ToutiaoHeaderNdexBean.Datas lhs, ToutiaoHeaderNdexBean.Datas rhs) {
						int i = 0;
						try {
							i = Integer.parseInt(lhs.autoindex) - Integer.parseInt(rhs.autoindex);
						} catch (Exception e) {
						}
						return i;
					}
				};
				Collections.sort(bean.datas, c);
				mNdexAdapter.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片广告
	 */
	private void initImageAd() {
		// Unlike the entry grid, the image ad has no asset fallback. It stays as the layout sets
		// it until a "200" payload arrives.
		String cacheData = acache.getAsString(Constants.HOME_IMAGE_AD);
		if (!TextUtils.isEmpty(cacheData)) {
			loadImageAd(cacheData);
		}
		if (CommonUtils.isNetWorkConnected(mContext)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, Constants.HOME_IMAGE_AD,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadImageAd(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showToast(mContext, "请求网络失败");
						}
					});
		}
	}

	/**
	 * 加载图片广告数据
	 */
	private void loadImageAd(String data) {
		try {
			final ToutiaoHeaderImageAdBean bean = GsonUtils.json2Bean(data,
					ToutiaoHeaderImageAdBean.class);
			if ("200".equals(bean.code)) {
				acache.put(Constants.HOME_IMAGE_AD, data);
				ImageLoader.getInstance().displayImage(bean.datas.img,
						news_gongju_header_image_ad);
				news_gongju_header_image_ad.setVisibility(View.VISIBLE);
				news_gongju_header_image_ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click prefers the web url and falls back to the tid page, and it does
						// nothing when both are empty. The tid branch casts mContext to Activity
						// to apply the slide animation.
						if (!TextUtils.isEmpty(bean.datas.url)) {
							Intent intent = new Intent(mContext,
									WebViewActivity.class);
							intent.putExtra("url", bean.datas.url);
							mContext.startActivity(intent);
						} else if (!TextUtils.isEmpty(bean.datas.tid)) {
							Intent intent = new Intent(mContext,
									DefaultPageActivity.class);
							intent.putExtra("tid", bean.datas.tid);
							mContext.startActivity(intent);
							((Activity) mContext)
									.overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载文字广告
	 */
	private void initTextAd() {
		String cacheData = acache.getAsString(Constants.HOME_TEXT_AD);
		if (!TextUtils.isEmpty(cacheData)) {
			loadTextAd(cacheData);
		}
		if (CommonUtils.isNetWorkConnected(mContext)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, Constants.HOME_TEXT_AD,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadTextAd(responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showToast(mContext, "请求网络失败");
						}
					});
		}
	}

	/**
	 * 加载文字广告数据
	 */
	private void loadTextAd(String data) {
		try {
			text_bean = GsonUtils.json2Bean(data,
					ToutiaoHeaderTextAdBean.class);
			if ("200".equals(text_bean.code)) {
				acache.put(Constants.HOME_TEXT_AD, data);
				news_gongju_header_text_ad.setVisibility(View.VISIBLE);
				int size = text_bean.datas.size();
				if (size > 0) {
					// The index is reset on every load so that the first title shows and the index
					// is valid for the new list, which may be shorter.
					text_ad_index = 0;
					news_gongju_header_text_ad
							.setText(text_bean.datas.get(text_ad_index).title);
					// is_runnable lets only one rotation loop start, and it is never cleared.
					// Later loads reuse the running loop, which picks up the new list through
					// text_bean.
					if (text_bean.datas.size() > 1 && !is_runnable) {
						// 如果滚动条没有运行，并且集合的长度>1时，启动滚动条，
						is_runnable = true;
						// 5秒后调用这个Runnable对象
						news_gongju_header_text_ad.postDelayed(new Runnable() {
							public void run() {
								try {
									// Advances the index and wraps it. With 3 titles, index 2
									// becomes (2 + 1) % 3 = 0.
									text_ad_index = (text_ad_index + 1)
											% text_bean.datas.size();
									news_gongju_header_text_ad
											.setText(text_bean.datas
													.get(text_ad_index).title);
									// The runnable reposts itself every 5000 ms to keep rotating.
									// If the body throws, the repost is skipped and the rotation
									// ends there.
									news_gongju_header_text_ad.postDelayed(
											this, 5000);
								} catch (Exception e) {
								}
							}
						}, 5000);
					}
				}
				news_gongju_header_text_ad
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Guards against an index left over from a longer list. The click
								// uses whichever title is currently shown and opens its tid page
								// only when the tid is non-empty.
								if (text_ad_index >= text_bean.datas.size()) {
									return;
								}
								ToutiaoHeaderTextAdBean.Datas d = text_bean.datas.get(text_ad_index);
								if (!TextUtils.isEmpty(d.tid)) {
									Intent intent = new Intent(mContext,
											DefaultPageActivity.class);
									intent.putExtra("tid", d.tid);
									mContext.startActivity(intent);
								}
							}
						});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads an asset file line by line and joins the lines without separators, which is enough for
	 * JSON. Any failure returns an empty string, and initNDEX treats that as no data.
	 */
	public String getFromAssets(String fileName) {
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(mContext
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return Result;
	}

}
