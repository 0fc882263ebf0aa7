/*
 * Presents a two-pane subscription browser: the left list holds categories fetched from the
 * tagcate endpoint and the right list holds the topics of the chosen category. Loading the
 * categories on start triggers selectDefult, which fetches the topics for cid 1; tapping a
 * category fetches its topics instead. Whenever the right pane gets a new DetailClassifyAdapter,
 * it also gets a fresh list of the user's followed tag ids from getOrderTagid. Topic rows open
 * RecommendDetailActivity with the first tag of the tapped topic.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalvitro.szzj.adapter.AllClassifyAdapter;
import com.zalvitro.szzj.adapter.DetailClassifyAdapter;
import com.zalvitro.szzj.bean.AllClassifyBean;
import com.zalvitro.szzj.bean.IsOrderBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestRecommendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	
	@ViewInject(R.id.lv_recommend_all_classify)
	private ListView lv_recommend_all_classify;
	
	@ViewInject(R.id.lv_recommend_classify_detail)
	private ListView lv_recommend_classify_detail;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	
	@ViewInject(R.id.title_text)
	private TextView title_text;
	
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	private AllClassifyAdapter allClassifyAdapter; //全部分类适配器
	/**
	 * Filled only from a successful tagcate response; the left adapter and onItemClick read it by
	 * position.
	 */
	private List<AllClassifyBean.Datas> allClassify = new ArrayList<AllClassifyBean.Datas>(); //全部分类
	/**
	 * Topics of the current category, shared with whichever DetailClassifyAdapter is in place and
	 * replaced by processDetailClassify.
	 */
	private List<RecommendBean.Datas> defaultClassify = new ArrayList<RecommendBean.Datas>(); //默认分类
	private DetailClassifyAdapter detailClassifyAdapter; //全部分类对应的 详细内容的适配器
	private int currentItem = 0; //默认选着推荐
	private SharedPreferences sp_currentAccount;
	/**
	 * Stored login JSON, reread on every start and parsed by getOrderTagid to find the uid.
	 */
	private String currentAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_recommend);
		ViewUtils.inject(this);
		setView(); //设置界面
		sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		currentAccount = sp_currentAccount.getString("currentAccount", "");
		allClassifyAdapter = new AllClassifyAdapter(InterestRecommendActivity.this, allClassify);
		lv_recommend_all_classify.setAdapter(allClassifyAdapter);
		// Categories are refetched on every start; offline only a toast is shown and the lists
		// keep their contents.
		judgeNetWork();
		lv_recommend_all_classify.setOnItemClickListener(InterestRecommendActivity.this);
	}
	
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("感兴趣的订阅推荐");
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
	}
	
	private void judgeNetWork() {
		if (CommonUtils.isNetWorkConnected(InterestRecommendActivity.this)) {
			loadRecommendClassify();
		} else {
			ToastUtils.showToast(InterestRecommendActivity.this, "哎呀，你好像断网了吆？");
		}
	}
	
	private void loadRecommendClassify() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://forum.example/app/tagsapi/api.php?mod=topic&ac=tagcate", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processAllClassify(result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * 处理全部分类
	 * @param data
	 */
	private void processAllClassify(String data) {
		AllClassifyBean bean = GsonUtils.json2Bean(data, AllClassifyBean.class);
		// An error code or empty result keeps the previous categories, but the default topics are
		// still requested below.
		if (bean.code.equals("200") && bean.datas != null && bean.datas.size() > 0) {
			allClassify.clear();
			allClassify.addAll(bean.datas);
		}
		allClassifyAdapter.notifyDataSetChanged();
		selectDefult(); //默认选中推荐的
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
	
	/**
	 * 全部分类选项
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentItem = position; //保存当前被点击的选项
		// The tapped category's aid becomes the cid query parameter; the adapter is rebuilt first
		// so the follow list is fetched again for the new rows.
		String aid = allClassify.get(position).aid;
		detailClassifyAdapter = new DetailClassifyAdapter(InterestRecommendActivity.this, defaultClassify, getOrderTagid());
		lv_recommend_classify_detail.setAdapter(detailClassifyAdapter);
		String url = "http://forum.example/app/tagsapi/api.php?mod=topic&ac=topicclass&cid=" + aid;
		getDtailClassify(url);
		allClassifyAdapter.setSelectedPosition(position);
	}
	
	/**
	 * 处理 全部分类对应的详细内容
	 * @param data
	 */
	private void processDetailClassify(final String data) {
		final RecommendBean bean = GsonUtils.json2Bean(data, RecommendBean.class);
		// A non-200 code or empty datas clears the right pane rather than leaving the previous
		// category's topics.
		if (bean.code.equals("200") && bean.datas != null && bean.datas.size() > 0) {
			defaultClassify.clear();
			defaultClassify.addAll(bean.datas);
		} else {
			defaultClassify.clear();
		}
		detailClassifyAdapter.notifyDataSetChanged();
		// The listener captures this response's bean, so positions map onto the datas just loaded,
		// which are also what defaultClassify holds; each topic's first tags_info entry supplies
		// the tagid, icon and tagname extras.
		lv_recommend_classify_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InterestRecommendActivity.this, RecommendDetailActivity.class);
				intent.putExtra("tagid", bean.datas.get(position).tags_info.get(0).tagid);
				intent.putExtra("icon", bean.datas.get(position).tags_info.get(0).icon);
				intent.putExtra("tagname", bean.datas.get(position).tags_info.get(0).tagname);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 默认选中推荐的
	 */
	private void selectDefult() {
		detailClassifyAdapter = new DetailClassifyAdapter(InterestRecommendActivity.this, defaultClassify, getOrderTagid());
		lv_recommend_classify_detail.setAdapter(detailClassifyAdapter);
		String aid = "1"; //默认为“推荐”
		String url = "http://forum.example/app/tagsapi/api.php?mod=topic&ac=topicclass&cid=" + aid;
		getDtailClassify(url);
	}
	
	/**
	 * 获取详细分类
	 * @param url
	 */
	private void getDtailClassify(String url) {
		// sHttpCache is static in HttpUtils, so this turns off GET response caching for later
		// requests in the process as well, not only this one.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false); //不使用缓存
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processDetailClassify(result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * 获取该用户的所有订阅
	 * @return
	 */
	private List<String> getOrderTagid() {
		// The list is filled asynchronously when the isfollow response arrives. The caller
		// receives it empty, and entries are added to that same list later, which redraws the rows.
		final List<String> rList = new ArrayList<String>();
		rList.clear();
		// When the stored account does not parse to a bean, no request is sent and the returned
		// list stays empty.
		LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
		if (bean != null) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, "http://forum.example/app/tagsapi/api.php?mod=topic&ac=isfollow&uid=" + bean.userinfo.uid, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					IsOrderBean bean = GsonUtils.json2Bean(responseInfo.result, IsOrderBean.class);
					if (bean.code.equals("200") && !TextUtils.isEmpty(bean.tagid)) {
						// The ids arrive comma separated, so "3,7" adds "3" and "7".
						String[] tagids = bean.tagid.split(",");
						for (String tagid : tagids) {
							rList.add(tagid);
						}
						// Notifies whichever detail adapter is current when the response arrives.
						detailClassifyAdapter.notifyDataSetChanged();
					} else {
						return;
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {}
			});
		}
		return rList;
	}
	
}
