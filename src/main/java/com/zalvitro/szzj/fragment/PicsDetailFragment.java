/*
 * Shows one picture channel as a pull-to-refresh list. initData takes the channel's slide URL from
 * the arguments and loads page 1; pull-down reloads page 1 without the cache, and scroll loading
 * appends the next page by adding pageno to the URL. loadData serves cached JSON when it can and
 * otherwise fetches with HttpUtils, checks the response code and passes the body to processData.
 * processData parses it into PicsBean and replaces or extends the list. pageno and forceNetwork
 * are shared between the refresh listener and the network callbacks.
 */
package com.zalvitro.szzj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.adapter.PicsFragmentAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.bean.PicsBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PicsDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_item_news)
    private PullToRefreshListView lv_item_news;

    private TextView tv;
    private PicsFragmentAdapter mAdapter;
    private List<PicsBean.Datas> list = new ArrayList<PicsBean.Datas>();
    /**
     * 1-based number of the page last requested; raised before a next-page load and lowered again
     * when that load brings nothing.
     */
    private int pageno = 1;

    private ACache acache;
    private String url;
    /**
     * One-shot flag: set by pull-down refresh and cleared by the very next loadData call.
     */
    private boolean forceNetwork;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.pull_to_refresh, null);
        ViewUtils.inject(this, view);
        setPullLoad();
        acache = ACache.get(context);
        return view;
    }

    private void setPullLoad() {
        // Pull-up gestures are turned off and loading on scroll is turned on; onPullUpToRefresh is
        // what loads the next page.
        lv_item_news.setPullLoadEnabled(false);
        lv_item_news.setScrollLoadEnabled(true);
        lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno = 1;
                // Bypasses the cache so a pull-down always asks the network for page 1.
                forceNetwork = true;
                loadData(url, true);
                String label = CommonUtils.getStringDate();
                lv_item_news.setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno += 1;
                // Later pages add a pageno parameter to the channel URL, e.g. page 2 requests url
                // + "&pageno=2"; page 1 uses the bare URL.
                loadData(url + "&pageno=" + pageno, false);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The arguments must hold a NewsClassify under "picsClassify"; its slide value is the base
        // URL for every page.
        NewsClassify picsClassify = getArguments().getParcelable("picsClassify");
        url = picsClassify.getSlide();
        mAdapter = new PicsFragmentAdapter(context, list);
        lv_item_news.getRefreshableView().setAdapter(mAdapter);

        if (CommonUtils.isNetWorkConnected(context)) {
            pageno = 1;
            loadData(url, true);
        } else {
            loadData(url, true);
        }

    }

    /**
     * 读取数据，有缓存时使用缓存，否则从网络读取
     */
    private void loadData(final String url, final boolean isRefresh) {
        Log.i("url", url);
        // The cache is keyed by the full URL including the page number. Any cached entry is used
        // without going to the network, except on pull-down refresh, so both branches above can
        // run offline.
        String urlCatch = forceNetwork ? null : acache.getAsString(url);
        // Cleared at once so that only this single call skips the cache.
        forceNetwork = false;
        if (urlCatch == null) {
            // With an empty URL nothing is requested; the refresh indicators are only stopped.
            if (!TextUtils.isEmpty(url)) {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // This reads the text between the first colon and the first comma,
                        // expecting the response to start with a quoted code such as "code":"200".
                        // With no comma after the first colon, the response counts as not "200".
                        int comma = result.indexOf(",", result.indexOf(":") + 1);
                        String result1 = comma < 0 ? "" : result.substring(result.indexOf(":") + 1, comma);
                        if (result1.trim().equals("\"200\"")) {
                            processData(result, isRefresh);
                            // Only page 1 is stored, under the bare URL, so later pages are
                            // fetched from the network each time.
                            if (pageno == 1) {
                                acache.put(url, result);
                            }
                        } else {//没有数据
                            // A code other than "200" counts as no more data: the page counter
                            // steps back one and scroll loading stops.
                            pageno -= 1;
                            lv_item_news.setHasMoreData(false);
                            lv_item_news.onPullDownRefreshComplete();
                            lv_item_news.onPullUpRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the page number is restored and refresh completion is signalled.
                        if (!isRefresh) {
                            pageno -= 1;
                        }
                        lv_item_news.onPullDownRefreshComplete();
                        lv_item_news.onPullUpRefreshComplete();
                        Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                    }

                });
            } else {
                lv_item_news.onPullDownRefreshComplete();
                lv_item_news.onPullUpRefreshComplete();
            }
        } else {
            processData(urlCatch, isRefresh);
        }
    }

    /**
     * Refresh replaces the list and load-more appends to it; a response with no entries leaves the
     * list unchanged.
     */
    private void processData(String result, boolean isRefresh) {
        PicsBean datas = GsonUtils.json2Bean(result, PicsBean.class);
        if (datas.code.equals("200") && datas.datas != null
                && datas.datas.size() > 0) {
            if (isRefresh) {
                list.clear();
                list.addAll(datas.datas);
            } else {
                list.addAll(datas.datas);
            }
            // A page with fewer than 10 entries, e.g. 7, ends scroll loading.
            if (datas.datas.size() < 10) {
                lv_item_news.setHasMoreData(false);
            }
        }
        // The adapter is notified and both indicators are stopped even when nothing was added.
        mAdapter.notifyDataSetChanged();
        lv_item_news.onPullDownRefreshComplete();
        lv_item_news.onPullUpRefreshComplete();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("onclick", "onclick");
        Intent intent = new Intent(context, PicsItemActivity.class);
        // The tapped entry itself goes to PicsItemActivity as the "datas" extra, so its type must
        // be Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("datas", list.get(position));
        startActivity(intent);
    }
}
