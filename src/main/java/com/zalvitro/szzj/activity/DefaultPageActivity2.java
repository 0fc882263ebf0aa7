/*
 * Shows one forum thread as HTML in a pull-to-refresh web view and handles what the reader does on
 * that page. A query URL is built from the thread id, the image flag, a view filter and, when
 * someone is logged in, a uid. loadData serves that URL from ACache or fetches it over HTTP, and
 * processData turns the JSON into maps, fills the Chunk template themes/index.html and loads the
 * result into the web view. Links on the page that start with "sz:" are caught by MyWebViewClient
 * and turned into like, recommend, report, follow, image preview, sign-up, share and navigation
 * actions. Background HTTP callbacks send results back through the handler, and several fields are
 * shared by these paths: url, page, count, map/mmap, list and currentAccount.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.OrderStatusBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.bean.ZanCountsBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.mygallery.BasePagerAdapter;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout;
import com.zalvitro.szzj.pulltorefreshwebview.PullableWebView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.SzzjSharePreference;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.ImagePreviewDialog;
import com.x5.template.Chunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own click events, pull-to-refresh and load-more callbacks, gallery page changes and
 * ShareSDK share results. The web view, the popups and all page data are rebuilt by init() on both
 * creation and onNewIntent.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class DefaultPageActivity2 extends Activity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, BasePagerAdapter.OnItemChangeListener, PlatformActionListener {

    // The intent the thread id and the "iscomewel" flag are read from. onNewIntent replaces it
    // before init() runs again.
    private Intent mIntent;
    // The current page-1 detail query. It is also the ACache key, so zan, guanZhu and
    // onActivityResult remove it from the cache to force the next load to hit the network.
    private String url;
    // Created in code rather than injected, and inserted into refresh_view by init(). onDestroy
    // removes it and destroys it.
    private PullableWebView wv;
    @ViewInject(R.id.left_menu)
    private ImageView back;
    private ACache aCache;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    // The popup currently open from the title bar (filter menu, more menu or page-jump list). Each
    // click handler that opens one replaces the previous reference.
    private PopupWindow pop;
    // The report-reason popup. It is created once in getMessage and then reused.
    private PopupWindow pw;
    private String jb_message;
    // Views inside the filter popup. They are looked up again each time the title is tapped,
    // because a new popup view is inflated on every tap.
    private ImageView iv_defalt_seeall,iv_defalt_seeowner,iv_defalt_seelast;
    private TextView seeall,seeowner,seelast;
    private LinearLayout ll_default_seeall,ll_default_seeowner,ll_default_seelast,jubao,tiaozhuan;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.iv_title_more_iv)
    private ImageView iv_title_more_iv;

    @ViewInject(R.id.title_image)
    private ImageView title_image;
    
    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;
    @ViewInject(R.id.iv_defaultpics_back)
    private ImageView iv_defaultpics_back;
    @ViewInject(R.id.gallery)
    private GalleryViewPager mViewPager;
    @ViewInject(R.id.tv_dp_xiegentie)
    private TextView tv_dp_xiegentie;
    @ViewInject(R.id.iv_dp_shoucang)
    private ImageView iv_dp_shoucang;
    @ViewInject(R.id.iv_dp_share)
    private ImageView iv_dp_share;
    @ViewInject(R.id.rl_page_delete_rl)
    private RelativeLayout  rl_page_delete_rl;
    @ViewInject(R.id.gallery_download)
    private ImageView gallery_download;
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
    @ViewInject(R.id.rl_default_pop)
    private RelativeLayout rl_default_pop;
    @ViewInject(R.id.tv_pics_allcounts)
    private TextView tv_pics_allcounts;
    @ViewInject(R.id.tv_pics_counts)
    private TextView tv_pics_counts;
    @ViewInject(R.id.rl_dp_bottom)
    private RelativeLayout rl_dp_bottom;
    // Thread id from the intent. It is used in every query URL and as the SzzjSharePreference key
    // of the collected flag.
    private String tid;
    private SharedPreferences sp_owner,sp_pic,sp_currentAccount;
    private String currentAccount;
    // Field map of the thread's first post after a refresh, or an almost empty map after
    // load-more. It is passed to the template as "data".
    Map<String, Object> map;
    private String finalHtml;
    // View filter sent as addtype: "0" shows all replies, "only_owner" shows the original poster
    // only, "last_post" shows newest first. It is read from the "owner" preference and falls back
    // to "0".
    private String addtype; 
    // Image flag sent as imagenable. It comes from the "pic" preference and defaults to "1".
    private String imagenable;
    // When this is "1", leaving the screen opens MainContentActivity instead of just finishing.
    private String iscomewel;
    private BottomListDialog bottomListDialog;
    // Comma-joined pid, tid, fid, author, time, position and subject of the first post. It is
    // handed to XieGentieActivity as "info" when the reader replies to the thread.
    private String info;
    private String title;
    private String message;
    private String imageUrl;
    // Total reply count reported by the server. It decides canLoadMore and the number of pages in
    // the jump list, at 10 rows per page.
    private int count;
    // Rows of the current page, each a map of one post's fields with its "reply" array converted
    // to a list of maps.
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private String mis_shut;
	// Image URLs shown by the preview dialog, split from the merged attachment string.
	List<String> items = new ArrayList<String>();
    private String picUrl;
	int position = 0;
	// 1-based page number. onLoadMore raises it before a request and loadData lowers it again when
	// the server answers with an unexpected code.
	private int page = 1;
    private boolean isTiaozhuan = false;
	private String shareLogo = "http://app.community.example/share/images/logo.png";
	// Keeps the first-post map from the last refresh. Load-more leaves it alone, so report,
	// follow, share and tag lookups still find pid, fid, uid, attachment and taginfo.
	Map<String, Object> mmap = new HashMap<String, Object>();
    // When true, loadData skips the cache and fetches from the network. It is cleared after the
    // first response with code 200.
    private boolean isNewIntent = false;
    // Set by processData. It is false once count is at most page*10.
    private boolean canLoadMore = true;
    private String shareUrl;
    private String shareText;
    private String shareTitle;
    // Runs on the thread that created the activity, so callbacks from background threads route UI
    // work through it. what=1 renders a result Bundle, 2 stops both refresh spinners, 3 shows
    // msg.obj as a toast, and 4 loads msg.obj (a javascript: URL) into the web view.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bl = msg.getData();
                    processData(bl.getString("result", ""),bl.getBoolean("isRefresh", true));
                    break;
                case 2://刷新失败时调用
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    break;

                case 3://提示信息
                    ToastUtils.showToast(DefaultPageActivity2.this, (String) msg.obj);
                    break;
                case 4:
                    wv.loadUrl((String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that it applies to
        // the inflated layout.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_page);
        mIntent = getIntent();
        init();
        judgeNetWork();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setContentView(R.layout.activity_default_page);
        isNewIntent = true;
        mIntent = intent;
        init();
        judgeNetWork();
    }

    private String num = null;
    // Binds the injected views, reads the preferences, builds the web view and the query URL, then
    // wires up the click listeners. ViewUtils.inject must run first, because every @ViewInject
    // field is null until then.
    private void init() {

        ViewUtils.inject(this);
        sp_owner = getSharedPreferences("owner", MODE_PRIVATE);
        sp_pic = getSharedPreferences("pic", MODE_PRIVATE);
        sp_currentAccount = getSharedPreferences("currentAccount", MODE_PRIVATE);

        bottomListDialog = new BottomListDialog(this);
        // The web view is built with the application context and inserted as child index 1 of the
        // refresh layout, filling it. JavaScript is enabled because the rendered page calls back
        // through "sz:" links and is updated through javascript: URLs.
        wv = new PullableWebView(getApplication().getApplicationContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        refresh_view.addView(wv,1,params);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.setWebViewClient(new MyWebViewClient());
        wv.setWebChromeClient(new WebChromeClient());
        refresh_view.setOnRefreshListener(this);
        // A local placeholder page shows until processData replaces it with the rendered thread.
        wv.loadUrl("file:///android_asset/themes/guodu.html");
        currentAccount = sp_currentAccount.getString("currentAccount", "");
        addtype = sp_owner.getString("owner", "");
        if(TextUtils.isEmpty(addtype)){
            addtype="0";}
        imagenable = sp_pic.getString("pic", "");
        if(TextUtils.isEmpty(imagenable)){
            imagenable="1";}
        iscomewel = mIntent.getStringExtra("iscomewel");
        tid = mIntent.getStringExtra("tid");
        System.out.println("DefaultPageActivityDefaultPageActivity tid:"+tid);
        // A stored value of 1 for this tid means the thread is in the local collection; any other
        // value, including an absent key, shows the empty icon. shoucang() writes this flag.
        int count = SzzjSharePreference.getInt(this, tid);
        if(count == 1){
            iv_dp_shoucang.setImageResource(R.drawable.have_shoucang);
        }else{
            iv_dp_shoucang.setImageResource(R.drawable.default_shoucang);
        }
        // Example: tid "123", imagenable "1" and addtype "0", with nobody logged in, give a query
        // ending "&tid=123&imagenable=1&addtype=0". A logged-in reader also gets "&uid=" followed
        // by the uid parsed from the stored account JSON.
        if (isLogin(currentAccount)) {
            String uid = getUid(currentAccount);
            url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
                    "&imagenable=" + imagenable + "&addtype=" + addtype + "&uid=" + uid;
        } else {
            url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
                    "&imagenable=" + imagenable + "&addtype=" + addtype;
        }
        aCache = ACache.get(this);
        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("SUINEWS");
        title_image.setVisibility(View.VISIBLE);
        right_menu.setVisibility(View.GONE);
        iv_title_more_iv.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_dp_xiegentie.setOnClickListener(this);
        iv_dp_shoucang.setOnClickListener(this);
        iv_dp_share.setOnClickListener(this);
        title_text.setOnClickListener(this);
        iv_title_more_iv.setOnClickListener(this);
        
    }

    // Starts the first load. The load goes through loadData even when offline, so a cached copy
    // can still be shown, and the offline toast is only extra information.
    private void judgeNetWork() {
        loadData(url,true);
        if (!CommonUtils.isNetWorkConnected(this))
            ToastUtils.showToast(this, "哎呀，你好像断网了吖？");
    }

    // A cached copy is used only when it is non-empty and isNewIntent is false; it is rendered at
    // once on the calling thread. Otherwise a GET is sent with xUtils' own cache turned off, or a
    // failure toast is shown when there is no network.
    private void loadData(String url, final boolean isRefresh) {
        String cache_data = aCache.getAsString(url);
        if (!TextUtils.isEmpty(cache_data) && !isNewIntent){
            // Restores page from num when a jump was pending. isTiaozhuan is reset so this happens
            // only once.
            if(isTiaozhuan){
                page = Integer.parseInt(num);
                isTiaozhuan = false;
            }
            processData(cache_data, isRefresh);
        }else {
            if(CommonUtils.isNetWorkConnected(this)){
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
                System.out.println("url::"+url);
                httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only code 200 renders. The response body goes to the handler as
                            // what=1 together with the isRefresh flag, and it is cached under the
                            // requested URL only while page is 1.
                            if (200 == json.optInt("code")) {
                            	isNewIntent = false;
                                Bundle bl = new Bundle();
                                bl.putString("result",result);
                                bl.putBoolean("isRefresh", isRefresh);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.setData(bl);
                                handler.sendMessage(msg);
                                if(page==1){
                                    aCache.put(url,result);
                                }
                            }else if(500 == json.optInt("code")){
                                rl_page_delete_rl.setVisibility(View.VISIBLE);
                                rl_dp_bottom.setVisibility(View.GONE);
                                refresh_view.setVisibility(View.GONE);
                            }else {
                                // Any other code undoes the page increment from onLoadMore, so the
                                // next load-more asks for the same page again. The spinners are
                                // then stopped.
                                page--;
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        handler.sendEmptyMessage(2);
                    }
                });
            }else{
                ToastUtils.showToast(this, "网络连接失败");
            }
        }
    }

    // Copies each key of one JSON object into a HashMap without converting anything. Nested arrays
    // and objects stay as org.json values, and JSONObject.NULL is stored as it is because it is
    // not null.
    private HashMap<String, Object> getMapKeys(JSONObject obj) throws JSONException {
        HashMap<String, Object> m = new HashMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while(keys.hasNext()){
            String key = keys.next().toString();
            Object ob = obj.get(key);
            if(ob!=null){
                m.put(key , ob);
            }
        }
        return m;
    }

    // Turns each element of the array into a map with getMapKeys. It throws JSONException if an
    // element is not an object.
    private List<HashMap<String, Object>> getMapList(JSONArray arr) throws JSONException {
        List<HashMap<String, Object>> l = new ArrayList<HashMap<String,Object>>();
        for(int i=0; i<arr.length(); i++){
            l.add(getMapKeys(arr.getJSONObject(i)));
        }
        return l;
    }

	// Turns a detail response into template data and renders it. On a refresh, element 0 of
	// "datas" becomes map, with its linknews, taginfo and bestanswer reshaped, and all rows go
	// into list. On load-more, list holds only the new page's rows and map starts empty. Any
	// exception is caught at the end, which leaves the previous page on screen and the spinners
	// running.
	private void processData(String data, boolean isRefresh) {
    	try {
    		List<HashMap<String, Object>> recomment = null;
    		JSONObject jsonobj = new JSONObject(data);
    		JSONArray arr = jsonobj.getJSONArray("datas");
    		count = jsonobj.optInt("count");
    		// Example: count=25. At page 2, 25 <= 20 is false, so more pages remain. At page 3, 25
    		// <= 30 is true, so load-more stops.
    		if(count <= page*10){
				canLoadMore = false;
			}else{
				canLoadMore = true;
			}
    		if(isRefresh){
    			// The first element of "datas" is treated as the thread's opening post. Its
    			// "recomment" array is the only one converted to a list of maps here; other values
    			// go in unchanged.
    			JSONObject obj = arr.getJSONObject(0); 
    			Iterator<String> keys = obj.keys();
    			map = new HashMap<String, Object>();
    			while(keys.hasNext()){ 
    				String key = keys.next().toString(); 
    				Object ob = obj.get(key);
    				if(ob!=null){
    					if (ob instanceof JSONArray) {
    						if("recomment".equals(key)){
    							recomment = getMapList(((JSONArray) ob));
    						}
    					}
    					map.put(key , ob); 
    				}
    			}
    			// mmap and map are now the same object, so every later put on map during this
    			// refresh is also visible through mmap.
    			mmap = map;
    			list.clear();
                // Every row, the first included, is copied into list. Only a JSON array under
                // "reply" becomes a list of maps, which lets the template loop over replies.
                for (int i=0; i<arr.length(); i++) {
                    HashMap<String, Object> TempMap = new HashMap<String, Object>();
                    JSONObject TemObj = arr.getJSONObject(i);
                    Iterator<String> TempIt = TemObj.keys();
                    while(TempIt.hasNext()){ 
                        String TempKey = TempIt.next().toString(); 
                        Object TempOb = TemObj.get(TempKey);
                        if (TempOb instanceof JSONArray) {
                            if("reply".equals(TempKey)){
                                TempOb = getMapList((JSONArray) TempOb);
                            }
                        }
                        TempMap.put(TempKey, TempOb);
                    }
                    list.add(TempMap);
                }
                String is_shut = (String) map.get("is_shut");
                mis_shut = is_shut;
                // The string follows the order pid,tid,fid,author,time,position,subject. Any
                // missing key appears as "null".
                info = map.get("pid")+","+map.get("tid")+","+map.get("fid")+","+map.get("author")+","+map.get("time")+","+map.get("position")+","+map.get("subject");
                title = (String) map.get("subject");
                imageUrl = map.get("attachment").toString();
                message = (String) map.get("shareMessage");
                
                list.remove(map);
                // The author and message of an accepted answer are copied to the top-level keys
                // bestauthor and bestmessage for the template.
                if (!(map.get("bestanswer") == null)) {
                    map.put("bestauthor",
                            ((JSONObject) map.get("bestanswer"))
                                    .get("author"));
                    map.put("bestmessage",
                            ((JSONObject) map.get("bestanswer"))
                                    .get("message"));
                }


                // A value of "0" means there are no linked threads. Otherwise the value is parsed
                // as an array of {tid, subject}, stored as {tid, title} maps. If an element fails
                // to parse, the entries built before it are kept.
                String linknews = obj.get("linknews").toString();
                List<HashMap<String, Object>> beans;
                if (!"0".equals(linknews)) {
                    beans = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(linknews);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, Object> bean = new HashMap<>();
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                            bean.put("tid", jsonObject2.getString("tid"));
                            bean.put("title", jsonObject2.getString("subject"));
                            beans.add(bean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("linknews", beans);
                }

                // Same handling as linknews, but tagid and tagname become tid and title, and icon
                // is copied. The "sz:taginfoo+" handler later looks tags up in this list through
                // mmap.
                String taginfo = obj.get("taginfo").toString();
                if (!"0".equals(taginfo)) {
                    beans = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(taginfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, Object> bean = new HashMap<>();
                            JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                            bean.put("tid", jsonObject2.getString("tagid"));
                            bean.put("title", jsonObject2.getString("tagname"));
                            bean.put("icon", jsonObject2.opt("icon"));
                            beans.add(bean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put("taginfo", beans);
                }

            }else{
                // On load-more only the new page's rows are kept, and map is reset. The rendered
                // page then shows just these rows, without the first post's fields.
                List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
                for (int i=0; i<arr.length(); i++) {
                    HashMap<String, Object> TempMap = new HashMap<String, Object>();
                    JSONObject TemObj = arr.getJSONObject(i);
                    Iterator<String> TempIt = TemObj.keys();
                    while(TempIt.hasNext()){ 
                        String TempKey = TempIt.next().toString(); 
                        Object o = TemObj.get(TempKey);
                        if (o instanceof JSONArray) {
                            if("reply".equals(TempKey)){
                                o = getMapList((JSONArray) o);
                            }
                        }
                        TempMap.put(TempKey, o);
                    }
                    lists.add(TempMap);
                }
                list.clear();
                list.addAll(lists);
                map = new HashMap<String, Object>();
            }

            // Builds one comma-separated list of image URLs, starting with map's own attachment
            // and skipping null or empty entries. Example: map "a.jpg" and rows "b.jpg", "",
            // "c.jpg" give "a.jpg,b.jpg,c.jpg". The result is written to both map and mmap because
            // share and image preview read it from mmap.
            StringBuffer attachment = new StringBuffer();
            String first_a = (String) map.get("attachment");
            if(first_a!=null && !"".equals(first_a)){
                attachment.append(first_a);
            }
            for(HashMap<String, Object> l : list){
                String a = (String) l.get("attachment");
                if(a!=null && !"".equals(a)){
                    if(attachment.length()>0){
                        attachment.append(",");
                    }
                    attachment.append(a);
                }
            }
            map.put("attachment", attachment.toString());
            mmap.put("attachment", attachment.toString());


            // list is the collection the template loops over. page and recomment are added beside
            // it; recomment is null after load-more.
            map.put("list",list);
			map.put("uid", map.get("uid"));
			map.put("page", page);
			map.put("recomment", recomment);

			InputStream stream;
			// A themes/index.html under the app's files directory takes precedence over the
			// bundled asset. That file is only checked while external storage is reported as
			// mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        		File file = new File(getFilesDir()+"/themes/index.html");
        		if(file.exists()){
        			stream = new FileInputStream(file);
        		}else{
        			stream = getAssets().open("themes/index.html");
        		}
			}else {
				stream = getAssets().open("themes/index.html");
			}
			String html = readTextFile(stream);
			finalHtml = parseHtml(map, html);
			// replaceAll takes its first argument as a regular expression. Each of the two marker
			// tokens is replaced by a fixed table-row/image fragment.
			finalHtml = finalHtml.replaceAll("\u00e5\u2202\u0192replaceStart", "<tr><td colspan=\"3\" class=\"app_con\"><font color=blue></font><br><img width=\"295\"");
			finalHtml = finalHtml.replaceAll("\u00e5\u2202\u0192replaceEnd", "/></td></tr><br />");
			
			// The base URL points at the bundled themes folder, so relative script, style and
			// image paths in the template resolve to assets.
			wv.loadDataWithBaseURL("file:///android_asset/themes/", finalHtml, "text/html", "utf-8", null);
			refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
			refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    
    // Copies the stream in 1 KB blocks and decodes it with the platform default charset. An
    // IOException ends the loop quietly and returns whatever was read so far.
    private String readTextFile(InputStream inputStream) {  
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
        byte[] buf = new byte[1024];  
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
    
    // Renders the template with Chunk, with the whole map bound under the tag "data".
    private String parseHtml(Map<String, Object> map, final String HtmlString){
        
        Chunk chunk = new Chunk();
        
        String html = HtmlString;
        chunk.append(html);
        chunk.set("data", map);
        return chunk.toString();
    }

    // Shallow copy of a JSON object's top-level keys. It returns null when the string is not a
    // JSON object.
    private static Map<String, Object> getMap(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            @SuppressWarnings("unchecked")
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> map = new HashMap<String, Object>();;
            while(keyIter.hasNext()){
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, value);
            } 
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns null when the string is not a JSON array. If an element fails partway through, the
    // maps built before the failure are still returned.
    public static List<Map<String, Object>> getList(String jsonString) {  
        List<Map<String, Object>> list = null;  
        try {  
            JSONArray jsonArray = new JSONArray(jsonString);  
            JSONObject jsonObject;  
            list = new ArrayList<Map<String, Object>>();  
            for (int i = 0; i < jsonArray.length(); i++) {  
                jsonObject = jsonArray.getJSONObject(i);  
                list.add(getMap(jsonObject.toString()));  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return list;  
    }  
    
    // Only the first back press of a key repeat goes to howtofinishact. The method returns false
    // in every case.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
    		howtofinishact();
    	}
    	return false;
    }

	// When opened with iscomewel "1", this starts MainContentActivity before finishing. The
	// overridePendingTransition call after finish() replaces the slide set inside finish(),
	// because the last call wins.
	private void howtofinishact() {
		if (iscomewel!=null && iscomewel.equals("1")) {
			 Intent intent = new Intent(this,MainContentActivity.class);
			 startActivity(intent);
			 finish();
		     overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{
			finish();
		}
	}

	@SuppressLint("InflateParams")
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		// The remaining cases that need an account fall back to LoginActivity with request 5.
		// onActivityResult then stores the returned account.
		case R.id.left_menu://返回
		    howtofinishact();
			break;

		case R.id.iv_dp_shoucang://收藏
			if (isLogin(currentAccount)) {
				shoucang();
			}else{
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
			}
			break;

		case R.id.iv_dp_share://分享
			if (CommonUtils.isNetWorkConnected(this)) {
				// title is set only by processData, so a null title means the thread has not been
				// rendered yet.
				if (title != null) {
					showShare();
				}else{
					Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
				}
			}else{
                ToastUtils.showToast(this, "哎呀，你好像断网了吖？");
            }
			break;

		case R.id.tv_dp_xiegentie://写跟帖
			if (isLogin(currentAccount)) {
				// Type "1" tells XieGentieActivity to reply to the thread itself. Request 2
				// triggers a cache clear and refresh when it returns 1.
				Intent intent = new Intent(this,XieGentieActivity.class);
	        	intent.putExtra("info", info);
	        	intent.putExtra("type", "1");
				startActivityForResult(intent, 2);
			}else{
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
			}
			break;

		case R.id.title_text://点击标题
			// A fresh filter popup is inflated on every tap. The arrow beside the title rotates on
			// open and rotates back in the dismiss listener, which also hides the overlay that
			// showMore made visible.
			View T_view = LayoutInflater.from(this).inflate(R.layout.default_belowtitle, null);
			pop = new PopupWindow(T_view, LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 60f), true);
			Animation loadtitleAnimation = AnimationUtils.loadAnimation(this,R.anim.title_rotating);
			title_image.startAnimation(loadtitleAnimation);
			title_text.setOnClickListener(this);
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Animation loadtitleAnimationback = AnimationUtils.loadAnimation(DefaultPageActivity2.this,R.anim.title_rotating_back);
					title_image.startAnimation(loadtitleAnimationback);
					rl_default_pop.setVisibility(View.GONE);
				}
			});
			showMore();
			ll_default_seeall = (LinearLayout) T_view.findViewById(R.id.ll_default_seeall);
			ll_default_seeowner = (LinearLayout) T_view.findViewById(R.id.ll_default_seeowner);
			ll_default_seelast = (LinearLayout) T_view.findViewById(R.id.ll_default_seelast);

			iv_defalt_seeall = (ImageView) T_view.findViewById(R.id.iv_defalt_seeall);
			iv_defalt_seeowner = (ImageView) T_view.findViewById(R.id.iv_defalt_seeowner);
			iv_defalt_seelast = (ImageView) T_view.findViewById(R.id.iv_defalt_seelast);

			seeall = (TextView) T_view.findViewById(R.id.tv_default_seeall);
			seeowner = (TextView) T_view.findViewById(R.id.tv_default_seeowner);
			seelast = (TextView) T_view.findViewById(R.id.tv_default_seelast);

			// Highlights the row matching the current addtype. Any other value leaves all three
			// rows in their default colours.
			if(addtype.equals("0")){
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall_select);
				iv_defalt_seeowner.setImageResource(R.drawable.default_seeowner);
				iv_defalt_seelast.setImageResource(R.drawable.default_seelast);

				seeall.setTextColor(Color.parseColor("#3287C1"));
				seeowner.setTextColor(Color.parseColor("#aa000000"));
				seelast.setTextColor(Color.parseColor("#aa000000"));
			}else if(addtype.equals("only_owner")){
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
				iv_defalt_seeowner.setImageResource(R.drawable.default_seeowner_select);
				iv_defalt_seelast.setImageResource(R.drawable.default_seelast);

				seeall.setTextColor(Color.parseColor("#aa000000"));
				seeowner.setTextColor(Color.parseColor("#3287C1"));
				seelast.setTextColor(Color.parseColor("#aa000000"));
			}else if(addtype.equals("last_post")){
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
				iv_defalt_seeowner.setImageResource(R.drawable.default_seeowner);
				iv_defalt_seelast.setImageResource(R.drawable.default_seelast_select);

				seeall.setTextColor(Color.parseColor("#aa000000"));
				seeowner.setTextColor(Color.parseColor("#aa000000"));
				seelast.setTextColor(Color.parseColor("#3287C1"));
			}
			ll_default_seeall.setOnClickListener(this);
			ll_default_seeowner.setOnClickListener(this);
			ll_default_seelast.setOnClickListener(this);
			break;

			//查看全部 / 只看楼主 / 最新回复
		case R.id.ll_default_seeall:
		case R.id.ll_default_seeowner:
		case R.id.ll_default_seelast:
			// Rebuilds the query with the chosen filter and reloads as a refresh. The menu is
			// closed afterwards.
			if (v.getId() == R.id.ll_default_seeall) {
				addtype = "0";
			}else if(v.getId() == R.id.ll_default_seeowner){
				addtype = "only_owner";
			}else if(v.getId() == R.id.ll_default_seelast){
				addtype = "last_post";
			}
			if (isLogin(currentAccount)) {
				String uid = getUid(currentAccount);
				url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
						"&imagenable=" + imagenable + "&addtype=" + addtype + "&uid=" + uid;
			} else {
				url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
						"&imagenable=" + imagenable + "&addtype=" + addtype;
			}
			loadData(url, true);
			pop.dismiss();
			break;

		case R.id.iv_title_more_iv://点击标题里更多图片
			// The more menu holds two rows: report and page jump. Both are routed back into
			// onClick.
			View T_views = LayoutInflater.from(this).inflate(R.layout.default_more, null);
			pop = new PopupWindow(T_views, CommonUtils.dip2px(this, 120f), LayoutParams.WRAP_CONTENT, true);
			title_text.setOnClickListener(this);

			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					rl_default_pop.setVisibility(View.GONE);
				}
			});
			jubao = (LinearLayout) T_views.findViewById(R.id.ll_defaultmore_jubao);//举报
			tiaozhuan = (LinearLayout) T_views.findViewById(R.id.ll_defaultmore_tiaozhuan);//跳转
			jubao.setOnClickListener(this);
			tiaozhuan.setOnClickListener(this);
			showMore();
			break;

		case R.id.ll_defaultmore_jubao://举报
			pop.dismiss();
			if(isLogin(currentAccount)){
				// Reports the whole thread with ptid "1". pid and fid come from mmap, so a refresh
				// must have run before this is reached.
				getMessage(2, tid, mmap.get("pid").toString(), getUid(currentAccount), mmap.get("fid").toString(), "1");
			}else{
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
			}
			break;

		case R.id.ll_defaultmore_tiaozhuan://跳转
			pop.dismiss();
			View tiaozhuan = LayoutInflater.from(this).inflate(R.layout.listview_tiaozhuan, null);
			// The jump list is built in a new popup that replaces the more menu.
			pop = new PopupWindow(tiaozhuan, LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 120f), true);
			title_text.setOnClickListener(this);

			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					rl_default_pop.setVisibility(View.GONE);
				}
			});
			ListView lv = (ListView) tiaozhuan.findViewById(R.id.lv_default_tiaozhuan);
			// With 10 rows per page, a count up to 10 fits on one page, so the method returns
			// without showing the list.
			if (count <= 10) {
				ToastUtils.showToast(this, "当前只有一页，不能跳转！");
				return;
			}else{
				List<String> list = new ArrayList<String>();
				// One entry per page. Example: count=25 gives ceil(2.5)=3 entries, labelled pages
				// 1 to 3.
				for(int i = 0;i<Math.ceil(count/10f);i++){
					list.add("第"+(i+1)+"页");
				}
				lv.setAdapter(new ArrayAdapter<String>(this, R.layout.tiaozhuan_tv, R.id.tv_tiaozhuan, list));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						// List position 0 is page 1. The requested page number is appended to the
						// query before it is reloaded as a refresh.
						page = position+1;
						if (isLogin(currentAccount)) {
							String uid = getUid(currentAccount);
							url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
									"&imagenable=" + imagenable + "&addtype=" + addtype + "&uid=" + uid+"&page="+page;
						} else {
							url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
									"&imagenable=" + imagenable + "&addtype=" + addtype+"&page="+page;
						}
						loadData(url, true);
						pop.dismiss();
					}
				});
			}
			tiaozhuan();
			break;

		case R.id.iv_defaultpics_back:
			// pw is the report popup built in getMessage.
			pw.dismiss();
			break;
		}
	}

	// Marks a reply as the best answer. Only the server's message is shown, as a toast via what=3,
	// and failures are silent.
	private void setBestAnswer(final String tid, final String pid) {
		String uid = getUid(currentAccount);
        final String url = Constants.BEST_ANSWER+ uid +"&pid="+pid+"&&tid="+tid;

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
                        if ( bean != null && bean.message != null ) {
                            Message msg = handler.obtainMessage();
                            msg.obj = bean.message;
                            msg.what = 3;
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
	 * 显示举报选项弹框
	 * @param i   操作类型
	 * @param tid  帖子id
	 * @param pid  post的id
	 * @param uid  当前登录用户的uid
	 * @param fid  版块id
	 */
	@SuppressLint("InflateParams")
	private void getMessage(final int i,final String tid,final String pid,final String uid,final String fid,final String ptid) {
		// Inflating layout_jubao and injecting it fills tv1–tv6 with its reason rows. pw is built
		// once and reused, but the row listeners are set again on every call so they capture this
		// call's tid, pid, uid, fid and ptid.
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_jubao, null);
			ViewUtils.inject(this, view);
			pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}

		// The popup is shown anchored to the bottom of the root layout before its touch settings
		// are applied. The interceptor dismisses it on a touch outside, and returning false lets
		// the touch continue to its normal handling.
		pw.showAtLocation(rl, Gravity.BOTTOM, 0, 0);
		// 设置PopupWindow是否能响应外部点击事件
		pw.setOutsideTouchable(true);
		// 设置PopupWindow是否能响应点击事件
		pw.setFocusable(true);
		// 设置PopupWindow的背景
		pw.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部时关闭
		pw.setTouchInterceptor(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
            @Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				//点击消失
				case MotionEvent.ACTION_OUTSIDE:
					pw.dismiss();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// Rows tv1–tv5 work the same way: the row's trimmed text is the report reason, REPORT is
		// called through zan with the caller's i, and both the report popup and any title popup
		// are closed.
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jb_message = tv1.getText().toString().trim();

				String uri = Constants.REPORT+uid+"&fid="+fid+"&ptid="+ptid+"&tid="+tid+"&message="+jb_message;

				zan(uri, i, tid, pid);
				pw.dismiss();
				if(pop!=null){
					pop.dismiss();
				}
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jb_message = tv2.getText().toString().trim();

				String uri = Constants.REPORT+uid+"&fid="+fid+"&ptid="+ptid+"&tid="+tid+"&message="+jb_message;

				zan(uri, i, tid, pid);
				pw.dismiss();
				if(pop!=null){
					pop.dismiss();
				}
			}
		});

		tv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jb_message = tv3.getText().toString().trim();

				String uri = Constants.REPORT+uid+"&fid="+fid+"&ptid="+ptid+"&tid="+tid+"&message="+jb_message;

				zan(uri, i, tid, pid);
				pw.dismiss();
				if(pop!=null){
					pop.dismiss();
				}
			}
		});

		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jb_message = tv4.getText().toString().trim();

				String uri = Constants.REPORT+uid+"&fid="+fid+"&ptid="+ptid+"&tid="+tid+"&message="+jb_message;

				zan(uri, i, tid, pid);
				pw.dismiss();
				if(pop!=null){
					pop.dismiss();
				}
			}
		});

		tv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jb_message = tv5.getText().toString().trim();

				String uri = Constants.REPORT+uid+"&fid="+fid+"&ptid="+ptid+"&tid="+tid+"&message="+jb_message;

				zan(uri, i, tid, pid);
				pw.dismiss();
				if(pop!=null){
					pop.dismiss();
				}
			}
		});
		//取消
		tv6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
	}

	// Logged in means the stored account JSON string is non-empty. The JSON is not parsed here.
	private boolean isLogin(String currentAccount2) {
		if (TextUtils.isEmpty(currentAccount2)) {
			return false;
		}else{
			return true;
		}
	}

	// Parses the stored account JSON. The uid is returned only when code is "200" and userinfo.uid
	// is present; otherwise the result is null.
	private String getUid(String currentAccount2) {
		String uid = null;
		LoginBean bean = GsonUtils.json2Bean(currentAccount2,LoginBean.class);
		if (bean.code.equals("200")) {
			if (bean.userinfo != null) {
				if (bean.userinfo.uid != null) {
					uid = bean.userinfo.uid;
				}
			}
		}

		return uid;
	}

	/**
	 * 点赞、推荐、举报请求
	 * @param uri
	 * @param i 0 点赞；1 推荐；2 举报
	 */
	private void zan(final String uri,final  int i,final String tid,final String pid) {
		// Sends a like (i=0), recommend (i=1) or report (i=2) request on a new thread. The result
		// is shown as a toast through the handler. Success with 0 or 1 also refreshes that count
		// on the page through getcounts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, uri, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
						// Code "200" decides success for all three kinds. After any success the
						// cached page is removed, so the next load fetches fresh counts.
						if (bean.code.equals("200")) {
							if (i == 0) {
								DefaultPageActivity2.this.getcounts(tid, pid, i);
								Message msg = handler.obtainMessage();
								msg.obj = bean.message;
								msg.what = 3;
								handler.sendMessage(msg);

							}else if (i == 1) {
								DefaultPageActivity2.this.getcounts(tid, pid, i);
								Message msg = handler.obtainMessage();
								msg.obj = bean.message;
								msg.what = 3;
								handler.sendMessage(msg);

							}
							else if (i == 2) {
								if (bean.code.equals("200")) {
									Message msg = handler.obtainMessage();
									msg.obj = "举报成功";
									msg.what = 3;
									handler.sendMessage(msg);

								}else{
									Message msg = handler.obtainMessage();
									msg.obj = "举报失败";
									msg.what = 3;
									handler.sendMessage(msg);
								}
							}
							aCache.remove(url);
						} else {
							// On a non-200 code, like and recommend show the server's own message,
							// and a report shows a fixed failure text.
							if(i==0){
								Message msg = handler.obtainMessage();
								msg.obj = bean.message;
								msg.what = 3;
								handler.sendMessage(msg);

							}else if (i==1) {
								Message msg = handler.obtainMessage();
								msg.obj = bean.message;
								msg.what = 3;
								handler.sendMessage(msg);
							}else if(i==2){
								Message msg = handler.obtainMessage();
								msg.obj = "举报失败";
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows one generic toast for every kind of request.
						Message msgs = handler.obtainMessage();
						msgs.obj = "请求网络失败!";
						msgs.what = 3;
						handler.sendMessage(msgs);

					}
				});
			}
		}).start();
	}

	/**
	 * 关注
	 */
	private void guanZhu(final String murl) {
		// Follows a user. Code "200" toasts, calls the page's changeFollow() script and removes
		// the cached page. Code "300" is told apart by status: "0" is failure and "1" means
		// already followed. Request failures are silent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, murl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						OrderStatusBean bean = GsonUtils.json2Bean(result, OrderStatusBean.class);
						if (bean.code.equals("200")) {
							Message msg = handler.obtainMessage();
							msg.obj = "关注成功";
							msg.what = 3;
							handler.sendMessage(msg);
							wv.loadUrl("javascript:changeFollow()");
							aCache.remove(url);
						}else
						if (bean.code.equals("300")) {
							if (bean.status.equals("0")) {
								Message msg = handler.obtainMessage();
								msg.obj = "关注失败";
								msg.what = 3;
								handler.sendMessage(msg);

							}else if(bean.status.equals("1")){
								Message msg = handler.obtainMessage();
								msg.obj = "已关注";
								msg.what = 3;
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

	/**
	 * 查看post的点赞/推荐数量
	 * @param tid
	 * @param pid
	 * @param i   0 点赞；1 推荐
	 */
	private void getcounts(final String tid,final String pid,final int i) {
		// Fetches the new like count for a post (i=0) or the recommend count for the thread (i=1),
		// then pushes it into the page as a javascript: call through what=4.
		String uri = null;
		if (i == 0) {
			uri = Constants.ZAN_COUNTS+pid;
		}else if(i == 1){
			uri = Constants.RECOMMEND_COUNTS+tid+"&pid="+pid;
		}
		final String muri = uri;

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, muri, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ZanCountsBean bean = GsonUtils.json2Bean(result, ZanCountsBean.class);
						if (i==0) {
							if (bean.support != null) {
								String data = bean.support;
								Message msg = handler.obtainMessage();
								// Example: pid "34" and support "5" give "javascript:
								// changeSupNum(34,5)". Both values must parse as integers.
								msg.obj = "javascript: changeSupNum("+Integer.parseInt(pid)+","+Integer.parseInt(data)+")";
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}else if(i==1){
							if (bean.recommend_add != null) {
								String data = bean.recommend_add;
								Message msg = handler.obtainMessage();
								msg.obj = "javascript: changeNum("+Integer.parseInt(data)+")";
								msg.what = 4;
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

	// Pull-down refresh. The cached copy is dropped only when online, so an offline refresh can
	// still show it. The query is rebuilt for page 1 and loaded as a refresh. onActivityResult
	// calls this with a null layout, which is not used.
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (CommonUtils.isNetWorkConnected(this)) {
			aCache.remove(url);
		}
		page = 1;
		if (isLogin(currentAccount)) {
			String uid = getUid(currentAccount);
			url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
					"&imagenable=" + imagenable + "&addtype=" + addtype + "&uid=" + uid+"&page="+page;
		} else {
			url = "http://bbs.community.example/forumapp/tagsapi/api.php?mod=thread&ac=detail&page=1&pagesize=10&tid=" + tid +
					"&imagenable=" + imagenable + "&addtype=" + addtype+"&page="+page;
		}
		loadData(url, true);
	}

	// Pull-up load. The next page number is appended to url without storing the result in url, so
	// url and its cache key stay the page-1 query. loadData renders the new rows in place of the
	// old ones.
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (canLoadMore) {
			page ++;
			String uri = url+"&page="+page;
			loadData(uri, false);
		}else{
			Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT).show();
            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	// Toggles the local collection. The per-tid flag is set to 1 or 0, and one record is appended
	// to or removed from the "shoucang" preference string. A record is tid, title, message and
	// imageUrl, each followed by its own separator character. Removal deletes that exact
	// substring, so it matches only when all four values are the same as when the record was
	// added. Nothing is sent to the server.
	private void shoucang() {
		if(message==null){
			ToastUtils.showToast(DefaultPageActivity2.this, "获取失败");
		}else {
            int type = SzzjSharePreference.getInt(this, tid);
            if (CommonUtils.isNetWorkConnected(this)) {
                if (title != null) {
                    if(type != 1){
                        ToastUtils.showToast(DefaultPageActivity2.this, "收藏成功");
                        SzzjSharePreference.save(this, tid, 1);
                        String shoucang = SzzjSharePreference.getString(this,"shoucang");
                        shoucang =shoucang + tid + "ん"+title+"さ"+message+"す"+imageUrl+"そ";
                        // The split on "*" only feeds the log output. What gets saved is the
                        // concatenated string.
                        String[] sdStrings = StringUtils.split(shoucang, "*");
                        for (int i = 0; i < sdStrings.length; i++) {
                            Log.i("ssss", sdStrings[i]);
                        }
                        Log.i("shoucang1", shoucang);
                        SzzjSharePreference.save(this, "shoucang", shoucang);
                        iv_dp_shoucang.setImageResource(R.drawable.have_shoucang);
                    }else{
                        ToastUtils.showToast(DefaultPageActivity2.this, "取消收藏成功");
                        SzzjSharePreference.save(this, tid, 0);
                        String shoucang = SzzjSharePreference.getString(this,"shoucang");
                        shoucang = StringUtils.remove(shoucang,tid + "ん"+title+"さ"+message+"す"+imageUrl+"そ");
                        SzzjSharePreference.save(this, "shoucang", shoucang);
                        iv_dp_shoucang.setImageResource(R.drawable.default_shoucang);
                    }
                }else{
					Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
				}
            }else{
                ToastUtils.showToast(this, "网络不可用，请检查网络");
            }
        }
	}
	// Opens ShareDialogActivity with the thread title and a thread link. The text is the message
	// cut to 40 characters, plus "...", the link and a source line. Example: a 50-character
	// message keeps its first 40 characters. The logo is the first merged attachment, or shareLogo
	// when mmap has no attachment.
	private void showShare() {
		if (message==null) {
			ToastUtils.showToast(DefaultPageActivity2.this, "获取失败");
		}else {
			Intent intent = new Intent(this,ShareDialogActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", "http://bbs.community.example/thread-" + tid+"-1-1.html");
			if(message.length()>40){
                intent.putExtra("text",message.substring(0,40)+"..."+"原文地址:"+"http://bbs.community.example/thread-"+tid+"-1-1.html"+"\n分享来自同城社区");
			}else{
                intent.putExtra("text",message+"..."+"原文地址:"+"http://bbs.community.example/thread-"+tid+"-1-1.html"+"\n分享来自同城社区");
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

	// Request codes: 2 reply written, 3 activity sign-up, 4 sign-up cancelled. For these, result 1
	// drops the cached page and reloads. 5 is login, where RESULT_OK only updates the in-memory
	// account string.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2: //成功发帖   返回
			if (resultCode == 1) {
				aCache.remove(url);
				onRefresh(null);
			}
			break;

		case 3:
			if (resultCode==1) {
				aCache.remove(url);
				loadData(url, true);
			}
			break;
		case 4:
			if (resultCode==1) {
				aCache.remove(url);
				loadData(url, true);
			}
			break;
		case 5://登录页面返回
			if (resultCode == RESULT_OK) {
				currentAccount = data.getStringExtra("currentAccount");
			}
			break;
		}
	}

	// Previews all images of the page from mmap's merged attachment string. picUrl, set by the
	// "sz:showimage" link, tells the dialog which image was tapped.
	@SuppressLint("InflateParams")
	private void showMyDialog() {
		String pics = (String) mmap.get("attachment");
		if(!TextUtils.isEmpty(pics)){
			String[] strs = pics.split(",");
			items.clear();
			Collections.addAll(items, strs);
			ImagePreviewDialog d = new ImagePreviewDialog(this);
			d.showDialog(items, picUrl, back);
		}else{
			Toast.makeText(this, "数据有误，没有图片", Toast.LENGTH_SHORT).show();
		}
		
	}

	// Shows a 1-based position against the total. Example: position 0 of 5 images gives "1 " and
	// "/ 5".
	@Override
	public void onItemChange(int currentPosition) {
		position = currentPosition;
		tv_pics_allcounts.setText((currentPosition+1)+" ");
		tv_pics_counts.setText("/ "+items.size());
	
	}



	// Opens pop under the more icon, 10 dp lower, and shows the overlay layout. Each popup's
	// dismiss listener hides the overlay again. The background drawable, focus and outside-touch
	// settings let a tap outside close the popup, and update() applies settings changed after
	// showing.
	private void showMore() {
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(iv_title_more_iv, 0, CommonUtils.dip2px(this, 10f));
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		
		pop.update();
		rl_default_pop.setVisibility(View.VISIBLE);
	}
	
	// Same settings as showMore, but the jump list is placed at the bottom centre of the web view.
	private void tiaozhuan() {
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAtLocation(wv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.update();
			rl_default_pop.setVisibility(View.VISIBLE);
		}

	// The web view is detached from the layout before stopLoading and destroy, so the destroyed
	// view is no longer in the view tree.
	@Override
	protected void onDestroy() {
		System.out.println("关闭了");
		super.onDestroy();
		refresh_view.removeView(wv);
		wv.stopLoading();
		wv.removeAllViews();
		wv.destroy();

	}

	// Handles page links that start with "sz:" and turns them into native actions. Returning true
	// stops the web view from navigating; any other URL returns false and loads normally. Prefix
	// checks run in order, so the first matching prefix wins.
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("sz:evaluate")) {
				Intent intent = new Intent(DefaultPageActivity2.this,XieGentieActivity.class);
				intent.putExtra("info", info);
				intent.putExtra("type", "1");
				startActivityForResult(intent, 2);
				return true;
			}else if(url.startsWith("sz:reply")){
				Intent intent = new Intent(DefaultPageActivity2.this,XieGentieActivity.class);
				// Everything after "sz:reply+" is passed on as info, with type "2" meaning a reply
				// to a post rather than to the thread.
				intent.putExtra("info", url.substring(url.indexOf("sz:reply+")+"sz:reply+".length()));
				intent.putExtra("type", "2");
				startActivityForResult(intent, 2);
				return true;
			}else if(url.startsWith("sz:hotreply") || url.startsWith("sz:recommend") || url.startsWith("sz:report")){
				boolean isLogin = isLogin(currentAccount);
				if(!isLogin){
					startActivityForResult(new Intent(DefaultPageActivity2.this, LoginActivity.class), 5);
				}else{
					String uid = getUid(currentAccount);
					int i = 0;
					String pid;
					String uri;
					String tid = DefaultPageActivity2.this.tid;
					if (url.startsWith("sz:hotreply")) {
						// Payload "tid,pid,do" after "sz:hotreply+". Example:
						// "sz:hotreply+12,34,x" likes pid 34 of tid 12 with do=x.
						String[] strs = url.substring(url.indexOf("sz:hotreply+")+"sz:hotreply+".length()).split(",");
						tid = strs[0];
						pid = strs[1];
						i = 0;
						uri = Constants.ZAN+tid+"&uid="+uid+"&pid="+pid+"&do="+strs[2];
						zan(uri, i, tid, pid);
					}else if(url.startsWith("sz:recommend")){
						// The payload starts one character after the prefix and is "tid,do". pid
						// stays empty because a recommendation applies to the whole thread.
						String[] strs = url.substring(url.indexOf("sz:recommend")+"sz:recommend".length()+1).split(",");
						tid = strs[0];
						pid = "";
						i = 1;
						uri = Constants.RECOMMEND+strs[0]+"&uid="+uid+"&do="+strs[1];
						zan(uri, i, tid, pid);
					}else if(url.startsWith("sz:report")){
						// Payload "fid,pid,ptid". The thread id comes from the activity, and the
						// reason is chosen in the report popup.
						String[] strs = url.substring(url.indexOf("sz:report")+"sz:report".length()+1).split(",");
						String fid = strs[0];
						String pid1 = strs[1];
						i = 2;
						String ptid = strs[2];
						getMessage(i, tid, pid1, uid, fid, ptid);
					}
				}
				return true;
			}else if(url.startsWith("sz:userdetail")){//点击用户信息
				// The uid is everything after the prefix plus one separator character.
				String uid = url.substring("sz:userdetail*".length());
				Intent intent = new Intent(DefaultPageActivity2.this,UserInfoActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
				return true;
			}else if(url.startsWith("sz:followauthor")){//关注作者
				boolean isLogin = isLogin(currentAccount);
				if(!isLogin){
					startActivityForResult(new Intent(DefaultPageActivity2.this, LoginActivity.class), 5);
				}else{
					String uid = getUid(currentAccount);
					String fuid = url.substring("sz:followauthor*".length());
					String uri = Constants.FRIEND_HOT_FOLLOW+uid+"&fuid="+fuid;
					// A follow is sent only when the author uid in mmap differs from the logged-in
					// uid, so readers cannot follow themselves.
					if (!mmap.get("uid").equals(uid)) {
						guanZhu(uri);
					}
				}
				return true;
			}else if (url.startsWith("sz:showimage")) {
				// The tapped image URL starts at the first "http" in the link.
				picUrl = url.substring(url.indexOf("http"));
				showMyDialog();
				return true;
			} else if (url.startsWith("sz:setbest")) {
				String[] strs = url.substring("sz:setbest".length()+1).split(",");
				String tid = strs[0];
				String pid = strs[1];
				setBestAnswer(tid, pid);
				return true;
			}else if(url.startsWith("sz:activitysignup")){
				boolean isLogin = isLogin(currentAccount);
				if(!isLogin){
					startActivityForResult(new Intent(DefaultPageActivity2.this, LoginActivity.class), 5);
				}else{
					Intent intent = new Intent(DefaultPageActivity2.this,JoinActivity.class);
					intent.putExtra("tid", tid);
					intent.putExtra("uid", getUid(currentAccount));
					// Request 3 reloads the thread when sign-up returns 1. Request 4 below does
					// the same after a cancellation.
					startActivityForResult(intent, 3);
				}
				return true;
			}else if (url.startsWith("sz:activitycancel")) {
				String applyid = url.substring("sz:activitycancel".length() + 1);
				Intent intent = new Intent(DefaultPageActivity2.this,CancelSignupActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("applyid", applyid);
				startActivityForResult(intent, 4);
				return true;
			}else if(url.startsWith("sz:share+2")){
				if(message == null){
					ToastUtils.showToast(DefaultPageActivity2.this, "获取失败");
					return true;
				}
            	// Shares straight to ShareSDK's WechatMoments platform with the same title, link
            	// and 40-character text as showShare. The result arrives through onComplete or
            	// onError. removeAccount runs right after share when the platform reports a valid
            	// authorisation.
            	shareTitle = title;
            	shareUrl = "http://bbs.community.example/thread-" + tid+"-1-1.html";
				if(message.length()>40){
					shareText = message.substring(0, 40) + "..."+"原文地址:"+"http://bbs.community.example/thread-"+tid+"-1-1.html"+"\n分享来自同城社区";
				}else{
					shareText = message + "..."+"原文地址:"+"http://bbs.community.example/thread-"+tid+"-1-1.html"+"\n分享来自同城社区";
				}
				if (mmap.get("attachment") != null) {
					shareLogo = StringUtils.substringBefore(mmap.get("attachment").toString(), ",");
				}
				WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
				wechat_moment_sp.title = shareTitle;
				wechat_moment_sp.text = shareText;
				wechat_moment_sp.shareType = 4;
				wechat_moment_sp.imageUrl = shareLogo;
				wechat_moment_sp.url = shareUrl;
				Platform wechatMoments = ShareSDK.getPlatform(DefaultPageActivity2.this, WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(DefaultPageActivity2.this);
				wechatMoments.share(wechat_moment_sp);
				if(wechatMoments.isValid()){
					wechatMoments.removeAccount();
				}
				return  true;
            }else if(url.startsWith("sz:share+4")){
				showShare();
				return  true;
			}else if (url.startsWith("sz:linknews+")) {
				// Opens a linked thread, passing the text after the first "+" as its tid.
				// REORDER_TO_FRONT brings an existing instance of that activity forward instead of
				// starting another.
				String tid = StringUtils.substringAfter(url,"+");
				Intent intent = new Intent(DefaultPageActivity2.this,DefaultPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				return  true;
			}else if (url.startsWith("sz:taginfoo+")) {
				String tagid = StringUtils.substringAfter(url, "+");
				String tagname = "";
				String icon = "";
				// Looks up the tag in the list built by processData to get its name and icon. If
				// more than one entry has the id, the last one wins, and with no match both stay
				// empty strings.
				List<HashMap<String, Object>> listTag = (List<HashMap<String, Object>>) mmap.get("taginfo");

				for (HashMap<String, Object> bean : listTag) {
					if (bean.get("tid").toString().equals(tagid)) {

						tagname = bean.get("title").toString();
						icon = bean.get("icon").toString();
					}
				}
				Intent intent = new Intent(DefaultPageActivity2.this, RecommendDetailActivity.class);
				intent.putExtra("tagid", tagid);
				intent.putExtra("tagname", tagname);
				intent.putExtra("icon", icon);
				startActivity(intent);
				return true;
			}

			return false;
		}

	}
	// Clears any block on network images once the page has fully loaded.
	public class WebChromeClient extends android.webkit.WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress == 100){
				wv.getSettings().setBlockNetworkImage(false);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}
	// Share result callbacks from ShareSDK, used for the direct share above. A cancelled share
	// shows nothing.
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();

	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	}
	// Every finish, including the one in howtofinishact, plays the slide-back transition unless a
	// later overridePendingTransition call replaces it.
	@Override
	public void finish() {
	    super.finish();                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	    }


}
