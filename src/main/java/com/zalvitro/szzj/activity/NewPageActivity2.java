/*
 * Shows one news article from the forum API inside a pull-to-refresh WebView. The thread id from
 * the launching intent builds a request URL. loadData takes the JSON from the ACache disk cache
 * when there is no network, or fetches it over HTTP; the main-thread handler then passes it to
 * processData. processData flattens the first element of "datas" into a map, renders it through a
 * Chunk template read from news.html, and loads the HTML into the WebView. Links in the page use
 * an "sz:" scheme that MyWebViewClient intercepts for replies, likes, reports, follows, sharing,
 * picture viewing and navigation. Network callbacks report to the user by posting text to handler
 * with what=2, so the toast appears on the UI thread.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.BaseActivity;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.OrderStatusBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.bean.ZanCountsBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.mygallery.BasePagerAdapter.OnItemChangeListener;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.mygallery.UrlPagerAdapter;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout;
import com.zalvitro.szzj.pulltorefreshwebview.PullToRefreshLayout.OnRefreshListener;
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
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint checks are silenced for the anonymous Handler subclasses and for turning on JavaScript,
 * which the rendered template needs for calls such as changeFollow, changeSupNum and changeNum.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class NewPageActivity2 extends BaseActivity implements OnClickListener,
		OnRefreshListener, OnItemChangeListener, PlatformActionListener {
	// Filled when showMyDialog runs ViewUtils.inject(this, view) over the picture popup layout;
	// getPics reads it only after that.
	@ViewInject(R.id.gallery)
	private GalleryViewPager mViewPager;
	@ViewInject(R.id.iv_defaultpics_back)
	private ImageView iv_defaultpics_back;
	@ViewInject(R.id.rl)
	private RelativeLayout rl;
	// Set by the page-number dialog; on the offline cache path loadData copies num into page and
	// clears the flag.
	private boolean isTiaozhuan = false;
	// Holds every non-null field of the first "datas" record from the latest response. Share,
	// report, follow and gallery code read it later; it is empty until the first processData.
	private Map<String, Object> mmap = new HashMap<String, Object>();
	@ViewInject(R.id.title_image)
	private ImageView title_image;
	@ViewInject(R.id.rl_default_pop)
	private RelativeLayout rl_default_pop;
	private LinearLayout ll_default_seeall;
	private LinearLayout ll_default_seeowner;
	private LinearLayout ll_default_seelast;
	private String imageUrl;
	private String message;
	private String title;
	private String id;
	// The share defaults below are overwritten by the sz:share handlers with the article's title,
	// thread link, trimmed text and first attachment.
	private String shareTitle = "装随州之家APP立奖3元,推荐1个再奖2元";
	private String shareUrl = "http://app.forum.example/share/";
	private String shareText = "《随州之家APP》是一个吃喝玩乐、新闻报料、市民投诉、维权的本地生活APP";
	// Path under the external storage root where initImagePath writes the icon.
	private static final String LOGO = "/themes/logo.jpg";
	private String shareLogo = "http://app.forum.example/share/images/logo.png";
	private ImageView iv_defalt_seeall;
	private ImageView iv_defalt_seeowner;
	private ImageView iv_defalt_seelast;
	// One map per "datas" element holding only its "related" value; cleared and rebuilt whenever
	// processData refreshes.
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	// Parallel to list, but each map holds only the element's "posts" value.
	List<HashMap<String, Object>> poist = new ArrayList<HashMap<String, Object>>();
	// Scratch maps rebuilt for each element in the processData loop, then stored into poist and
	// list.
	HashMap<String, Object> PostsMap;
	HashMap<String, Object> TempMap;
	// Picture URLs for the gallery pager; getPics appends the comma-split attachment list to it.
	List<String> items = new ArrayList<String>();
	// Index into items of the picture currently shown, used by downLoadPics and the counter text.
	int position = 0;
	// Shared popup for either the report reasons or the picture gallery; getMessage and
	// showMyDialog reuse it only when its content view holds the child id they need.
	private PopupWindow pw;
	// Menu popup currently open (view mode, more menu or page list); each menu opening replaces it
	// with a new PopupWindow.
	private PopupWindow pop;
	List<HashMap<String, Object>> beans;
	List<HashMap<String, Object>> Postbeans;
	// 1-based page number; only responses fetched while it is 1 are written to the cache.
	private int page = 1;
	// Total taken from the response's "count"; the page-jump list shows ceil(count / 10) pages.
	private int count;
	@ViewInject(R.id.wv)
	private PullableWebView wv;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.iv_right_share_iv)
	private ImageView iv_right_share_iv;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	private String url;
	@ViewInject(R.id.iv_dp_shoucang)
	private ImageView iv_dp_shoucang;
	@ViewInject(R.id.iv_dp_share)
	private ImageView iv_dp_share;
	@ViewInject(R.id.tv_dp_xiegentie)
	private TextView tv_dp_xiegentie;
	private String finalHtml;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	// Intent extra; "1" makes leaving the screen open MainContentActivity instead of just
	// finishing.
	private String iscomewel;
	private SharedPreferences sp_owner;
	private SharedPreferences sp_pic;
	// View mode sent as addtype: "0" for all replies, "only_owner" or "last_post"; it starts from
	// the "owner" preference and defaults to "0".
	private String addtype;
	// Sent as imagenable; it starts from the "pic" preference and defaults to "1".
	private String imagenable;
	private Intent mIntent;
	// The article's "is_shut" value; "1" hides the reply box in judgeNetWork.
	private String mis_shut;
	// Login response JSON kept as a string; an empty value means the user is not logged in, and
	// getUid parses it for the uid.
	private String currentAccount;
	private ACache aCache;
	private BottomListDialog bottomListDialog;
	private SharedPreferences sp_currentAccount;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	private String picUrl;
	private EditText et;
	@ViewInject(R.id.gallery_download)
	private ImageView gallery_download;
	// 存放图片保存路径
	private static String IMAGEPATH;
	@ViewInject(R.id.tv_pics_allcounts)
	private TextView tv_pics_allcounts;
	@ViewInject(R.id.tv_pics_counts)
	private TextView tv_pics_counts;
	// Comma-joined pid, tid, fid, author, time, position and subject of the first record, handed
	// to the reply screen.
	private String info;
	private String pics;
	private String tid;
	private TextView seelast;
	private TextView seeall;
	private TextView seeowner;
	// Runs on the main thread. what=0 carries a downloaded file path, what=1 a Bundle with the
	// response body and refresh flag, and what=2 a text to toast.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String path = (String) msg.obj;
				// A null or empty path means the download failed or the server did not answer 200,
				// so nothing is scanned and no toast is shown.
				if (!TextUtils.isEmpty(path)) {
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(path);
					intent.setData(Uri.fromFile(f));
					sendBroadcast(intent);
					Toast.makeText(NewPageActivity2.this, "下载完成", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				Bundle bl = msg.getData();
				// The fallbacks apply only when a key is missing: an empty body, which processData
				// fails to parse, and a refresh.
				processData(bl.getString("result", ""),
						bl.getBoolean("isRefresh", true));
				break;
			case 2:
				ToastUtils.showToast(NewPageActivity2.this, (String) msg.obj);
				break;
			default:
				break;
			}

		};
	};
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};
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
	// Text typed into the page-number dialog; on the offline cache path it is parsed into page.
	private String num = null;
	private String jb_message;
	private LinearLayout jubao;
	private LinearLayout tiaozhuan;

	// The theme is applied before super.onCreate so that the window and inflated views pick it up.
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.DefaultPageTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_page);
		mIntent = getIntent();
		getLoad();
	}

	// When the activity is reused with a new intent, the stored intent is replaced and the new tid
	// is loaded from scratch.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIntent = intent;
		getLoad();
	}

	// View injection runs at once, while the rest is posted to run on a later pass of the main
	// looper. Inside the Runnable the preferences and currentAccount must be read before init,
	// which depends on all of them.
	private void getLoad() {
		ViewUtils.inject(this);
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				sp_owner = getSharedPreferences("owner", Context.MODE_PRIVATE);
				sp_pic = getSharedPreferences("pic", Context.MODE_PRIVATE);
				sp_currentAccount = getSharedPreferences("currentAccount",
						Context.MODE_PRIVATE);
				bottomListDialog = new BottomListDialog(NewPageActivity2.this);
				currentAccount = sp_currentAccount.getString("currentAccount",
						"");
				init();
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setBlockNetworkImage(false);
				// A bundled placeholder page stays visible until processData loads the rendered
				// article.
				wv.loadUrl("file:///android_asset/themes/guodu.html");
				judgeNetWork();
			}
		});
	}

	// Reads the view mode and image flag with their defaults and builds the first URL. The first
	// URL carries only tid whatever the login state; uid, addtype, imagenable and page are added
	// only when the user changes view mode or page.
	@SuppressWarnings("deprecation")
	private void init() {
		addtype = sp_owner.getString("owner", "");
		if (TextUtils.isEmpty(addtype)) {
			addtype = "0";
		}
		imagenable = sp_pic.getString("pic", "");
		if (TextUtils.isEmpty(imagenable)) {
			imagenable = "1";
		}
		iscomewel = mIntent.getStringExtra("iscomewel");
		tid = mIntent.getStringExtra("tid");
		if (!TextUtils.isEmpty(currentAccount)) {
			getUid(currentAccount);
			url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
					+ tid;

		} else {
			url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
					+ tid;
		}
		aCache = ACache.get(this);
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("新闻详情");
		right_menu.setVisibility(View.GONE);
		iv_right_share_iv.setVisibility(View.VISIBLE);
		iv_right_share_iv.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_dp_xiegentie.setOnClickListener(this);
		iv_dp_shoucang.setOnClickListener(this);
		iv_dp_share.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
		// The SDK must be initialised before MyWebViewClient asks ShareSDK for a platform.
		ShareSDK.initSDK(getApplicationContext());
	}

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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped, emptied and destroyed so its native resources are released with
		// the activity.
		wv.stopLoading();
		wv.removeAllViews();
		wv.destroy();
	}

	// Starts the load, then warns if offline. mis_shut is set by processData. On the network path
	// that runs later through handler, so this check sees the value from the cache path or from an
	// earlier load.
	private void judgeNetWork() {
		loadData(url, true);
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtils.showToast(this, "哎呀，你好像断网了咧？");
		}
		if (!TextUtils.isEmpty(mis_shut)) {
			if (mis_shut.equals("1")) {// 如果为1 这代表帖子已关闭，那么，我们就要隐藏论谈框
				tv_dp_xiegentie.setVisibility(View.GONE);
			}
		}
	}

	// The cached copy, keyed by the full URL, is used only when it is non-empty and there is no
	// connection. With a connection the server is always asked. Offline with no cache, nothing is
	// loaded.
	private void loadData(String url, final boolean isRefresh) {
		Log.i("url", url);
		String cache_data = aCache.getAsString(url);
		if (!TextUtils.isEmpty(cache_data)
				&& !CommonUtils.isNetWorkConnected(NewPageActivity2.this)) {

			if (isTiaozhuan) {
				page = Integer.parseInt(num);
				isTiaozhuan = false;
			}
			processData(cache_data, isRefresh);

		} else {
			if (CommonUtils.isNetWorkConnected(NewPageActivity2.this)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						HttpUtils httpUtils = new HttpUtils();
						// Turns off xUtils' own GET cache so each request reaches the server;
						// offline copies come from ACache instead.
						HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
						// 请求服务器
						httpUtils.send(HttpMethod.GET, url,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;
										System.out.println(result);
										String code = null;
										// Takes the text between the first ':' and the first ','.
										// For {"code":"200","datas":[...]} that is "\"200\"",
										// quotes included, which is why the comparison below keeps
										// the quotes. A body lacking either character leaves code
										// null.
										if (result.contains(":")
												&& result.contains(",")) {
											code = result
													.substring(
															result.indexOf(":") + 1,
															result.indexOf(","))
													.trim();
										}
										if ("\"200\"".equals(code)) {
											System.out.println("进来了1");
											aCache.getAsString(url);
											Bundle bl = new Bundle();
											bl.putString("result", result);
											bl.putBoolean("isRefresh",
													isRefresh);
											Message msg = new Message();
											msg.what = 1;
											msg.setData(bl);
											// Hands the body to handler (what=1), which calls
											// processData on the main thread where the WebView may
											// be touched.
											handler.sendMessage(msg);

											// 写入缓存
											if (page == 1) {
												aCache.put(url, result);
											}
										} else {
											// Steps page back by one when the server reports
											// anything other than 200.
											page--;
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

									}
								});
					}
				}).start();
			}
		}

	}

	/**
	 * 成功解析的数据
	 * 
	 * @param data
	 *            从网络或缓存得到的数据
	 * @param isRefresh
	 *            是否刷新视图
	 */
	private void processData(String data, boolean isRefresh) {
		// Any exception here, for example an empty "datas" array or a missing "adv" object, is
		// caught at the bottom and leaves the current page shown.
		try {

			JSONObject jsonobj = new JSONObject(data);
			JSONArray arr = jsonobj.getJSONArray("datas");
			count = jsonobj.optInt("count");
			// Only the first record's fields feed mmap and the template's top-level data; later
			// elements contribute just their related and posts values.
			JSONObject obj = arr.getJSONObject(0);
			Iterator<?> keys = obj.keys();
			Map<String, Object> map = new HashMap<String, Object>();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				Object ob = obj.get(key);
				if (ob != null) {
					map.put(key, ob);
				}
			}
			mmap = map;
			// Every call in this class passes true. With false, list, poist and the scalar fields
			// would keep their previous values.
			if (isRefresh) {
				list.clear();
				poist.clear();
				for (int i = 0; i < arr.length(); i++) {
					PostsMap = new HashMap<String, Object>();
					TempMap = new HashMap<String, Object>();
					JSONObject TemObj = arr.getJSONObject(i);
					Iterator<?> TempIt = TemObj.keys();
					while (TempIt.hasNext()) {
						String TempKey = TempIt.next().toString();
						Object TempOb = TemObj.get(TempKey);
						// Only the "related" and "posts" keys are kept from each element; other
						// keys are ignored here.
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

				String is_shut = (String) map.get("is_shut");
				mis_shut = is_shut;
				// Built from the map's string forms in a fixed order, for example
				// "101,34,2,name,time,1,subject". A missing key becomes the text "null" in its
				// slot.
				info = map.get("pid") + "," + map.get("tid") + ","
						+ map.get("fid") + "," + map.get("author") + ","
						+ map.get("time") + "," + map.get("position") + ","
						+ map.get("subject");

				title = (String) map.get("title");
				if (map.get("attachment") != null) {
					imageUrl = map.get("attachment").toString();
				}
				message = "内容来自《随州之家APP》随时关注身边事";
				id = (String) map.get("id");
			}
			// A value of "0" means there are no related articles. Otherwise the JSON array text is
			// parsed into plain maps and replaces the map's "related" entry, so the template
			// iterates over ordinary maps.
			String related = list.get(0).get("related").toString();
			if (!"0".equals(related)) {
				try {
					beans = new ArrayList<HashMap<String, Object>>();
					JSONArray jsonArray = new JSONArray(related);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> bean = new HashMap<String, Object>();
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
				map.put("related", beans);

			}

			// Same handling as related: "0" means no replies; otherwise each reply keeps pid,
			// message, username, support, uid and avatar_url. A reply missing one of these stops
			// the loop and keeps the replies built so far.
			String posts = poist.get(0).get("posts").toString();
			Log.i("posts", posts + "");
			if (!"0".equals(posts)) {
				try {
					Postbeans = new ArrayList<HashMap<String, Object>>();
					JSONArray jsonArray = new JSONArray(posts);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> bean = new HashMap<String, Object>();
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
			// A news.html under the app's files directory overrides the bundled asset, but that
			// override is checked only while external storage is mounted.
			InputStream stream = null;
			String query = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(getFilesDir()
						+ "/themes/" + "news.html");
				if (file.exists()) {
					stream = new FileInputStream(file);
					query = readTextFile(stream);
				} else {
					stream = this.getAssets().open("themes/" + "news.html");
					query = readTextFile(stream);
				}
			} else {
				stream = this.getAssets().open("themes/" + "news.html");
				query = readTextFile(stream);
			}
			wv.getSettings().setBlockNetworkImage(false);
			String html = query;
			finalHtml = parseHtml(map, html);
			// The rendered text has two marker tokens, which are replaced with the table row and
			// image markup the page layout expects.
			finalHtml = finalHtml.replaceAll("å∂ƒreplaceStart",
					"<tr><td colspan=\"3\" class=\"app_con\"><font color=blue></font><br><img width=\"295\"");
			finalHtml = finalHtml.replaceAll("å∂ƒreplaceEnd",
					"/></td></tr><br />");
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new MyWebViewClient());
			wv.getSettings().setBlockNetworkImage(false);
			// The assets themes folder is the base URL, so relative stylesheet, script and image
			// paths in the template resolve against the bundled files.
			wv.loadDataWithBaseURL("file:///android_asset/themes/", finalHtml,
					"text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取输入流中的文本
	 * 
	 * @param inputStream
	 * @return
	 */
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

	// Fills the Chunk template: "data" exposes the whole article map, and the four "adv" fields
	// are set as top-level tags. If "adv" is missing or not a JSONObject the exception is caught
	// and null is returned.
	private String parseHtml(Map<String, Object> map, String HtmlString) {
		String html = HtmlString;
		String s = null;
		try {
			Chunk chunk = new Chunk();
			chunk.append(html);
			chunk.set("data", map);
			chunk.set("title", ((JSONObject) map.get("adv")).get("title"));
			chunk.set("content", ((JSONObject) map.get("adv")).get("content"));
			chunk.set("url", ((JSONObject) map.get("adv")).get("url"));
			chunk.set("pic", ((JSONObject) map.get("adv")).get("pic"));
			s = chunk.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * 将json格式的字符串转换成Map对象<br/>
	 * <code>jsonString</code>格式必须为：<code>{"name":"admin","retries":"3fff"}<code>
	 * 
	 * @param jsonString
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> getMap(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			while (keyIter.hasNext()) {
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

	/**
	 * 将json格式的字符串转换成List<Map<String, Object>><br/>
	 * <code>jsonString</code>格式必须为：<code>[{"id":"1"},{"id":"2"}]<code>
	 * 
	 * @param jsonString
	 * @return
	 */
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
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// Only the first press of a held back key acts; repeats with a count above zero are ignored.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			howtofinishact();
		}
		return false;
	}

	/**
	 * 决定如何退出activity
	 */
	private void howtofinishact() {
		if (iscomewel != null) {
			if (iscomewel.equals("1")) {
				Intent intent = new Intent(this, MainContentActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	// Single click handler for the title bar, bottom bar and popup rows. Popup rows re-enter here
	// because each popup registers this activity as its listener.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 回复
		case R.id.tv_dp_xiegentie:
			Intent intent = new Intent(this, XieGentieActivity.class);
			intent.putExtra("info", info);
			intent.putExtra("type", "1");
			// Request code 2 lets onActivityResult drop the cached page once a reply is posted.
			startActivityForResult(intent, 2);
			break;
		// 分享
		case R.id.iv_dp_share:
			showShare();
			break;
		// 加入收藏
		case R.id.iv_dp_shoucang:

			boolean isLogin = isLogin(currentAccount);
			if (isLogin) {
				shoucang();
			} else {
				// 跳转到登录页
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
			}

			break;
		// 返回
		case R.id.left_menu:
			howtofinishact();
			break;

		// 头布局文字
		case R.id.title_text:
			// Rotates the title arrow and opens the view-mode popup. showMore displays it before
			// its rows are looked up, and the dismiss listener rotates the arrow back.
			Animation mrotate = AnimationUtils.loadAnimation(this,
					R.anim.title_rotating);
			title_image.startAnimation(mrotate);
			View view = LayoutInflater.from(this).inflate(
					R.layout.default_belowtitle, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(this, 80), true);
			title_text.setOnClickListener(this);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					Animation animation = AnimationUtils.loadAnimation(
							NewPageActivity2.this, R.anim.title_rotating_back);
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
			seeowner = (TextView) view.findViewById(R.id.tv_default_seeowner);
			seelast = (TextView) view.findViewById(R.id.tv_default_seelast);
			// The active mode's icon and label are highlighted in green (#11cd6e); the others use
			// a translucent black.
			if (addtype.equals("0")) {
				// 全部回复
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall_select);
				iv_defalt_seeowner
						.setImageResource(R.drawable.default_seeowner);
				iv_defalt_seelast.setImageResource(R.drawable.default_seelast);
				seeall.setTextColor(Color.parseColor("#11cd6e"));
				seeowner.setTextColor(Color.parseColor("#aa000000"));
				seelast.setTextColor(Color.parseColor("#aa000000"));
			} else if (addtype.equals("only_owner")) {
				// 只看楼主
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
				iv_defalt_seeowner
						.setImageResource(R.drawable.default_seeowner_select);
				iv_defalt_seelast.setImageResource(R.drawable.default_seelast);
				seeall.setTextColor(Color.parseColor("#aa000000"));
				seeowner.setTextColor(Color.parseColor("#11cd6e"));
				seelast.setTextColor(Color.parseColor("#aa000000"));

			} else if (addtype.equals("last_post")) {
				// 查看最后回复
				iv_defalt_seeall.setImageResource(R.drawable.default_seeall);
				iv_defalt_seeowner
						.setImageResource(R.drawable.default_seeowner);
				iv_defalt_seelast
						.setImageResource(R.drawable.default_seelast_select);
				seeall.setTextColor(Color.parseColor("#aa000000"));
				seeowner.setTextColor(Color.parseColor("#aa000000"));
				seelast.setTextColor(Color.parseColor("#11cd6e"));
			}

			ll_default_seeall.setOnClickListener(this);
			ll_default_seeowner.setOnClickListener(this);
			ll_default_seelast.setOnClickListener(this);
			break;
		case R.id.gallery_download:
			downLoadPics();
			break;
		// 举报
		case R.id.ll_defaultmore_jubao:
			// Reports the article itself using the first record's pid and fid. Mode 2 makes zan
			// toast the outcome, and ptid is fixed to "1".
			pop.dismiss();
			if (!TextUtils.isEmpty(currentAccount)) {
				
				getMessage(2, tid, mmap.get("pid").toString(),
						getUid(currentAccount), mmap.get("fid").toString(), "1");
			} else {
				// 跳转到登录页
				startActivityForResult(new Intent(this, LoginActivity.class), 5);
			}
			break;
		// 跳转
		case R.id.ll_defaultmore_tiaozhuan:
			// The menu popup is closed first and replaced with a page list at the bottom of the
			// screen.
			pop.dismiss();
			View tiaozhuan = LayoutInflater.from(this).inflate(
					R.layout.listview_tiaozhuan, null);
			pop = new PopupWindow(tiaozhuan, ViewGroup.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(this, 120), true);
			title_text.setOnClickListener(this);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {

					rl_default_pop.setVisibility(View.GONE);
				}
			});
			ListView lv = (ListView) tiaozhuan
					.findViewById(R.id.lv_default_tiaozhuan);
			// Ten replies fit on a page. For count 25 the loop runs while i < 3 and lists "第1页" to
			// "第3页". At ten or fewer only a toast appears and no list is shown.
			if (count <= 10) {
				ToastUtils.showToast(this, "当前只有一页，不能跳转！");
			} else {
				List<String> list = new ArrayList<>();
				for (int i = 0; i < Math.ceil((float) count / 10); i++) {
					list.add("第" + (i + 1) + "页");
				}
				lv.setAdapter(new ArrayAdapter<String>(this,
						R.layout.tiaozhuan_tv, R.id.tv_tiaozhuan, list));
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The list position is 0-based, so the first row asks for page 1. The uid
						// is added only for a logged-in user.
						page = position + 1;
						// 并重新赋值
						if (!TextUtils.isEmpty(currentAccount)) {
							String uid = getUid(currentAccount);
							url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
									+ tid
									+ "&imagenable="
									+ imagenable
									+ "&addtype="
									+ addtype + "&uid=" + uid + "&page=" + page;
						} else {
							url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
									+ tid
									+ "&imagenable="
									+ imagenable
									+ "&addtype="
									+ addtype + "&page=" + page;
						}
						loadData(url, true);
						pop.dismiss();
					}
				});
				tiaozhuan();
			}
			break;
		// 切换查看方式
		case R.id.ll_default_seeall:
		case R.id.ll_default_seeowner:
		case R.id.ll_default_seelast:
			// Switching mode rebuilds the URL without a page parameter and reloads it, which also
			// changes the cache key.
			if (v.getId() == R.id.ll_default_seeall) {
				addtype = "0";
			} else if (v.getId() == R.id.ll_default_seeowner) {
				addtype = "only_owner";
			} else if (v.getId() == R.id.ll_default_seelast) {
				addtype = "last_post";
			}
			if (!TextUtils.isEmpty(currentAccount)) {
				String uid = getUid(currentAccount);
				url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
						+ tid
						+ "&imagenable="
						+ imagenable
						+ "&addtype="
						+ addtype + "&uid=" + uid;
			} else {
				url = "http://bbs.forum.example/app//tagsapi/api.php?mod=portal&ac=article&tid="
						+ tid
						+ "&imagenable="
						+ imagenable
						+ "&addtype="
						+ addtype;
			}
			loadData(url, true);
			pop.dismiss();
			break;
		// The more menu offers report and page jump; both rows come back to this onClick.
		case R.id.title_right_word:
			View popView = LayoutInflater.from(this).inflate(
					R.layout.default_more, null);
			pop = new PopupWindow(popView, CommonUtils.dip2px(this, 120),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			title_text.setOnClickListener(this);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					rl_default_pop.setVisibility(View.GONE);
				}
			});
			jubao = (LinearLayout) popView.findViewById(R.id.ll_defaultmore_jubao);
			this.tiaozhuan = (LinearLayout) popView.findViewById(R.id.ll_defaultmore_tiaozhuan);
			jubao.setOnClickListener(this);
			this.tiaozhuan.setOnClickListener(this);
			showMore();
			break;
		// 分享
		case R.id.iv_right_share_iv:
			// Sharing waits for title, which processData sets once data has loaded.
			if (CommonUtils.isNetWorkConnected(this)) {
				if (title != null) {
					showShare();
				} else {
					Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				ToastUtils.showToast(this, "哎呀，你好像断网了咧？");
			}
			break;
		case R.id.iv_defaultpics_back:
			pw.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设为最佳答案
	 * 
	 * @param tid
	 * @param pid
	 */
	private void setBestAnswer(String tid, String pid) {
		String uid = getUid(currentAccount);
		String url = Constants.BEST_ANSWER + uid + "&pid=" + pid + "&&tid="
				+ tid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
				if (bean != null) {
					if (bean.message != null) {
						Message msg = handler.obtainMessage();
						msg.obj = bean.message;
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

	// Report-reason popup. pw is shared with the picture gallery, so the layout is inflated again
	// unless pw already holds tv1. Injecting over the new view rebinds tv1 to tv6 to its rows.
	private void getMessage(final int i, final String tid, final String pid,
			final String uid, final String fid, final String ptid) {

		if (pw == null
				|| pw.getContentView().findViewById(R.id.tv1) == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_jubao, null);
			ViewUtils.inject(this, view);
			// 获得屏幕宽度
			BaseTools.getWindowsWidth(this);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pw.showAtLocation(rl, Gravity.BOTTOM, 0, 0);
		// 设置弹框区域可获取焦点
		pw.setFocusable(true);
		// 弹框外可触摸
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// 弹框外触摸监听
		pw.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_OUTSIDE:
					pw.dismiss();
					break;
				}
				return false;
			}
		});
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of tv1 to tv5 sends its own trimmed label text as the report message; tv6
				// only closes the popup.
				jb_message = tv1.getText().toString().trim();
				String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
						+ ptid + "&tid=" + tid + "&message=" + jb_message;
				zan(uri, i, tid, pid);
				pw.dismiss();
				if (pop != null) {
					pop.dismiss();
				}
			}

		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jb_message = tv2.getText().toString().trim();
				String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
						+ ptid + "&tid=" + tid + "&message=" + jb_message;
				zan(uri, i, tid, pid);
				pw.dismiss();
				if (pop != null) {
					pop.dismiss();
				}
			}

		});
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jb_message = tv3.getText().toString().trim();
				String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
						+ ptid + "&tid=" + tid + "&message=" + jb_message;
				zan(uri, i, tid, pid);
				pw.dismiss();
				if (pop != null) {
					pop.dismiss();
				}
			}

		});
		tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jb_message = tv4.getText().toString().trim();
				String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
						+ ptid + "&tid=" + tid + "&message=" + jb_message;
				zan(uri, i, tid, pid);
				pw.dismiss();
				if (pop != null) {
					pop.dismiss();
				}
			}

		});
		tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jb_message = tv5.getText().toString().trim();
				String uri = Constants.REPORT + uid + "&fid=" + fid + "&ptid="
						+ ptid + "&tid=" + tid + "&message=" + jb_message;
				zan(uri, i, tid, pid);
				pw.dismiss();
				if (pop != null) {
					pop.dismiss();
				}
			}

		});

		tv6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}

		});

	}

	private boolean isLogin(String currentAccount) {
		return !TextUtils.isEmpty(currentAccount);
	}

	// Returns the uid only when the stored login JSON has code "200" and a userinfo with a uid;
	// otherwise it returns null.
	private String getUid(String currentAccount) {
		LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
		String uid = null;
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
	 * 评论框评论或热评点赞
	 * 
	 * @param uri
	 *            参数
	 * @param i
	 *            标记
	 * @param pid
	 *            热评id
	 */
	private void zan(final String uri, final int i, final String tid,
			final String pid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, uri,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								ZanBean bean = GsonUtils.json2Bean(result,
										ZanBean.class);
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
											Message msg = handler
													.obtainMessage();
											msg.obj = "举报成功";
											msg.what = 2;
											handler.sendMessage(msg);
										} else {
											Message msg = handler
													.obtainMessage();
											msg.obj = "举报失败";
											msg.what = 2;
											handler.sendMessage(msg);
										}
									}
									// Drops the cache entry for the page URL, not for the action
									// URI above.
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
							public void onFailure(HttpException error,
									String msg) {
								Message msgs = handler.obtainMessage();
								msgs.obj = "请求网络失败!";
								msgs.what = 2;
								handler.sendMessage(msgs);
							}
						});
			}
		}).start();

	}

	/**
	 * 热评关注
	 * 
	 * @param murl
	 */
	private void guanZhu(final String murl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, murl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								OrderStatusBean bean = GsonUtils.json2Bean(
										result, OrderStatusBean.class);
								if (bean.code.equals("200")) {
									Message msg = handler.obtainMessage();
									msg.obj = "关注成功";
									msg.what = 2;
									handler.sendMessage(msg);
									wv.loadUrl("javascript:changeFollow()");
									// 清空缓存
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
							public void onFailure(HttpException error,
									String msg) {

							}
						});
			}
		}).start();
	}

	/**
	 * 获取点赞数或推荐数并更新页面
	 * 
	 * @param pid
	 * 
	 * @param i
	 *            标记
	 */
	private void getcounts(final String tid, final String pid, final int i) {
		final String murl;
		String uri = null;
		if (i == 0) {
			uri = Constants.ZAN_COUNTS + pid;
		} else if (i == 1) {
			uri = Constants.RECOMMEND_COUNTS + tid + "&pid=" + pid;
		}
		murl = uri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpMethod.GET, murl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								ZanCountsBean bean = GsonUtils.json2Bean(
										result, ZanCountsBean.class);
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
							public void onFailure(HttpException error,
									String msg) {
							}
						});
			}
		}).start();

	}

	// Pull-to-refresh and load-more both reload the current URL as a full refresh.
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		loadData(url, true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadData(url, true);
	}

	// "ok" and "exist" each give their own toast; a non-200 code or a missing result says the save
	// failed. A 200 with any other result shows nothing.
	private void shoucang() {
		String uid = getUid(currentAccount);
		String url = Constants.DP_SHOUCANG + uid + "&tid=" + tid;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
				// 请求服务器
				httpUtils.send(HttpMethod.GET, url,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String reust = responseInfo.result;
								ZanBean bean = GsonUtils.json2Bean(reust,
										ZanBean.class);
								if (bean.code.equals("200")
										&& bean.result != null) {
									if (bean.result.equals("ok")) {
										Message msg = handler
												.obtainMessage();
										msg.obj = "收藏成功";
										msg.what = 2;
										handler.sendMessage(msg);
									} else if (bean.result.equals("exist")) {
										Message msg = handler
												.obtainMessage();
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
							public void onFailure(HttpException error,
									String msg) {

							}
						});
			}
		}).start();
	}

	/**
	 * 分享到第三方
	 */
	private void showShare() {
		if (message == null) {
			ToastUtils.showToast(this, "获取失败");
		} else {
			Intent intent = new Intent(this, ShareDialogActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", "http://bbs.forum.example/thread-" + tid
					+ "-1-1.html");
			if (message.length() > 40) {
				String text = new StringBuilder(message.substring(0, 40))
						.append("...").append("原文地址:")
						.append("http://bbs.forum.example/thread-").append(tid)
						.append("-1-1.html").append("\n分享来自随州之家")
						.toString();
				intent.putExtra("text", text);
			} else {
				String text = new StringBuilder(message).append("...")
						.append("原文地址:").append("http://bbs.forum.example/thread-")
						.append(tid).append("-1-1.html").append("\n分享来自随州之家")
						.toString();
				intent.putExtra("text", text);
			}
			if (mmap.get("attachment") != null) {
				intent.putExtra("logo", StringUtils.substringBefore(
						mmap.get("attachment").toString(), ","));
			} else {
				intent.putExtra("logo", shareLogo);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_enter, 0);
		}
	}

	/**
	 * 将icon拷贝到本地，分享的时候需要用到
	 */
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

	// A posted reply (code 2) only drops the cache, so the change appears on the next load.
	// Joining or cancelling an activity (3 and 4) drops it and reloads at once. A successful login
	// (5) stores the returned account.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 评论
		case 2:
			if (resultCode == 1) {

				aCache.remove(url);
			}
			break;
		// 申请参加活动
		case 3:
			if (resultCode == 1) {

				aCache.remove(url);
				loadData(url, true);
			}
			break;

		// 取消活动
		case 4:
			if (resultCode == 1) {

				aCache.remove(url);
				loadData(url, true);
			}
			break;
		// 登录
		case 5:
			if (resultCode == RESULT_OK) {
				currentAccount = data.getStringExtra("currentAccount");

			}
			break;
		default:
			break;
		}
	}

	// Intercepts "sz:" links by prefix and returns true for each one it handles. Any other URL
	// returns false, so the WebView loads it normally.
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isLogin;
			// 点击回复楼主
			if (url.startsWith("sz:reply")) {
				Intent intent = new Intent(NewPageActivity2.this,
						XieGentieActivity.class);
				intent.putExtra("info",
						url.substring(url.indexOf("sz:reply+") + 9));
				intent.putExtra("type", "2");
				startActivityForResult(intent, 2);
			}
			// 点击热评中的评论或者赞
			else if (url.startsWith("sz:hotreply")
					|| url.startsWith("sz:recommend")
					|| url.startsWith("sz:report")) {
				isLogin = NewPageActivity2.this.isLogin(currentAccount);
				if (isLogin) {
					String uid = getUid(currentAccount);
					// 点击热评
					if (url.startsWith("sz:hotreply")) {
						// "sz:hotreply+" is 12 characters. For "sz:hotreply+12,345,x" this gives
						// tid 12, pid 345 and the do value x.
						String s = url
								.substring(url.indexOf("sz:hotreply+") + 12);
						String[] strs = s.split(",");
						String tid = strs[0];
						String pid = strs[1];
						final String uri = Constants.ZAN + tid + "&uid=" + uid
								+ "&pid=" + pid + "&do=" + strs[2];
						NewPageActivity2.this.zan(uri, 0, tid, pid);
					}
					// 点击推荐
					else if (url.startsWith("sz:recommend")) {
						// "sz:recommend" is 12 characters and 13 skips one separator. The rest
						// splits into tid and the do value, and pid stays empty.
						String s = url
								.substring(url.indexOf("sz:recommend") + 13);
						String[] strs = s.split(",");
						String tid = strs[0];
						final String pid = "";
						final String uri = Constants.RECOMMEND + strs[0]
								+ "&uid=" + uid + "&do=" + strs[1];
						NewPageActivity2.this.zan(uri, 1, tid, pid);
					}
					// 点击举报
					else if (url.startsWith("sz:report")) {
						// "sz:report" is 9 characters and 10 skips one separator; the parts are
						// fid, pid and ptid in that order.
						String s = url.substring(url.indexOf("sz:report") + 10);
						String[] strs = s.split(",");
						String fid = strs[0];
						String pid = strs[1];
						String ptid = strs[2];
						// The report uses this screen's tid, not one taken from the link.
						NewPageActivity2.this.getMessage(2, NewPageActivity2.this.tid, pid, uid,
								fid, ptid);
					}

				} else {
					// 跳转到登录页
					startActivityForResult(new Intent(NewPageActivity2.this,
							LoginActivity.class), 5);
				}
			}
			// 查看用户信息
			else if (url.startsWith("sz:userdetail")) {
				// "sz:userdetail" is 13 characters; the text from index 14 on is the uid.
				String uid = url.substring(14);
				Intent intent = new Intent(NewPageActivity2.this,
						UserInfoActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			// 关注
			else if (url.startsWith("sz:followauthor")) {
				isLogin = NewPageActivity2.this.isLogin(currentAccount);
				if (isLogin) {
					String uid = getUid(currentAccount);
					String fuid = url.substring(16);
					String uri = Constants.FRIEND_HOT_FOLLOW + uid + "&fuid="
							+ fuid;
					// No follow request is sent when the author uid in mmap equals the logged-in
					// uid.
					if (!(mmap.get("uid").equals(uid))) {
						guanZhu(uri);
					}
				} else {
					// 跳转到登录页
					startActivityForResult(new Intent(NewPageActivity2.this,
							LoginActivity.class), 5);
				}
			}
			// 浏览公告中的图片
			else if (url.startsWith("sz:showimage")) {
				// The first 19 characters are dropped, and the rest must equal one of the
				// attachment URLs for getPics to open the gallery at that picture.
				picUrl = url.substring(19);
				showMyDialog();
			}
			// 设置最佳答案
			else if (url.startsWith("sz:setbest")) {
				// "sz:setbest" is 10 characters; the rest splits into tid and pid.
				String[] strs = url.substring(11).split(",");
				final String tid = strs[0];
				String pid = strs[1];
				NewPageActivity2.this.setBestAnswer(tid, pid);
			}
			// 申请参加活动
			else if (url.startsWith("sz:activitysignup")) {
				isLogin = NewPageActivity2.this.isLogin(currentAccount);
				if (isLogin) {
					Intent intent = new Intent(NewPageActivity2.this,
							JoinActivity.class);
					intent.putExtra("tid", tid);
					intent.putExtra("uid", getUid(currentAccount));
					startActivityForResult(intent, 3);
				} else {
					// 跳转到登录页
					startActivityForResult(new Intent(NewPageActivity2.this,
							LoginActivity.class), 5);
				}

			}
			// 取消参加活动
			else if (url.startsWith("sz:activitycancel")) {
				// "sz:activitycancel" is 17 characters; the text from index 18 on is the apply id.
				String applyid = url.substring(18);
				Intent intent = new Intent(NewPageActivity2.this,
						CancelSignupActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("applyid", applyid);
				startActivityForResult(intent, 4);
			}
			// 微信好友分享
			else if (url.startsWith("sz:share+1")) {
				// Builds the same title, link and trimmed text as showShare, and also keeps them
				// in the share fields. The Wechat, WechatMoments and QZone branches differ only in
				// their ShareParams and platform.
				shareTitle = title;
				shareUrl = "http://bbs.forum.example/thread-" + tid + "-1-1.html";
				if (message.length() > 40) {
					String text = new StringBuilder(message.substring(0, 40))
							.append("...").append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				} else {
					String text = new StringBuilder(message).append("...")
							.append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				}
				if (mmap.get("attachment") != null) {
					shareLogo = StringUtils.substringBefore(
							mmap.get("attachment").toString(), ",");
				}
				Log.i("mmap", shareLogo);
				/** 分享微信好友 **/
				Wechat.ShareParams wechat_sp = new Wechat.ShareParams();
				wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
				wechat_sp.setTitle(shareTitle); // 标题
				wechat_sp.setText(shareText); // 内容
				wechat_sp.setUrl(shareUrl); // 网址
				wechat_sp.setImageUrl(shareLogo);
				Platform wechat = ShareSDK.getPlatform(getApplicationContext(),
						Wechat.NAME);
				wechat.setPlatformActionListener(NewPageActivity2.this); // 设置分享事件回调
				wechat.share(wechat_sp);
				// If the platform holds a valid authorization after the share call, it is removed.
				if (wechat.isValid()) {
					wechat.removeAccount();
				}

			}
			// 微信朋友圈分享
			else if (url.startsWith("sz:share+2")) {
				shareTitle = title;
				shareUrl = "http://bbs.forum.example/thread-" + tid + "-1-1.html";
				if (message.length() > 40) {
					String text = new StringBuilder(message.substring(0, 40))
							.append("...").append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				} else {
					String text = new StringBuilder(message).append("...")
							.append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				}
				if (mmap.get("attachment") != null) {
					shareLogo = StringUtils.substringBefore(
							mmap.get("attachment").toString(), ",");
				}
				/** 分享微信朋友圈 **/
				WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
				wechat_moment_sp.title = shareTitle;
				/** 内容描述 **/
				wechat_moment_sp.text = shareText;
				wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
				wechat_moment_sp.imageUrl = shareLogo; /** 展示图片 **/
				wechat_moment_sp.url = shareUrl;
				Platform wechatMoments = ShareSDK.getPlatform(
						NewPageActivity2.this, WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(NewPageActivity2.this); // 设置分享事件回调
				wechatMoments.share(wechat_moment_sp);
				if (wechatMoments.isValid()) {
					wechatMoments.removeAccount();
				}
			}
			// QQ空间
			else if (url.startsWith("sz:share+3")) {
				shareTitle = title;
				shareUrl = "http://bbs.forum.example/thread-" + tid + "-1-1.html";
				if (message.length() > 40) {
					String text = new StringBuilder(message.substring(0, 40))
							.append("...").append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				} else {
					String text = new StringBuilder(message).append("...")
							.append("原文地址:")
							.append("http://bbs.forum.example/thread-")
							.append(tid).append("-1-1.html")
							.append("\n分享来自随州之家").toString();
					shareText = text;
				}
				if (mmap.get("attachment") != null) {
					shareLogo = StringUtils.substringBefore(
							mmap.get("attachment").toString(), ",");
				}
				QZone.ShareParams qZone_sp = new QZone.ShareParams();
				qZone_sp.setTitle(shareTitle); // 标题
				qZone_sp.setTitleUrl(shareUrl); // 标题的超链接
				qZone_sp.setText(shareText);
				qZone_sp.setImageUrl(shareLogo);
				qZone_sp.setSite("随州之家");
				qZone_sp.setSiteUrl("qzone_siteUrl");
				Platform qzone = ShareSDK
						.getPlatform(NewPageActivity2.this, QZone.NAME);
				qzone.setPlatformActionListener(NewPageActivity2.this); // 设置分享事件回调
				qzone.share(qZone_sp);
				if (qzone.isValid()) {
					qzone.removeAccount();
				}
			}
			// 更多分享
			else if (url.startsWith("sz:share+4")) {
				showShare();
			}
			// 跳转到默认视图
			else if (url.startsWith("sz:thread+" + id)) {
				Intent intent = new Intent(NewPageActivity2.this,
						DefaultPageActivity.class);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			// 相关推荐页跳转
			else if (url.startsWith("sz:relate+")) {
				// Everything after the first '+' is the related article's tid; REORDER_TO_FRONT
				// brings an existing NewPageActivity to the front instead of stacking a new one.
				String tid = StringUtils.substringAfter(url, "+");
				Intent intent = new Intent(NewPageActivity2.this,
						NewPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("tid", tid);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			// 广告跳转
			else if (url.startsWith("sz:adAction+")) {
				// Everything after the first '+' is handed to WebViewActivity as the ad's URL.
				String urls = StringUtils.substringAfter(url, "+");
				Intent i = new Intent(NewPageActivity2.this,
						WebViewActivity.class);
				i.putExtra("url", urls);
				startActivity(i);
			} else {
				return false;
			}
			return true;
		}
	}

	// 菜单
	private void showMore() {
		pop.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
		pop.showAsDropDown(title_right_word, 0,
				CommonUtils.dip2px(this, 14));
		pop.setAnimationStyle(R.style.popwin_anim_style);
		pop.setFocusable(true);

		pop.setOutsideTouchable(true);

		pop.update();
		rl_default_pop.setVisibility(View.VISIBLE);
	}

	/**
	 * 跳转到
	 */
	private void tiaozhuan() {
		pop.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
		pop.showAtLocation(wv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		pop.setFocusable(true);

		pop.setOutsideTouchable(true);
		// 刷新状态
		pop.update();
		rl_default_pop.setVisibility(View.VISIBLE);
	}

	// 展示图片
	private void showMyDialog() {
		if (pw == null
				|| pw.getContentView().findViewById(R.id.gallery) == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_defaultpage_pics, null);
			ViewUtils.inject(this, view);
			// 獲得屏幕寬度
			BaseTools.getWindowsWidth(this);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

		}
		pw.showAtLocation(back, Gravity.CENTER, 0, 0);
		// 设置弹框区域可获取焦点
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		getPics();
	}

	// Splits the comma-separated attachment string into items and opens the pager at picUrl. If no
	// item matches, position keeps its previous value. The counter shows, for example, "2 " and "/
	// 5" for the second of five pictures.
	private void getPics() {
		String pics = (String) mmap.get("attachment");
		if (!TextUtils.isEmpty(pics)) {
			String[] strs = pics.split(",");
			Collections.addAll(items, strs);
			UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(pagerAdapter);
			for (int i = 0; i < items.size(); i++) {
				if (picUrl.equals(items.get(i))) {
					position = i;
					mViewPager.setCurrentItem(position);
					break;
				}
			}
			tv_pics_allcounts.setText(position + 1 + " ");
			tv_pics_counts.setText("/ " + items.size());
			iv_defaultpics_back.setOnClickListener(this);
			gallery_download.setOnClickListener(this);
			pagerAdapter.setOnItemChangeListener(this);
		}
	}

	// Downloads items[position] on a worker thread into DCIM/mypics_data, named after the URL's
	// last path segment. The path goes to handler what=0; it stays null when the status is not 200
	// or an exception occurs. mkdir creates only the last folder level.
	private void downLoadPics() {

		new Thread() {
			String path;
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet(items.get(position));
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream inputStream = entity.getContent();
						String fileName = items.get(position).substring(
								items.get(position).lastIndexOf("/") + 1);
						String pics_data_path = Environment
								.getExternalStorageDirectory()
								+ "/DCIM/mypics_data/";
						File dirFile = new File(pics_data_path);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						path = pics_data_path+fileName;
						File myCaptureFile = new File(pics_data_path, fileName);
						FileOutputStream outputStream = new FileOutputStream(
								myCaptureFile);
						byte[] bytes = new byte[1024];
						int len = -1;
						while ((len = inputStream.read(bytes)) != -1) {
							outputStream.write(bytes, 0, len);
						}
						inputStream.close();
						outputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					path = null;
				}
				Message msg = Message.obtain();
				msg.obj = path;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
		// Asks the media scanner to index the picture folder; this call runs right after the
		// thread starts.
		MediaScannerConnection.scanFile(this, new String[] { Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
				.getPath() + "/mypics_data" }, null, null);
	}

	// Called by the pager adapter on each swipe so that downLoadPics uses the visible picture.
	@Override
	public void onItemChange(int currentPosition) {
		position = currentPosition;
		tv_pics_allcounts.setText(currentPosition + 1 + " ");
		tv_pics_counts.setText("/ " + items.size());
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
	}

	// The failure toast goes through handler with what=2, so it is shown on the main thread.
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = handler.obtainMessage();
		msg.obj = "分享失败";
		msg.what = 2;
		handler.sendMessage(msg);

	}

	// Every exit from this screen uses the left-to-right slide.
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	// Asks for a numeric page and loads the current URL with "&page=" added. isTiaozhuan makes the
	// offline cache path copy that number into page.
	private void alertDialog() {

		AlertDialog.Builder bulider = new AlertDialog.Builder(this);
		bulider.setTitle("请输入您要跳转到的页面:");
		et = new EditText(this);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		bulider.setView(et);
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
}
