/*
 * Shows search results for the "key" extra in one of two modes chosen by the "check" extra. Mode
 * "1" searches posts through TieSearchBean, is paged, and caches its first page. Mode "2" searches
 * users through FriendHotBean, has a single page, skips both caches, and adds a uid taken from the
 * stored login JSON when there is one. onStart creates a fresh list and adapter for the mode and
 * calls tieSearch. tieSearch chooses between cache and network, and after a success it checks the
 * status text and hands the data to processData, which fills the list for the current mode. A row
 * click opens the post by tid or the user by uid.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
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
import com.zalvitro.szzj.adapter.FriendHotAdapter;
import com.zalvitro.szzj.adapter.TieSearchAdapter;
import com.zalvitro.szzj.bean.FriendHotBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.TieSearchBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TieSearchResultActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.left_menu)
    private ImageView back;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    @ViewInject(R.id.tv_sousuo_counts)
    private TextView tv_sousuo_counts;
    @ViewInject(R.id.tv_sousuo_keys)
    private TextView tv_sousuo_keys;
    @ViewInject(R.id.lv_item_news)
    private PullToRefreshListView lv_item_news;
    /**
     * The page last requested. It goes up before a load-more request, goes back down when that
     * request fails or answers with a non-200 status, and is reset to 1 by onStart and by a
     * pull-down.
     */
    private int page = 1;
    /**
     * In mode "1" this is fixed in init. In mode "2" it is rebuilt on each onStart, so a login
     * made elsewhere is picked up when the user returns.
     */
    private String url;
    private String key;
    private List<TieSearchBean.Datas> tieList;
    private List<FriendHotBean.Datas> friend_list;
    private TieSearchAdapter tieAdapter;
    private FriendHotAdapter firendAdapter;
    private ACache aCache;
    /**
     * Must be supplied by the caller. If the extra is missing, check is null and the first
     * check.equals in init throws.
     */
    private String check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvitro.szzj.R.layout.activity_vote_detail);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        aCache = ACache.get(this);
        key = getIntent().getStringExtra("key");
        check = getIntent().getStringExtra("check");
        if (check.equals("1")) {
            url = Constants.TIE_SEARCH + key;
        } else {
            sp_currentAccount = getSharedPreferences("currentAccount",
                    Context.MODE_PRIVATE);
        }
        setView();
        setPullLoad();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart creates a new list and adapter and searches again from the base url, so
        // paging starts again at page 1. Values of check other than "1" or "2" leave url null and
        // both adapters unset.
        page = 1;
        if (check.equals("1")) {
            tieList = new ArrayList<TieSearchBean.Datas>();
            tieAdapter = new TieSearchAdapter(this, tieList);
            tieAdapter.setKey(key);
            lv_item_news.getRefreshableView().setAdapter(tieAdapter);
        } else if (check.equals("2")) {
            currentAccount = sp_currentAccount.getString(
                    "currentAccount", "");
            if (TextUtils.isEmpty(currentAccount)) {
                url = Constants.FRIEND_SEARCH + key;
            } else {
                // getUid can return null, and in that case the URL ends in "&uid=null".
                String uid = getUid(currentAccount);
                url = Constants.FRIEND_SEARCH + key
                        + "&uid=" + uid;
            }
            friend_list = new ArrayList<FriendHotBean.Datas>();
            firendAdapter = new FriendHotAdapter(this, friend_list);
            lv_item_news.getRefreshableView().setAdapter(firendAdapter);
        }

        tieSearch(url, true);
    }

    // 给控件赋值
    private void setView() {
        back.setImageResource(com.zalvitro.szzj.R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("搜索结果");
        right_menu.setVisibility(View.GONE);
        lv_item_news.getRefreshableView().setOnItemClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * 设置下拉刷新、上拉加载
     */
    private void setPullLoad() {
        lv_item_news.setPullLoadEnabled(false);
        // With scroll loading on, reaching the bottom of the list triggers onPullUpToRefresh.
        lv_item_news.setScrollLoadEnabled(true);
        lv_item_news
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Refresh restarts at page 1 and uses the base url, which has no page
                        // parameter. That is also the key the first page is cached under; the
                        // cache is read only without a network.
                        page = 1;
                        tieSearch(url, true);
                        String date = CommonUtils.getStringDate();
                        lv_item_news.setLastUpdatedLabel(date);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (check.equals("1")) {
                            page = page + 1;
                            // For example, two pull-ups after a refresh request url + "&page=2"
                            // and then url + "&page=3". These pages are never cached, because the
                            // cache is written only when page is 1.
                            String uri = url + "&page=" + page;
                            tieSearch(uri, false);
                        } else {
                            // User search has no further pages.
                            lv_item_news.setHasMoreData(false);
                        }
                    }
                });
    }

    private void tieSearch(final String url, final boolean isRefresh) {
        // The cache key is the exact URL, including any &page=n part.
        String cache_data = aCache.getAsString(url);
        // Mode "2" never reads this cache, and the lines below also switch off xUtils' own GET
        // cache.
        if (check.equals("2")) {
            cache_data = "";
        }
        // The cache is used only when offline and an entry exists. For example, an offline pull-up
        // for page 2 finds nothing under url + "&page=2" and still sends the request.
        if (TextUtils.isEmpty(cache_data) || CommonUtils.isNetWorkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            if (check.equals("2")) {
                // sHttpCache is reached through the class, so the setting applies to every
                // HttpUtils in the app, and nothing in this screen switches it back on.
                HttpUtils.sHttpCache
                        .setEnabled(HttpRequest.HttpMethod.GET, false);
            }
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // The status is read as the text between the first ':' and the first
                            // ','. This assumes the response starts with the code field, as in
                            // {"code":"200",...}. A response with no ',' after the ':' is not a 200.
                            int comma = result.indexOf(",");
                            String substring = comma <= result.indexOf(":") ? "" : result.substring(
                                    result.indexOf(":") + 1,
                                    comma);
                            // After trimming, the value must be "200" in quotes, so an unquoted
                            // numeric 200 does not match.
                            if (substring.trim().equals("\"200\"")) {
                                processData(result, isRefresh);
                                // Only first pages are stored, and they are stored under the base
                                // URL that pull-down and onStart use.
                                if (page == 1) {
                                    aCache.put(url, result);
                                }
                            } else {
                                // Rolls the page back and stops loading more. If this happens on a
                                // refresh, page drops to 0, and the next pull-up then asks for url
                                // + "&page=1".
                                page = page - 1;
                                lv_item_news.setHasMoreData(false);
                                lv_item_news.onPullDownRefreshComplete();
                                lv_item_news
                                        .onPullUpRefreshComplete();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            // A refresh has already reset page to 1, so only a load-more is rolled
                            // back.
                            if (!isRefresh) {
                                page = page - 1;
                            }
                            lv_item_news.onPullDownRefreshComplete();
                            lv_item_news.onPullUpRefreshComplete();
                        }
                    });
        } else {
            // Offline path: the cached text goes through the same processing as a network answer.
            processData(cache_data, isRefresh);
        }
    }

    private void processData(String data, boolean isRefresh) {
        if (check.equals("1")) {
            TieSearchBean bean = GsonUtils.json2Bean(data,
                    TieSearchBean.class);
            if (bean.code.equals("200") && bean.datas != null
                    && bean.datas.size() > 0) {
                lv_item_news.setVisibility(View.VISIBLE);
                tv_sousuo_counts.setVisibility(View.VISIBLE);
                tv_sousuo_keys.setText(key);
                tv_sousuo_counts
                        .setText(bean.count + "");
                // A refresh replaces the rows, while a load-more appends them after the existing
                // ones.
                if (isRefresh) {
                    tieList.clear();
                    tieList.addAll(bean.datas);
                } else {
                    tieList.addAll(bean.datas);
                }
                // A page is expected to hold 10 rows, so fewer marks the end. For example, 7 rows
                // stop further scroll loading.
                if (bean.datas.size() < 10) {
                    lv_item_news.setHasMoreData(false);
                }
            } else {
                lv_item_news.setHasMoreData(false);
                // An empty or failed result hides the list itself until a later result has items.
                lv_item_news.setVisibility(View.GONE);
            }
            // Notified in both branches, so a hidden, emptied or unchanged list stays consistent
            // with its adapter.
            tieAdapter.notifyDataSetChanged();
        } else if (check.equals("2")) {
            try {
                // datas is checked with org.json before Gson parsing, because a result with no
                // users carries datas as an empty string, and that case shows a count of 0. If the
                // datas key is missing, get throws JSONException, which is caught and printed, and
                // the spinners below still stop.
                if (!"".equals(new JSONObject(data).get("datas"))) {
                    FriendHotBean friendBean = GsonUtils.json2Bean(data,
                            FriendHotBean.class);
                    if (friendBean.code.equals("200")
                            && friendBean.datas != null
                            && friendBean.datas.size() > 0) {
                        lv_item_news.setVisibility(View.VISIBLE);
                        tv_sousuo_counts.setVisibility(View.VISIBLE);
                        tv_sousuo_keys.setText(key);
                        tv_sousuo_counts.setText(friendBean.count
                                + "");
                        // Only a refresh fills the user list. Mode "2" never loads more, so a call
                        // that is not a refresh adds nothing.
                        if (isRefresh) {
                            friend_list.clear();
                            friend_list.addAll(friendBean.datas);
                        }
                        if (friendBean.datas.size() < 10) {
                            lv_item_news.setHasMoreData(false);
                        }
                    }
                    firendAdapter.notifyDataSetChanged();
                } else {
                    tv_sousuo_counts.setVisibility(View.VISIBLE);
                    tv_sousuo_keys.setText(key);
                    tv_sousuo_counts.setText("0");
                    lv_item_news.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both spinners are stopped whichever gesture started the load.
        lv_item_news.onPullDownRefreshComplete();
        lv_item_news.onPullUpRefreshComplete();
    }

    // 点击事件处理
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (check.equals("1")) {
            // position is used directly as an index into the list of the current mode.
            String tid = tieList.get(position).tid;
            Intent intent = new Intent(this,
                    DefaultPageActivity.class);
            intent.putExtra("tid", tid);
            startActivity(intent);
            // The slide-in transition is used only when opening a post.
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            String uid = friend_list.get(position).uid;
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        }
    }

    /**
     * Used only in mode "2", to read the stored login JSON.
     */
    private SharedPreferences sp_currentAccount;
    private String currentAccount;

    /**
     * 通过登录信息获取用户uid
     */
    private String getUid(String currentAccount) {
        String uid = null;
        LoginBean bean = GsonUtils
                .json2Bean(currentAccount, LoginBean.class);
        if (bean.code.equals("200")
                && bean.userinfo != null
                && bean.userinfo.uid != null) {
            uid = bean.userinfo.uid;
        }
        return uid;
    }
}
