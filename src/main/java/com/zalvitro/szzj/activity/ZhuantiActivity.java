/*
 * Shows the list for one topic, whose id comes from the "cid" Intent extra and is appended to
 * Constants.ZHUANTI to form url. onStart loads the list each time the screen becomes visible, and
 * pull-down refresh loads it again. Each successful reply is parsed by processData, which builds a
 * new ZhuantiAdapter over the parsed datas. The raw reply is then stored in ACache, keyed by url.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.zalvitro.szzj.adapter.ZhuantiAdapter;
import com.zalvitro.szzj.bean.ZhuantiBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

public class ZhuantiActivity extends Activity {

    @ViewInject(R.id.left_menu)
    private ImageView back;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    private ZhuantiAdapter adapter;
    @ViewInject(R.id.lv_item_news)
    private PullToRefreshListView lv_item_news;
    /**
     * Built once in init, and used both as the request address and as the ACache key.
     */
    private String url;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        String toicid = getIntent().getStringExtra("cid");
        url = Constants.ZHUANTI + toicid;
        aCache = ACache.get(this);
        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("专题");
        right_menu.setVisibility(View.GONE);
        setpullLoad();
    }

    private void setpullLoad() {
        // Only pull-down is handled, and the pull-up callback is empty.
        lv_item_news.setPullRefreshEnabled(true);
        lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cached reply for url is dropped only when a network connection is present,
                // so when offline the stored copy is kept.
                if (CommonUtils.isNetWorkConnected(ZhuantiActivity.this)) {
                    aCache.remove(url);
                }
                loadData(url);
                // The last-updated label shows when the refresh started, not when the reply
                // arrived.
                String date = CommonUtils.getStringDate();
                lv_item_news.setLastUpdatedLabel(date);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData(url);
    }

    private void loadData(final String url) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                processData(result);
                // Stored after processData runs, so the cache holds the raw text whether or not it
                // parsed into a usable bean.
                aCache.put(url, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Ends the pull-down animation, then shows the library's error message as a toast.
                lv_item_news.onPullDownRefreshComplete();
                Toast.makeText(ZhuantiActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processData(final String data) {
        ZhuantiBean bean = GsonUtils.json2Bean(data, ZhuantiBean.class);
        // Needs a parsed bean with code "200" and non-null datas. In any other case the current
        // adapter and the pull-down state are left as they are.
        if (bean != null && bean.code.equals("200") && bean.datas != null) {

            com.zalvitro.szzj.bean.ZhuantiBean.Datas datas = bean.datas;
            // A fresh adapter is built for each reply. It is given the inner ListView from
            // getRefreshableView, which is the view it is then attached to.
            adapter = new ZhuantiAdapter(ZhuantiActivity.this, datas, lv_item_news.getRefreshableView());
            lv_item_news.getRefreshableView().setAdapter(adapter);
            lv_item_news.onPullDownRefreshComplete();
        }
    }

}
