/*
 * Shows a news article's detail screen. A local placeholder page goes into a pull-to-refresh
 * WebView first. The article JSON then comes from ACache when offline, or from an HTTP GET on a
 * worker thread when online. The first data item is flattened into a map, merged into an HTML
 * template with Chunk, and loaded into the WebView. Links with the sz: prefix tapped inside the
 * page are caught by MyWebViewClient and turned into native actions: reply, like, recommend,
 * report, follow, gallery, share, sign-up and related articles. Worker results reach the main
 * thread through handler with codes 0 (download finished), 1 (article JSON) and 2 (toast text).
 * Link handlers, sharing and the gallery read mmap, title, message and id, so they depend on
 * processData having run first.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.BaseActivity;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.OrderStatusBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.bean.ZanCountsBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.mygallery.BasePagerAdapter;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.mygallery.UrlPagerAdapter;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout;
import com.zalvitro.szzj.pulltorefreshwebview.PullableWebView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.x5.template.Chunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯(新闻)详情
 *
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class NewPageActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, BasePagerAdapter.OnItemChangeListener, PlatformActionListener {

    // The @ViewInject fields stay null until ViewUtils.inject runs in getLoad. The report rows tv1
    // to tv6 and the gallery views are bound later, when getMessage or showMyDialog inflates their
    // popup layout and injects it into this activity.
    @ViewInject(R.id.left_menu)
    private ImageView back;
    // Holds the intent that started the activity, or the one most recently delivered to
    // onNewIntent. init reads tid and iscomewel from it, so replacing it before getLoad reruns
    // switches the screen to the new article.
    private Intent mIntent;
    // Cache keyed by the full request URL and holding raw response JSON. Only page-1 responses are
    // written to it, it is read only when offline, and entries are removed after actions that
    // change the page's content.
    private ACache aCache;
    // 显示webview
    @ViewInject(R.id.wv)
    private PullableWebView wv;
    // 显示大图片
    @ViewInject(R.id.gallery)
    private GalleryViewPager mViewPager;
    // 下载大图
    @ViewInject(R.id.gallery_download)
    private ImageView gallery_download;
    // Anchor view for the report popup, which getMessage shows at the bottom of the window.
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    // tv1 to tv5 are report reasons in layout_jubao; each row's trimmed text is sent as the report
    // message. tv6 only closes the popup.
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.tv3)
    private TextView tv3;
    @ViewInject(R.id.tv4)
    private TextView tv4;
    @ViewInject(R.id.tv5)
    private TextView tv5;
    @ViewInject(R.id.tv6)
    private TextView tv6;


    // Hidden in init; the header shows the separate share icon iv_right_share_iv in its place.
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    // sp_owner stores the view mode under key "owner" and sp_pic the image setting under key
    // "pic". init substitutes "0" and "1" when either is empty.
    private SharedPreferences sp_owner, sp_pic;
    // Stores the logged-in account as JSON under key "currentAccount". An empty string means no
    // user is logged in, which is how isLogin decides.
    private SharedPreferences sp_currentAccount;
    // tid is the article id taken from the intent. url is the current request URL and also the
    // cache key. finalHtml is the last page rendered by processData.
    private String tid, url, finalHtml;
    // One map per element of the response's datas array. It holds only that element's "related"
    // value, and processData reads only index 0.
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    // Parallel to list: one map per datas element holding its "posts" value.
    List<HashMap<String, Object>> poist = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> PostsMap;
    HashMap<String, Object> TempMap;
    // beans and Postbeans are the related articles and the replies parsed by processData. Each
    // entry is a map of string fields that replaces the raw JSON text in the template map.
    List<HashMap<String, Object>> beans;
    List<HashMap<String, Object>> Postbeans;
    // Image URLs split from the attachment field; they back the gallery pager. position is the
    // index of the image on screen, which downLoadPics downloads.
    List<String> items = new ArrayList<String>();
    int position = 0;
    // Key/value pairs of the first data item of the last processed response. processData adds the
    // parsed related and posts lists to this same map. Link handlers, showShare, the report menu
    // and getPics all read from it.
    Map<String, Object> mmap = new HashMap<String, Object>();
    // The popup currently open from the header: the view-mode menu, the "more" menu or the
    // page-jump list. Opening a new one replaces the reference, so dismiss calls act on the latest
    // one.
    private PopupWindow pop;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.title_image)
    private ImageView title_image;
    // Rows of the "more" menu: report and jump to page. onClick handles them by view id.
    private LinearLayout jubao, tiaozhuan;
    private String currentAccount;
    // The trimmed text of the report reason last tapped; it is appended to the report URL as its
    // message parameter.
    private String jb_message;
    // The page number requested, counted from 1. loadData caches a response only while this is 1,
    // and a non-200 response decrements it.
    private int page = 1;
    // The is_shut value from the last refresh; judgeNetWork hides the write-reply button when it
    // is "1".
    private String mis_shut;
    // When true, the offline branch of loadData parses num into page and clears the flag before
    // processing cached data.
    private boolean isTiaozhuan = false;
    // A popup shared by the report sheet and the image gallery. Before reuse, callers check
    // whether its content holds a view of their own layout (tv1 or gallery), and inflate a fresh
    // one if it does not.
    private PopupWindow pw;
    // A fixed share blurb assigned by processData, not text from the response. showShare treats a
    // null value as "article not loaded yet".
    private String message;
    private String title;
    // The article's pid, tid, fid, author, time, position and subject joined with commas. It is
    // passed to XieGentieActivity as "info" when replying to the article.
    private String info;
    private LinearLayout ll_default_seeall, ll_default_seeowner, ll_default_seelast;
    private ImageView iv_defalt_seeall, iv_defalt_seeowner, iv_defalt_seelast;
    private TextView seeall, seeowner, seelast;
    @ViewInject(R.id.rl_default_pop)
    private RelativeLayout rl_default_pop;
    // addtype is the view mode: "0" for all, "only_owner" or "last_post". imagenable is added to
    // the URL when the mode or page changes. iscomewel "1" makes back open the main screen. picUrl
    // is the image tapped in the page.
    private String addtype, imagenable, iscomewel, picUrl;
    @ViewInject(R.id.tv_pics_allcounts)
    private TextView tv_pics_allcounts;
    @ViewInject(R.id.tv_pics_counts)
    private TextView tv_pics_counts;
    @ViewInject(R.id.iv_defaultpics_back)
    private ImageView iv_defaultpics_back;
    // 下载的图片网址
    private String imageUrl;
    // 下载保存地址
    private static String IMAGEPATH;
    private static final String LOGO = "/themes/logo.jpg";
    @ViewInject(R.id.tv_dp_xiegentie)
    private TextView tv_dp_xiegentie;
    @ViewInject(R.id.iv_dp_share)
    private ImageView iv_dp_share;
    @ViewInject(R.id.iv_dp_shoucang)
    private ImageView iv_dp_shoucang;
    @ViewInject(R.id.title_right_word)
    private TextView title_right_word;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.iv_right_share_iv)
    private ImageView iv_right_share_iv;
    // Page number text; loadData parses it into page when isTiaozhuan is set.
    private String num;
    private BottomListDialog bottomListDialog;
    private String pics;
    // The total "count" from the response. The jump list offers ceil(count / 10) pages, so a count
    // of 10 or less counts as one page.
    private int count;
    // The article's "id" from the response. A link starting with "sz:thread+" followed by this
    // value opens the thread view.
    private String id;
    private EditText et;
    // 分享title
    private String shareTitle = "装随州之家APP立奖3元,推荐1个再奖2元";
    // 分享链接
    private String shareUrl = "http://app.forum.example/share/";

    // 分享文本内容
    private String shareText = "《随州之家APP》是一个吃喝玩乐、新闻报料、市民投诉、维权的本地生活APP";
    // 分享logo图片地址
    private String shareLogo = "http://app.forum.example/share/images/logo.png";

    // Binds the views right away, then posts the rest of the setup to the main thread's queue, so
    // it runs after onCreate or onNewIntent returns. Inside the runnable the order matters:
    // preferences and currentAccount come first because init reads them, init sets url and aCache,
    // and only then does judgeNetWork start loading.
    private void getLoad() {
        // Must run before init, because init calls methods on back, title_text and other injected
        // views.
        ViewUtils.inject(NewPageActivity.this);
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sp_owner = getSharedPreferences("owner",
                        Activity.MODE_PRIVATE);
                sp_pic = getSharedPreferences("pic", Activity.MODE_PRIVATE);
                sp_currentAccount = getSharedPreferences("currentAccount",
                        Activity.MODE_PRIVATE);

                // Built here from the activity context.
                bottomListDialog = new BottomListDialog(NewPageActivity.this);
                currentAccount = sp_currentAccount
                        .getString("currentAccount", "");

                init();
                wv.getSettings().setJavaScriptEnabled(true);
                wv.getSettings().setBlockNetworkImage(false);
                // A bundled placeholder page stays visible until processData loads the rendered
                // article over it.
                wv.loadUrl("file:///android_asset/themes/guodu.html");
                judgeNetWork();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the layout
        // inflates with it.
        setTheme(R.style.DefaultPageTheme); // 设置在view绘制前设置主题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_page);
        mIntent = getIntent();
        getLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, and getLoad reruns all setup: it re-injects
        // views, re-reads preferences, rebuilds url from the new tid and fetches again.
        mIntent = intent;
        getLoad();
    }

    // Reads settings with defaults, builds the base URL from tid, sets up the header and registers
    // this activity as click listener. The base URL carries only tid, for example tid "12" gives
    // "...&ac=article&tid=12". The imagenable, addtype, uid and page parameters are added only
    // when onClick changes the view mode or page.
    private void init() {
        addtype = sp_owner.getString("owner", "");
        if (TextUtils.isEmpty(addtype)) {
            addtype = "0";
        }
        imagenable = sp_pic.getString("pic", "");
        if (TextUtils.isEmpty(imagenable)) {
            imagenable = "1";
        }
        // Null when the caller did not supply the extra; howtofinishact checks for null before
        // comparing.
        iscomewel = mIntent.getStringExtra("iscomewel");
        tid = mIntent.getStringExtra("tid");

        if (!TextUtils.isEmpty(currentAccount)) {
            getUid(currentAccount);
            url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid=" + tid;
        } else {
            url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid=" + tid;
        }

        aCache = ACache.get(this);

        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("新闻详情");
        right_menu.setVisibility(View.GONE);
        iv_right_share_iv.setVisibility(View.VISIBLE);
        // 事件监听
        iv_right_share_iv.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_dp_xiegentie.setOnClickListener(this);
        iv_dp_shoucang.setOnClickListener(this);
        iv_dp_share.setOnClickListener(this);
        title_right_word.setOnClickListener(this);
        // The SDK must be initialised before any sz:share+ link calls ShareSDK.getPlatform.
        ShareSDK.initSDK(getApplicationContext());
    }

    // onStart and onStop show and hide the WebView, so it is visible only while the activity is
    // started.
    @Override
    protected void onStart() {
        if (wv != null) {
            wv.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wv != null) {
            wv.setVisibility(View.GONE);
        }
    }

    // The WebView is stopped, emptied and then destroyed, in that order. It must not be touched
    // after destroy, so no callback should reach it after this point.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv.stopLoading();
        wv.removeAllViews();
        wv.destroy();
    }

    // Starts the load for the current url. The offline toast is shown in addition to whatever
    // loadData does, so cached content may still appear. The mis_shut check reads the value left
    // by an earlier processData: an online load finishes later through the handler, while an
    // offline cache hit is processed before this line.
    @SuppressWarnings({"static-access", "deprecation"})
    private void judgeNetWork() {

        // 缓存数据
        loadData(url, true);

        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtils.showToast(NewPageActivity.this, "哎呀，你好像断网了吖？");
        }

        if (!TextUtils.isEmpty(mis_shut)) {
            if (mis_shut.equals("1")) {
                tv_dp_xiegentie.setVisibility(View.GONE);
            }
        }

    }

    // Chooses among three cases. With cached data and no network, it processes the cache
    // synchronously. With a network, it requests fresh data on a worker thread, ignoring the
    // cache. With neither, it does nothing and the current page stays. Inside the callback, url is
    // the parameter, so the cache key is the exact URL requested, page parameter included.
    private void loadData(String url, boolean isRefresh) {
        Log.i("url", url);
        String cache_data = aCache.getAsString(url);
        if (!TextUtils.isEmpty(cache_data) && !CommonUtils.isNetWorkConnected(this)) {
            if (isTiaozhuan) {
                page = Integer.parseInt(num);
                isTiaozhuan = false;
            }
            processData(cache_data, isRefresh);
        } else if (CommonUtils.isNetWorkConnected(this)) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtils httpUtils = new HttpUtils();
                    // 关闭缓存机制，每次都进行网络更新。
                    HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
                    httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            String result = responseInfo.result;
                            System.out.println(result);
                            // Treats the response as successful when the text between the first
                            // ':' and the first ',' is "200" in quotes. For example,
                            // {"code":"200","count":"3",...} passes, while {"code":200,...} or a
                            // body with no comma does not.
                            if (result.contains(":") && result.contains(",")
                                    && result.substring(result.indexOf(":") + 1, result.indexOf(",")).trim()
                                    .equals("\"200\"")) {
                                System.out.println("进来了1");
                                aCache.getAsString(url);
                                Bundle bl = new Bundle();
                                bl.putString("result", result);
                                bl.putBoolean("isRefresh", isRefresh);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.setData(bl);
                                // Parsing and rendering touch the WebView, so the result goes to
                                // handler (code 1), which runs processData on the main thread.
                                handler.sendMessage(msg);
                                // Only the first page is cached, so offline viewing can restore
                                // page 1 of a URL, not later pages.
                                if (page == 1) {
                                    aCache.put(url, result);
                                }
                            } else {
                                // On a response that is not 200, the page counter steps back by
                                // one; for example, a failed request for page 3 leaves page at 2.
                                page--;
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                }
            }).start();
        }
    }

    // Turns the response JSON into a rendered page. It flattens the first datas element into a
    // map. When isRefresh is true, it rebuilds list and poist and takes header values from that
    // map. It then replaces the raw related and posts strings with lists of maps, merges the map
    // into the news.html template and loads the result. Any exception, such as an empty datas
    // array or a missing key, is caught and printed, and the page already shown stays.
    private void processData(String data, boolean isRefresh) {
        try {
            JSONObject jsonobj = new JSONObject(data);
            JSONArray arr = jsonobj.getJSONArray("datas");
            count = jsonobj.optInt("count");
            // An empty datas array throws here, so nothing is rendered for that response.
            JSONObject obj = arr.getJSONObject(0);
            Iterator<String> keys = obj.keys();
            String key;
            Object ob;
            Map<String, Object> map = new HashMap<String, Object>();
            while (keys.hasNext()) {
                key = keys.next().toString();
                ob = obj.get(key);
                if (ob != null) {
                    map.put(key, ob);
                }
            }
            // mmap and map are the same object, so the related and posts lists added further down
            // are also visible through mmap.
            mmap = map;
            // Every call in this file passes true, so list and poist are rebuilt on each response.
            if (isRefresh) {
                list.clear();
                poist.clear();
                for (int i = 0; i < arr.length(); i++) {
                    PostsMap = new HashMap<String, Object>();
                    TempMap = new HashMap<String, Object>();
                    JSONObject TemObj = arr.getJSONObject(i);
                    Iterator<String> TempIt = TemObj.keys();
                    String TempKey;
                    Object TempOb;
                    while (TempIt.hasNext()) {
                        TempKey = TempIt.next().toString();
                        TempOb = TemObj.get(TempKey);
                        // Only the related and posts keys are copied. An element that lacks one
                        // yields a map without that key, and the toString calls below then throw
                        // for index 0.
                        if ("related".equals(TempKey)) {
                            TempMap.put("related", TempOb);
                        } else if ("posts".equals(TempKey)) {
                            PostsMap.put("posts", TempOb);
                        }
                    }
                    list.add(TempMap);
                    Log.i("postmap", PostsMap.toString());
                    poist.add(PostsMap);
                }
                Log.i("poist", poist.toString());
                // The cast requires is_shut to be a JSON string when present; any other type
                // throws and aborts rendering.
                String is_shut = (String) map.get("is_shut");
                mis_shut = is_shut;
                // Missing keys concatenate as the text null. For example, pid 5, tid 12, fid 3,
                // author "a", time "t", position 1 and subject "s" give "5,12,3,a,t,1,s".
                info = (map.get("pid") + "," + map.get("tid") + ","
                        + map.get("fid") + "," + map.get("author") + ","
                        + map.get("time") + "," + map.get("position") + ","
                        + map.get("subject"));
                title = (String) map.get("title");
                // The attachment value is a comma-separated list of image URLs. getPics splits it
                // for the gallery, and the share code takes the part before the first comma as the
                // logo.
                if (map.get("attachment") != null) {
                    imageUrl = map.get("attachment").toString();
                }
                message = "内容来自《随州之家APP》随时关注身边事";
                id = (String) map.get("id");
            }

            // The server sends "0" when there are no related articles, and JSON array text
            // otherwise. Each entry must have author, dateline, pic, raid, tid and title. If one
            // is missing, parsing stops and entries read up to that point are still added to the
            // map.
            String related = list.get(0).get("related").toString();
            if (!"0".equals(related)) {
                try {
                    beans = new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray = new JSONArray(related);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> bean = new HashMap<>();
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        bean.put("author", jsonObject2.getString("author"));
                        bean.put("dateline", jsonObject2.getString("dateline"));
                        Log.i("dateline", jsonObject2.getString("dateline"));
                        bean.put("pic", jsonObject2.getString("pic"));
                        bean.put("raid", jsonObject2.getString("raid"));
                        bean.put("tid", jsonObject2.getString("tid"));
                        bean.put("title", jsonObject2.getString("title"));
                        beans.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replaces the raw JSON text with the parsed list so the template can iterate over
                // it as data.related.
                map.put("related", beans);
            }

            // Same scheme as related: "0" means no replies. Each reply needs pid, message,
            // username, support, uid and avatar_url.
            String posts = poist.get(0).get("posts").toString();

            Log.i("posts", posts + "");

            if (!"0".equals(posts)) {

                try {
                    Postbeans = new ArrayList<HashMap<String, Object>>();
                    JSONArray jsonArray = new JSONArray(posts);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, Object> bean = new HashMap<>();
                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                        bean.put("pid", jsonObject2.getString("pid"));
                        bean.put("message", jsonObject2.getString("message"));
                        bean.put("username", jsonObject2.getString("username"));
                        bean.put("support", jsonObject2.getString("support"));
                        bean.put("uid", jsonObject2.getString("uid"));
                        bean.put("avatar_url",
                                jsonObject2.getString("avatar_url"));
                        Postbeans.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("postbeans", Postbeans.toString());

                map.put("posts", Postbeans);
            }
            InputStream inStream;

            // When external storage is mounted and a themes/news.html exists under the app's files
            // directory, that copy is used as the template. Otherwise the template bundled in
            // assets is read.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(getFilesDir()
                        + "/" + "themes/news.html");
                if (file.exists()) {
                    inStream = new FileInputStream(file);
                } else {
                    inStream = getAssets().open("themes/news.html");
                }
            } else {
                inStream = getAssets().open("themes/news.html");
            }

            wv.getSettings().setBlockNetworkImage(false);

            String html = readTextFile(inStream);
            // parseHtml returns null on failure. The next replaceAll then throws, and the outer
            // catch leaves the previous page on screen.
            finalHtml = parseHtml(map, html);

            // Swaps the template's start marker for an opening table row that ends in an img tag
            // with a width of 295, and the end marker for the closing tag and row. Whatever the
            // template emits between the two markers therefore becomes attributes of that img tag.
            finalHtml = finalHtml.replaceAll("\u00e5\u2202\u0192replaceStart",
                    "<tr><td colspan=\"3\" class=\"app_con\"><font color=blue></font><br><img width=\"295\"");
            finalHtml = finalHtml.replaceAll("\u00e5\u2202\u0192replaceEnd",
                    "/></td></tr><br />");

            wv.getSettings().setJavaScriptEnabled(true);

            wv.setWebViewClient(new MyWebViewClient());

            wv.getSettings().setBlockNetworkImage(false);


            // Uses the assets themes folder as base URL so relative script, style and image
            // references in the template resolve to bundled files.
            wv.loadDataWithBaseURL("file:///android_asset/themes/", finalHtml,
                    "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Copies the stream into memory in chunks of 1024 bytes and closes both streams. It decodes
    // the bytes with the platform's default charset. An IOException is swallowed, and whatever was
    // read up to then is returned.
    private String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    // Appends the template to a Chunk, binds the whole article map as "data", and binds the title,
    // content, url and pic of the "adv" object as separate tags. "adv" must be a JSONObject; if it
    // is missing, the lookup throws, the exception is printed, and null is returned.
    private String parseHtml(Map<String, Object> map, String HtmlString) {
        String s = null;
        try {
            String html = HtmlString;
            Chunk chunk = new Chunk();
            chunk.append(html);
            // 注入 item
            chunk.set("data", map);
            // 注入 item
            chunk.set("title", ((JSONObject) map.get("adv")).get("title"));
            chunk.set("content", ((JSONObject) map.get("adv")).get("content"));
            chunk.set("url", ((JSONObject) map.get("adv")).get("url"));
            chunk.set("pic", ((JSONObject) map.get("adv")).get("pic"));
            s = chunk.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    // json转HashMap
    private static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // json转List<Map<String,Object>>
    public static List<Map<String, Object>> getList(String jsonString) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // 内部类
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;
            // Takes everything after "sz:reply+" as the reply info; for example, "sz:reply+5,12"
            // gives "5,12". Type "2" marks a reply to a post, while the bottom button sends type
            // "1". Request code 2 is handled in onActivityResult.
            if (url.startsWith("sz:reply")) {
                Intent intent = new Intent(NewPageActivity.this,
                        XieGentieActivity.class);
                intent.putExtra("info",
                        url.substring(url.indexOf("sz:reply+") + 9));
                intent.putExtra("type", "2");
                startActivityForResult(intent, 2);
                flag = true;
            } else if (url.startsWith("sz:hotreply")
                    || url.startsWith("sz:recommend")
                    || url.startsWith("sz:report")) {
                // These actions need a login. Without one, LoginActivity opens with request code
                // 5, and onActivityResult stores the returned account.
                boolean isLogin = isLogin(currentAccount);
                if (!isLogin) {
                    Intent mIntent = new Intent(NewPageActivity.this,
                            LoginActivity.class);
                    startActivityForResult(mIntent, 5);
                } else {
                    String uid = getUid(currentAccount);

                    // Format: sz:hotreply+tid,pid,do. For example, "sz:hotreply+12,5,x" sends tid
                    // 12, pid 5 and do=x through zan in mode 0, which later refreshes the reply's
                    // support count.
                    if (url.startsWith("sz:hotreply")) {
                        String str = url.substring(url
                                .indexOf("sz:hotreply+") + 12);

                        String[] strs = str.split(",");
                        String tid = strs[0];
                        String pid = strs[1];

                        String uri = Constants.ZAN + tid + "&uid=" + uid + "&pid="
                                + pid + "&do=" + strs[2];
                        int i = 0;
                        zan(uri, i, tid, pid);
                    } else if (url.startsWith("sz:recommend")) {
                        String tid;
                        String pid;
                        int i;

                        // The offset 13 skips "sz:recommend" plus one separator. For example,
                        // "sz:recommend+12,1" gives tid 12 and do=1. pid stays empty, and mode 1
                        // refreshes the article's recommend count.
                        String str = url.substring(url
                                .indexOf("sz:recommend") + 13);
                        String[] strs = str.split(",");
                        tid = strs[0];
                        pid = "";
                        i = 1;
                        String uri = Constants.RECOMMEND + strs[0] + "&uid="
                                + uid + "&do=" + strs[1];
                        zan(uri, i, tid, pid);
                    } else if (url.startsWith("sz:report")) {
                        // The report uses this activity's tid, not one from the link. For example,
                        // "sz:report+3,5,9" gives fid 3, pid 5 and ptid 9, and opens the reason
                        // sheet in mode 2.
                        String tid = NewPageActivity.this.tid;
                        String pid;
                        int i;

                        String str = url.substring(url
                                .indexOf("sz:report") + 10);
                        String[] strs = str.split(",");
                        String fid = strs[0];
                        pid = strs[1];
                        String ptid = strs[2];
                        i = 2;
                        getMessage(i, tid, pid, uid, fid, ptid);


                    }
                }
                flag = true;
            } else if (url.startsWith("sz:userdetail")) {
                // The offset 14 skips "sz:userdetail" plus one separator; for example,
                // "sz:userdetail+42" opens the profile for uid 42.
                String uid = url.substring(14);
                Intent mIntent = new Intent(NewPageActivity.this,
                        UserInfoActivity.class);
                mIntent.putExtra("uid", uid);
                startActivity(mIntent);
                flag = true;
            } else if (url.startsWith("sz:followauthor")) {
                boolean isLogin = isLogin(currentAccount);
                if (!isLogin) {
                    Intent mIntent = new Intent(NewPageActivity.this,
                            LoginActivity.class);
                    startActivityForResult(mIntent, 5);
                } else {
                    String uid = getUid(currentAccount);
                    // The offset 16 skips "sz:followauthor" plus one separator. The request is
                    // sent only when the loaded article's uid differs from the logged-in user's
                    // uid, and mmap must hold a uid for this comparison.
                    String fuid = url.substring(16);
                    String uri = Constants.FRIEND_HOT_FOLLOW + uid + "&fuid="
                            + fuid;
                    if (!mmap.get("uid").equals(uid)) {
                        guanZhu(uri);
                    }
                }
                flag = true;
            } else if (url.startsWith("sz:showimage")) {
                // sz:showimage;
                picUrl = url.substring(19);
                showMyDialog();
                flag = true;
            } else if (url.startsWith("sz:setbest")) {
                // sz:setbest;
                String str = url.substring(11);
                String str1[] = str.split(",");
                String tid = str1[0];
                String pid = str1[1];
                setBestAnswer(tid, pid);
                flag = true;
            } else if (url.startsWith("sz:activitysignup")) {
                // sz:activitysignup;
                boolean isLogin = isLogin(currentAccount);
                if (!isLogin) {
                    Intent mIntent = new Intent(NewPageActivity.this,
                            LoginActivity.class);
                    startActivityForResult(mIntent, 5);
                } else {
                    Intent mIntent = new Intent(NewPageActivity.this,
                            JoinActivity.class);
                    mIntent.putExtra("tid", tid);
                    mIntent.putExtra("uid", getUid(currentAccount));
                    startActivityForResult(mIntent, 3);
                }
                flag = true;
            } else if (url.startsWith("sz:activitycancel")) {
                // sz:activitycancel; 取消
                String applyid = url.substring(18);
                Intent mIntent = new Intent(NewPageActivity.this,
                        CancelSignupActivity.class);
                mIntent.putExtra("tid", tid);
                mIntent.putExtra("applyid", applyid);
                startActivityForResult(mIntent, 4);
                flag = true;
            } else if (url.startsWith("sz:share+1")) {
                // 微信好友
                shareTitle = title;
                shareUrl = "http://bbs.forum.example/thread-" + tid
                        + "-1-1.html";
                if (message.length() > 40) {
                    shareText = message.substring(0, 40) + "..." + "原文地址:"
                            + "http://bbs.forum.example/thread-" + tid
                            + "-1-1.html" + "\n分享来自随州之家";
                } else {
                    shareText = message + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html"
                            + "\n分享来自随州之家";
                }

                if (mmap.get("attachment") != null) {
                    shareLogo = StringUtils.substringBefore(mmap.get("attachment").toString(), ",");
                }
                Log.i("mmap", shareLogo + "");

                Wechat.ShareParams wechat_sp = new Wechat.ShareParams();
                wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
                wechat_sp.setTitle(shareTitle);
                wechat_sp.setText(shareText);
                wechat_sp.setUrl(shareUrl);
                wechat_sp.setImageUrl(shareLogo);
                Platform wechat = ShareSDK.getPlatform(getApplicationContext(), Wechat.NAME);
                wechat.setPlatformActionListener(NewPageActivity.this);
                wechat.share(wechat_sp);

                // When the platform reports a valid stored authorization, it is removed right
                // after the share starts.
                if (wechat.isValid()) {
                    wechat.removeAccount();
                }

                flag = true;
            } else if (url.startsWith("sz:share+2")) {
                // wx_moments
                shareTitle = title;
                shareUrl = "http://bbs.forum.example/thread-" + tid
                        + "-1-1.html";
                if (message.length() > 40) {
                    shareText = message.substring(0, 40) + "..." + "原文地址:"
                            + "http://bbs.forum.example/thread-" + tid
                            + "-1-1.html" + "\n分享来自随州之家";
                } else {
                    shareText = message + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html"
                            + "\n分享来自随州之家";
                }
                if (mmap.get("attachment") != null) {
                    shareLogo = StringUtils.substringBefore(mmap.get("attachment").toString(), ",");
                }

                WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
                wechat_moment_sp.title = shareTitle;
                wechat_moment_sp.text = shareText;
                wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
                wechat_moment_sp.imageUrl = shareLogo;
                wechat_moment_sp.url = shareUrl;

                Platform wechatMoments = ShareSDK.getPlatform(
                        NewPageActivity.this, WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(NewPageActivity.this);
                wechatMoments.share(wechat_moment_sp);

                if (wechatMoments.isValid()) {
                    wechatMoments.removeAccount();
                }

                flag = true;

            } else if (url.startsWith("sz:share+3")) {
                // QZone
                shareTitle = title;
                shareUrl = "http://bbs.forum.example/thread-" + tid
                        + "-1-1.html";

                if (message.length() > 40) {
                    shareText = message.substring(0, 40) + "..." + "原文地址:"
                            + "http://bbs.forum.example/thread-" + tid
                            + "-1-1.html" + "\n分享来自随州之家";
                } else {
                    shareText = message + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html"
                            + "\n分享来自随州之家";
                }

                if (mmap.get("attachment") != null) {
                    shareLogo = StringUtils.substringBefore(mmap.get("attachment").toString(), ",");
                }

                QZone.ShareParams qZone_sp = new QZone.ShareParams();
                qZone_sp.setTitle(shareTitle);// 分享标题
                qZone_sp.setTitleUrl(shareUrl);// 分享连接
                qZone_sp.setText(shareText);
                qZone_sp.setImageUrl(shareLogo);
                qZone_sp.setSite("随州之家");
                qZone_sp.setSiteUrl("qzone_siteUrl");

                Platform qzone = cn.sharesdk.framework.ShareSDK
                        .getPlatform(NewPageActivity.this, QZone.NAME); // QQ空间
                qzone.setPlatformActionListener(NewPageActivity.this);
                qzone.share(qZone_sp);
                if (qzone.isValid()) {
                    qzone.removeAccount();
                }

                flag = true;

            } else if (url.startsWith("sz:share+4")) {
                // 加载分享弹出层
                showShare();
                flag = true;
            } else if (url.startsWith("sz:thread+" + id)) {
                Intent mIntent = new Intent(NewPageActivity.this,
                        DefaultPageActivity.class);
                mIntent.putExtra("tid", tid);
                startActivity(mIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                flag = true;
            } else if (url.startsWith("sz:relate+")) {
                // The tid is everything after the first '+'. FLAG_ACTIVITY_REORDER_TO_FRONT brings
                // an existing NewPageActivity2 in the task to the front instead of stacking a new
                // one.
                String tid = StringUtils.substringAfter(url, "+");
                Intent intent = new Intent(NewPageActivity.this, NewPageActivity2.class);//跳转到文章详情页面
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("tid", tid);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                flag = true;
            } else if (url.startsWith("sz:adAction+")) {
                // Everything after the first '+' is passed unchanged as the URL for
                // WebViewActivity.
                String urls = StringUtils.substringAfter(url, "+");
                Intent intent = new Intent(NewPageActivity.this, WebViewActivity.class);
                intent.putExtra("url", urls);
                startActivity(intent);
                flag = true;
            }
            return flag;
        }
    }

    // Asks the server to mark pid of thread tid as best answer for the logged-in uid. When the
    // reply parses and carries a message, that text is posted to handler as a toast (code 2); a
    // network failure shows nothing.
    private void setBestAnswer(String tid, String pid) {
        String uid = getUid(currentAccount);
        String url = Constants.BEST_ANSWER + uid + "&pid=" + pid + "&&tid="
                + tid;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
                if (bean != null && bean.message != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = bean.message;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    // Opens the report sheet. If pw already holds the report layout, which is detected by its tv1
    // view, it is reused; otherwise a new one is inflated and injected so that tv1 to tv6 point
    // into it. Each reason row builds a REPORT URL from uid, fid, ptid, tid and the row's text,
    // then calls zan in mode i; for example, fid 3, ptid 9 and tid 12 give
    // ...&fid=3&ptid=9&tid=12&message=<row text>.
    private void getMessage(int i, String tid, String pid, final String uid, final String fid,
                            final String ptid) {
        if (pw == null || pw.getContentView().findViewById(R.id.tv1) == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_jubao, null);
            ViewUtils.inject(this, view);
            BaseTools.getWindowsWidth(this);
            pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 在底部显示
        pw.showAtLocation(rl, Gravity.BOTTOM, 0, 0);

        pw.setFocusable(true);
        // 触摸外面同样 可以 捕获到事件 所以设置成这样的
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        // A touch outside the sheet closes it. Returning false lets the popup handle the event
        // normally as well.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        pw.dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // tv1 to tv5 do the same thing and differ only in the text they send. They also close pop,
        // because the sheet can be opened from the "more" menu, which is still referenced there.
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jb_message = tv1.getText().toString().trim();
                String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
                        + ptid + "&tid=" + tid + "&message="
                        + jb_message;
                zan(uri, i, tid, pid);
                pw.dismiss();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jb_message = tv2.getText().toString()
                        .trim();
                String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
                        + ptid + "&tid=" + tid + "&message="
                        + jb_message;
                zan(uri, i, tid, pid);
                pw.dismiss();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jb_message = tv3.getText().toString()
                        .trim();
                String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
                        + ptid + "&tid=" + tid + "&message="
                        + jb_message;
                zan(uri, i, tid, pid);
                pw.dismiss();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jb_message = tv4.getText().toString()
                        .trim();
                String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
                        + ptid + "&tid=" + tid + "&message="
                        + jb_message;
                zan(uri, i, tid, pid);
                pw.dismiss();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jb_message = tv5.getText().toString()
                        .trim();
                String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
                        + ptid + "&tid=" + tid + "&message="
                        + jb_message;
                zan(uri, i, tid, pid);
                pw.dismiss();
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    // A non-empty stored account string is the only test for being logged in.
    private boolean isLogin(String currentAccount) {
        if (TextUtils.isEmpty(currentAccount)) {
            return false;
        }
        return true;
    }

    // Parses the stored account JSON. It returns userinfo.uid only when code is "200" and userinfo
    // and uid are present, and null otherwise. Callers append the result directly to request URLs.
    private String getUid(String currentAccount) {
        String uid = null;
        LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
        if (bean.code.equals("200")) {
            if (bean.userinfo != null) {
                if (bean.userinfo.uid != null) {
                    uid = bean.userinfo.uid;
                }

            }

        }
        return uid;
    }

    // Only the first press of back (repeat count 0) is handled, so auto-repeats from a held key do
    // not finish the screen twice.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            howtofinishact();
        }
        return false;
    }


    // When the screen was opened with iscomewel "1", back opens MainContentActivity before
    // finishing, so the user lands on the main screen. The transition set after finish() replaces
    // the one finish() sets.
    private void howtofinishact() {
        if (iscomewel != null && iscomewel.equals("1")) {
            Intent intent = new Intent(NewPageActivity.this, MainContentActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            finish();
        }
    }

    // Every finish plays the slide-back animation pair, including finishes triggered by the back
    // key or the header button.
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // Routes clicks by view id for the header, the bottom bar, popup rows and gallery buttons.
    // Popup rows are registered only when their popup is built, so their cases run only while that
    // popup exists.
    @Override
    public void onClick(View v) {
        String uid = null;

        switch (v.getId()) {
            // Reply to the article itself (type "1") with the info built in processData. A result
            // of 1 on request code 2 drops the cached page.
            case R.id.tv_dp_xiegentie:
                Intent intentxiegentie = new Intent(NewPageActivity.this, XieGentieActivity.class);
                intentxiegentie.putExtra("info", info);
                intentxiegentie.putExtra("type", "1");
                startActivityForResult(intentxiegentie, 2);
                break;

            // Gallery back button: closes the full-screen image popup held in pw.
            case R.id.iv_defaultpics_back:
                pw.dismiss();
                break;
            case R.id.iv_dp_share:
                showShare();
                break;
            // Collecting needs a login; otherwise the login screen opens with request code 5.
            case R.id.iv_dp_shoucang:
                boolean isLogin = isLogin(currentAccount);
                if (!isLogin) {
                    Intent mIntent = new Intent(NewPageActivity.this,
                            LoginActivity.class);
                    startActivityForResult(mIntent, 5);
                } else {
                    shoucang();
                }
                break;
            case R.id.left_menu:
                howtofinishact();
                break;
            // title_text gets this listener only in the cases that build a popup, so this branch
            // runs after one of them. It builds the 80dp view-mode menu, rotates the title arrow,
            // and highlights the current addtype with the selected icon and green text. On dismiss
            // it rotates the arrow back and hides the overlay.
            case R.id.title_text:
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.title_rotating);
                title_image.startAnimation(animation);
                // 设置主题内容
                View view = LayoutInflater.from(this).inflate(
                        R.layout.default_belowtitle, null);
                // 获取PopupWindow实例
                pop = new PopupWindow(view,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.dip2px(this, 80), true);
                title_text.setOnClickListener(this);
                // 添加消失监听
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        Animation animation = AnimationUtils.loadAnimation(
                                NewPageActivity.this, R.anim.title_rotating_back);
                        title_image.startAnimation(animation);
                        rl_default_pop.setVisibility(View.GONE);
                    }
                });
                showMore();
                ll_default_seeall = (LinearLayout) view
                        .findViewById(R.id.ll_default_seeall);
                ll_default_seeowner = (LinearLayout) view
                        .findViewById(R.id.ll_default_seeowner);
                ll_default_seelast = (LinearLayout) view
                        .findViewById(R.id.ll_default_seelast);
                iv_defalt_seeall = (ImageView) view
                        .findViewById(R.id.iv_defalt_seeall);
                iv_defalt_seeowner = (ImageView) view
                        .findViewById(R.id.iv_defalt_seeowner);
                iv_defalt_seelast = (ImageView) view
                        .findViewById(R.id.iv_defalt_seelast);
                seeall = (TextView) view.findViewById(R.id.tv_default_seeall);
                seeowner = (TextView) view
                        .findViewById(R.id.tv_default_seeowner);
                seelast = (TextView) view.findViewById(R.id.tv_default_seelast);

                // For an addtype other than these three values, no row is highlighted.
                if (addtype.equals("0")) {
                    iv_defalt_seeall
                            .setImageResource(R.drawable.default_seeall_select);
                    iv_defalt_seeowner.setImageResource(R.drawable.default_seeowner);
                    iv_defalt_seelast.setImageResource(R.drawable.default_seelast);
                    seeall.setTextColor(Color.parseColor("#11cd6e"));
                    seeowner.setTextColor(Color.parseColor("#aa000000"));
                    seelast.setTextColor(Color.parseColor("#aa000000"));
                } else if (addtype.equals("only_owner")) {
                    iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
                    iv_defalt_seeowner
                            .setImageResource(R.drawable.default_seeowner_select);
                    iv_defalt_seelast.setImageResource(R.drawable.default_seelast);
                    seeall.setTextColor(Color.parseColor("#aa000000"));
                    seeowner.setTextColor(Color.parseColor("#11cd6e"));
                    seelast.setTextColor(Color.parseColor("#aa000000"));
                } else if (addtype.equals("last_post")) {
                    iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
                    iv_defalt_seeowner.setImageResource(R.drawable.default_seeowner);
                    iv_defalt_seelast.setImageResource(R.drawable.default_seelast_select);
                    seeall.setTextColor(Color.parseColor("#aa000000"));
                    seeowner.setTextColor(Color.parseColor("#aa000000"));
                    seelast.setTextColor(Color.parseColor("#11cd6e"));
                }
                ll_default_seeall.setOnClickListener(this);
                ll_default_seeowner.setOnClickListener(this);
                ll_default_seelast.setOnClickListener(this);

                break;
            // Switching mode sets addtype and rebuilds url with imagenable and addtype, plus uid
            // when logged in. For example, tid 12, imagenable "1", only_owner and no login gives
            // ...tid=12&imagenable=1&addtype=only_owner. The page then reloads from that URL.
            case R.id.ll_default_seeall:
            case R.id.ll_default_seeowner:
            case R.id.ll_default_seelast:
                if (v.getId() == R.id.ll_default_seeall) {
                    // 查看全部
                    addtype = "0";

                } else if (v.getId() == R.id.ll_default_seeowner) {
                    // 只看楼主

                    addtype = "only_owner";
                } else if (v.getId() == R.id.ll_default_seelast) {
                    // 只看最后

                    addtype = "last_post";
                }
                if (!TextUtils.isEmpty(currentAccount)) {
                    uid = getUid(currentAccount);
                    url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid="
                            + tid
                            + "&imagenable="
                            + imagenable + "&addtype=" + addtype + "&uid=" + uid;
                } else {
                    url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid=" + tid
                            + "&imagenable="
                            + imagenable + "&addtype="
                            + addtype;
                }
                // 加载第一页
                loadData(url, true);

                pop.dismiss();
                break;
            // Reports the article itself with its pid and fid from mmap and ptid "1", so mmap must
            // already hold both keys.
            case R.id.ll_defaultmore_jubao:
                pop.dismiss();
                if (!TextUtils.isEmpty(currentAccount)) {
                    getMessage(2, tid, mmap.get("pid").toString(), getUid(currentAccount), mmap.get("fid").toString(), "1");
                } else {
                    startActivityForResult(new Intent(NewPageActivity.this,
                            LoginActivity.class), 5);
                }
                break;
            // Builds the 120dp-wide "more" menu with report and jump rows and shows it below
            // title_right_word via showMore.
            case R.id.title_right_word:
                // 设置主题内容
                View popView = LayoutInflater.from(this).inflate(
                        R.layout.default_more, null);
                // 获取PopupWindow实例
                pop = new PopupWindow(popView,
                        CommonUtils.dip2px(this, 120),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                title_text.setOnClickListener(this);
                // 添加消失监听
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        rl_default_pop.setVisibility(View.GONE);
                    }
                });
                jubao = (LinearLayout) popView.findViewById(R.id.ll_defaultmore_jubao);
                tiaozhuan = (LinearLayout) popView
                        .findViewById(R.id.ll_defaultmore_tiaozhuan);
                jubao.setOnClickListener(this);
                tiaozhuan.setOnClickListener(this);
                showMore();
                break;
            // Closes the "more" menu and builds the page-jump list. When count is 10 or less, only
            // a toast appears and the new popup is never shown. Otherwise, for example, count 25
            // gives ceil(2.5) = 3 rows labelled pages 1 to 3.
            case R.id.ll_defaultmore_tiaozhuan:
                pop.dismiss();

                View tiaozhuan = LayoutInflater.from(this).inflate(
                        R.layout.listview_tiaozhuan, null);
                // 获取PopupWindow实例
                pop = new PopupWindow(tiaozhuan,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.dip2px(this, 120), true);
                title_text.setOnClickListener(this);
                // 添加消失监听
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        rl_default_pop.setVisibility(View.GONE);
                    }
                });
                ListView lv = (ListView) tiaozhuan
                        .findViewById(R.id.lv_default_tiaozhuan);
                if (count <= 10) {
                    ToastUtils.showToast(this, "当前只有一页，不能跳转！");
                } else {
                    List<String> list = new ArrayList<String>();
                    // 页数集合
                    for (int i = 0; i < Math.ceil(count / (float) 10); i++) {
                        list.add("第" + (i + 1) + "页");
                    }
                    lv.setAdapter(new ArrayAdapter<String>(this,
                            R.layout.tiaozhuan_tv, R.id.tv_tiaozhuan, list));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Tapping row position 2 sets page to 3 and appends &page=3 to the
                            // rebuilt url before reloading. Pages other than 1 are not cached by
                            // loadData.
                            page = position + 1;
                            if (!TextUtils.isEmpty(currentAccount)) {
                                String uid = getUid(currentAccount);
                                url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid="
                                        + tid + "&imagenable=" + imagenable
                                        + "&addtype="
                                        + addtype + "&uid=" + uid + "&page=" + page;
                            } else {
                                url = "http://bbs.forum.example/forumapp//tagsapi/api.php?mod=portal&ac=article&tid="
                                        + tid + "&imagenable="
                                        + imagenable + "&addtype="
                                        + addtype + "&page=" + page;
                            }
                            loadData(url, true);
                            pop.dismiss();
                        }
                    });
                    tiaozhuan();
                }

                break;
            case R.id.gallery_download:
                downLoadPics();
                break;
            // Sharing needs a network and a non-null title. title is set only once processData has
            // handled a response.
            case R.id.iv_right_share_iv:
                if (CommonUtils.isNetWorkConnected(NewPageActivity.this)) {
                    if (title != null) {
                        showShare();
                    } else {
                        Toast.makeText(NewPageActivity.this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.showToast(NewPageActivity.this, "哎呀，你好像断网了吖？");
                }
                break;
            default:
                break;
        }
    }

    // Reads the new counter after a like or recommend and pushes it into the page through
    // JavaScript. Mode 0 queries ZAN_COUNTS for pid and calls changeSupNum(pid, support); for
    // example, pid "5" and support "8" run changeSupNum(5,8). Mode 1 queries RECOMMEND_COUNTS and
    // calls changeNum(recommend_add). Both values must be numeric text, because they pass through
    // Integer.parseInt.
    private void getcounts(String tid, String pid, final int i) {
        String uri = null;
        if (i == 0) {
            uri = Constants.ZAN_COUNTS + pid;
        } else if (i == 1) {
            uri = Constants.RECOMMEND_COUNTS + tid + "&pid=" + pid;
        }
        final String muri = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
                httpUtils.send(httpMethod, muri, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        ZanCountsBean bean = GsonUtils.json2Bean(result, ZanCountsBean.class);
                        if (i == 0) {
                            if (bean.support != null) {
                                String data = bean.support;
                                wv.loadUrl("javascript: changeSupNum("
                                        + Integer.parseInt(pid) + ","
                                        + Integer.parseInt(data) + ")");
                            }
                        } else if (i == 1) {
                            if (bean.recommend_add != null) {
                                String data = bean.recommend_add;
                                wv.loadUrl("javascript: changeNum("
                                        + Integer.parseInt(data) + ")");
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }).start();
    }

    // Pull-to-refresh and load-more both reload the current url as a refresh; neither changes
    // page.
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadData(url, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadData(url, true);
    }

    // Opens the share dialog activity with the title, the thread URL, the message trimmed as in
    // the link handlers and a logo. The logo is the first attachment URL, or shareLogo when there
    // is none. Nothing opens until processData has set message.
    @SuppressWarnings("unchecked")
    private void showShare() {
        if (message == null) {
            ToastUtils.showToast(NewPageActivity.this, "获取失败");
        } else {
            Intent intent = new Intent(NewPageActivity.this, ShareDialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", "http://bbs.forum.example/thread-" + tid + "-1-1.html");
            if (message.length() > 40) {
                intent.putExtra("text", message.substring(0, 40) + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html" + "\n分享来自随州之家");
            } else {
                intent.putExtra("text", message + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html" + "\n分享来自随州之家");
            }

            if (mmap.get("attachment") != null) {
                intent.putExtra("logo", StringUtils.substringBefore(mmap.get("attachment").toString(), ","));
            } else {
                intent.putExtra("logo", shareLogo);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_enter, 0);
        }
    }

    private void initImagePath() {
        try {
            IMAGEPATH = Environment.getExternalStorageDirectory() + LOGO;

            File file = new File(IMAGEPATH);
            if (!file.exists()) {
                Bitmap pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_icon);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Request 2 (reply) drops the cached page without reloading. Requests 3 and 4 (sign-up and
    // cancel) drop it and reload. Request 5 (login) keeps the returned account in memory only, so
    // later calls to isLogin and getUid see it.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    aCache.remove(url);
                }
                break;
            case 3:
                if (resultCode == 1) {
                    aCache.remove(url);
                    loadData(url, true);
                }
                break;
            case 4:
                if (resultCode == 1) {
                    aCache.remove(url);
                    loadData(url, true);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    currentAccount = data.getStringExtra("currentAccount");
                }
                break;
            default:
                break;
        }
    }

    // 显示大图片Dialog
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void showMyDialog() {
        // Reuses pw if it already holds the gallery layout, otherwise inflates it and injects the
        // pager, counters and buttons. It shows the popup full screen, centred on the window.
        // getPics must come after injection because it fills mViewPager.
        if (pw == null || pw.getContentView().findViewById(R.id.gallery) == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_defaultpage_pics, null);
            ViewUtils.inject(this, view);
            BaseTools.getWindowsWidth(this);
            pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 居中显示
        pw.showAtLocation(back, Gravity.CENTER, 0, 0);

        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());

        getPics();
    }

    // The attachment value must be a string. It is split on commas into items, and the pager opens
    // at the index whose URL equals picUrl. For example, "a,b,c" with picUrl "b" gives position 1
    // and the labels "2 " and "/ 3". If no URL matches, position keeps its earlier value. With an
    // offscreen limit of 3, up to three neighbouring pages stay loaded on each side.
    private void getPics() {
        String pics = (String) mmap.get("attachment");
        if (!TextUtils.isEmpty(pics)) {
            String[] strs = pics.split(",");
            items.clear();
            Collections.addAll(items, strs);
            UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(
                    NewPageActivity.this, items);
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(pagerAdapter);

            for (int i = 0; i < items.size(); i++) {
                if (picUrl.equals(items.get(i))) {
                    position = i;
                    mViewPager.setCurrentItem(position);
                    break;
                }
            }
            tv_pics_allcounts.setText((position + 1) + " ");
            tv_pics_counts.setText("/ " + items.size());
            iv_defaultpics_back.setOnClickListener(this);
            gallery_download.setOnClickListener(this);
            pagerAdapter.setOnItemChangeListener(this);
        }

    }

    // Downloads items[position] on a worker thread and saves it under DCIM/mypics_data/ on
    // external storage, named after the last '/'. For example, .../img/a.jpg is saved as a.jpg. A
    // non-200 status or an exception leaves path null. The result is sent as code 0 either way.
    private void downLoadPics() {
        // 开启子线程
        new Thread() {
            String path;

            public void run() {
                try {
                    // 获取请求对象
                    HttpClient client = new DefaultHttpClient();

                    HttpGet request = new HttpGet(items.get(position));
                    // 请求服务器数据
                    HttpResponse response = client.execute(request);
                    // 判断请求是否成功
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // 把服务器返回结果数据变成输入流
                        InputStream is = response.getEntity().getContent();

                        String name = items.get(position).substring(
                                items.get(position).lastIndexOf("/") + 1);

                        String dirPath = Environment.getExternalStorageDirectory()
                                + "/DCIM/mypics_data/";
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            // mkdir creates only the last directory level, so the parent DCIM
                            // folder must already exist.
                            dir.mkdir();
                        }
                        path = dirPath + name;

                        // 通过输入流把服务器返回结果写入本地图片文件
                        File myDir = new File(dirPath, name);

                        FileOutputStream fos = new FileOutputStream(myDir);
                        // 第一步 开辟一个内存空间
                        byte[] buffer = new byte[1024];
                        // 第二部 每次从输入流中读取1024长度
                        int len = 0;
                        // 第三步 通过while循环往内存写数据
                        while ((len = is.read(buffer)) != -1) {
                            // 第四部 把每次读取的结果写入指定文件里
                            fos.write(buffer, 0, len);
                        }
                        // 第五部 关闭输入流和文件输出流
                        is.close();
                        fos.close();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = null;
                }

                // 交给主线程处理
                Message msg = Message.obtain();
                msg.obj = path;
                msg.what = 0;
                handler.sendMessage(msg);
            };
        }.start();

        // Requested right after the thread starts, independently of the download. The finished
        // file is announced separately by the scan broadcast in handler case 0.
        MediaScannerConnection.scanFile(
                this,
                new String[]{Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath()
                        + "/mypics_data"}, null, null);

    }

    // Created as a field on the main thread, so it handles messages there. Code 0 announces a
    // finished download to the media scanner and shows a toast, and stays silent when path is
    // empty. Code 1 renders response JSON through processData. Code 2 shows the string in obj as a
    // toast.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String path = (String) msg.obj;
                    if (!TextUtils.isEmpty(path)) {

                        Intent localIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(path);
                        localIntent.setData(Uri.fromFile(f));
                        sendBroadcast(localIntent);

                        Toast.makeText(NewPageActivity.this, "下载完成", Toast.LENGTH_SHORT)
                                .show();

                    }

                    break;
                case 1:
                    Bundle bl = msg.getData();
                    processData(bl.getString("result", ""),
                            bl.getBoolean("isRefresh", true));
                    break;
                case 2:
                    ToastUtils.showToast(NewPageActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };


    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    // Swiping the gallery updates position, so the download button saves the image on screen, and
    // refreshes the "n / total" labels.
    @Override
    public void onItemChange(int currentPosition) {
        position = currentPosition;
        tv_pics_allcounts.setText((currentPosition + 1) + " ");
        tv_pics_counts.setText("/ " + items.size());
    }

    // Shows pop 14dp below title_right_word and reveals the dimming overlay. The overlay is hidden
    // again by each popup's dismiss listener.
    private void showMore() {
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(title_right_word, 0, CommonUtils.dip2px(this, 14));
        pop.setAnimationStyle(R.style.popwin_anim_style);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        rl_default_pop.setVisibility(View.VISIBLE);

    }

    // Shows the jump list at the bottom centre of the WebView, with the same overlay handling as
    // showMore.
    private void tiaozhuan() {

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(wv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        rl_default_pop.setVisibility(View.VISIBLE);

    }

    // 弹出Dialog，让用户输入跳转到的页数
    private void alertDialog() {
        AlertDialog.Builder bulider = new AlertDialog.Builder(this);
        bulider.setTitle("请输入您要跳转到的页面:");
        et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        bulider.setView(et);

        // 取消按钮，什么也不做，只是关闭dialog
        bulider.setNegativeButton("取消", null);
        bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                num = et.getText().toString().trim();
                String uri = url + "&page=" + num;
                isTiaozhuan = true;
                pop.dismiss();
                loadData(uri, true);
            }
        });
        bulider.show();
    }

    // Sends an action request in one of three modes: 0 like, 1 recommend, 2 report. On code "200",
    // modes 0 and 1 refetch their counter through getcounts and toast the server's message, mode 2
    // toasts success, and the cached page is dropped so it is not served stale. On other codes,
    // modes 0 and 1 toast the server message and mode 2 toasts failure. A network failure toasts
    // an error text.
    private void zan(final String uri, final int i, final String tid, final String pid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
                        if (bean.code.equals("200")) {
                            if (i == 0) {
                                getcounts(tid, pid, i);
                                Message msg = handler.obtainMessage();
                                msg.obj = bean.message;
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else if (i == 1) {
                                getcounts(tid, pid, i);
                                Message msg = handler.obtainMessage();
                                msg.obj = bean.message;
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else if (i == 2) {
                                if (bean.code.equals("200")) {

                                    Message msg = handler.obtainMessage();
                                    msg.obj = "举报成功";
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else {

                                    Message msg = handler.obtainMessage();
                                    msg.obj = "举报失败";
                                    msg.what = 2;
                                    handler.sendMessage(msg);

                                }
                            }

                            aCache.remove(url);

                        } else {

                            if (i == 0) {

                                Message msg = handler.obtainMessage();
                                msg.obj = bean.message;
                                msg.what = 2;
                                handler.sendMessage(msg);

                            } else if (i == 1) {
                                Message msg = handler.obtainMessage();
                                msg.obj = bean.message;
                                msg.what = 2;

                                handler.sendMessage(msg);

                            } else if (i == 2) {
                                Message msg = handler.obtainMessage();
                                msg.obj = "举报失败";
                                msg.what = 2;

                                handler.sendMessage(msg);
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Message msgs = handler.obtainMessage();
                        msgs.obj = "请求网络失败!";
                        msgs.what = 2;
                        handler.sendMessage(msgs);

                    }
                });
            }
        }).start();
    }

    // Follows a user. Code "200" toasts success, calls the page's changeFollow() and drops the
    // cached page. Code "300" with status "0" means failure and status "1" means already followed.
    // Other codes and network failures show nothing.
    private void guanZhu(final String murl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
                httpUtils.send(httpMethod, murl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        OrderStatusBean bean = GsonUtils.json2Bean(result, OrderStatusBean.class);
                        if (bean.code.equals("200")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = "关注成功";
                            msg.what = 2;
                            handler.sendMessage(msg);

                            wv.loadUrl("javascript:changeFollow()");
                            aCache.remove(url);
                        } else if (bean.code.equals("300")) {
                            if (bean.status.equals("0")) {

                                Message msg = handler.obtainMessage();
                                msg.obj = "关注失败";
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else if (bean.status.equals("1")) {

                                Message msg = handler.obtainMessage();
                                msg.obj = "已关注";
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }).start();
    }

    // Adds the article to the user's collection with uid and tid, with the GET cache disabled.
    // Code "200" with result "ok" means collected and "exist" means collected before. Code "200"
    // with any other result shows nothing. Another code or a null result toasts failure.
    private void shoucang() {
        String uid = getUid(currentAccount);
        final String url = Constants.DP_SHOUCANG + uid + "&tid=" + tid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String reust = responseInfo.result;
                        ZanBean bean = GsonUtils.json2Bean(reust, ZanBean.class);

                        if (bean.code.equals("200") && bean.result != null) {
                            if (bean.result.equals("ok")) {

                                Message msg = handler.obtainMessage();
                                msg.obj = "收藏成功";
                                msg.what = 2;
                                handler.sendMessage(msg);

                            } else if (bean.result.equals("exist")) {

                                Message msg = handler.obtainMessage();
                                msg.obj = "您已经收藏过了";
                                msg.what = 2;
                                handler.sendMessage(msg);

                            }
                        } else {

                            Message msg = handler.obtainMessage();
                            msg.obj = "收藏失败";
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }).start();
    }

    /**
     * 分享取消 回调方法
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    /**
     * 分享成功 回调方法
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Shown with Toast directly, while onError goes through handler so that its toast is shown
        // on the main thread.
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享失败 回调方法
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = handler.obtainMessage();
        msg.obj = "分享失败";
        msg.what = 2;
        handler.sendMessage(msg);
    }
}
