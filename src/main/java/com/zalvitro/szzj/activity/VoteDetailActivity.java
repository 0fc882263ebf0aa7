/*
 * Shows a forum board's detail page: a header with icon, description, follower and post counts and
 * a follow toggle, above a paged list of threads. Requests are started on background threads
 * through HttpUtils callbacks, which hand results to the Handler by message code: 1 for a list
 * page, 2 to stop the refresh spinners, 3 for header JSON, and 4 or 5 for the follow label. Each
 * load fetches the user's favourites first when an account is stored, filling idList and
 * favidList, and then the header, while the list page is requested at the same time. The page
 * counter and the notFoucus flag are shared by these callbacks and the click handlers.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.VoteDetailListAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.VoteAllOrderBean;
import com.zalvitro.szzj.bean.VoteDetailBean;
import com.zalvitro.szzj.bean.VoteDetailHeadBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 话题详情：头部信息、帖子列表、关注/取消关注
 */
public class VoteDetailActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
    private ImageLoader imageLoader = ImageLoader.getInstance();
    @ViewInject(R.id.left_menu)
	private ImageView back;
    @ViewInject(R.id.title_text)
	private TextView title_text;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    @ViewInject(R.id.title_right_word)
    private TextView title_right_word;
    @ViewInject(R.id.ll_vote_detail_search_ll)
    private LinearLayout ll_vote_detail_search_ll;
    @ViewInject(R.id.lv_item_news)
    private  PullToRefreshListView lv_item_news;
    private ACache aCache;
    //头部控件
    private TextView tv_head_title;
    /**
     * These header fields, and tv_head_title, live in the header layout inflated in initView, so
     * they stay null until initView has injected them.
     */
    @ViewInject(R.id.tv_head_favtimes)
    public TextView tv_head_favtimes;
    @ViewInject(R.id.tv_head_threads)
    private TextView tv_head_threads;
    @ViewInject(R.id.tv_head_status)
    private TextView tv_head_status;
    @ViewInject(R.id.tv_head_description)
    private TextView tv_head_description;
    @ViewInject(R.id.iv_head_votedetail_icon)
    private CircleImageView iv_head_votedetail_icon;
    //数据模型
    private List<VoteDetailBean.Datas> list;
    //适配器
    private VoteDetailListAdapter listAdapter;
    /**
     * 1-based list page; it is raised before a load-more request and lowered again when that
     * request fails or returns no data, so the next scroll asks for the same page again.
     */
    private int page = 1;
    private String fid;//点进去传过来的数据
    String listUrl;//列表链接
    String headUrl;//顶部链接
    /**
     * Ids of the boards the user follows, rebuilt by each getAllOrder call; it stays null when no
     * account is stored, which processHeadData treats as not followed.
     */
    private List<String> idList;
    private SharedPreferences sp_currentAccount;
    private String currentAccount;
    /**
     * Favourite entries carrying the favid needed to unfollow; entries are only ever added here.
     */
    private List<VoteAllOrderBean.Data> favidList;
    private DisplayImageOptions options;
    @ViewInject(R.id.iv_votedetail_xietiezi)
    private View iv_votedetail_xietiezi;
    /**
     * Created while the activity is constructed on the main thread, so every message below is
     * handled there and may touch views.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
			case 1:
				//数据加载回来
				Bundle bl = msg.getData();
				// A missing flag defaults to true, which replaces the list instead of appending.
				processListData(bl.getString("result",""), bl.getBoolean("isRefresh", true));
				break;
			case 2:
				lv_item_news.onPullDownRefreshComplete();
				lv_item_news.onPullUpRefreshComplete();
				break;

			case 3:
				//头数据
				Bundle b3 = msg.getData();
				// Reads the idList field as it is when the message is handled, so the header sees
				// the favourites gathered by the getAllOrder call that fetched it.
				processHeadData(b3.getString("result",""), idList);
				break;
            case 4:
                tv_head_status.setText("取消关注");
                break;
            case 5:
                tv_head_status.setText("关注");
                break;
			default:
				break;
			}
    		
    	};
    };
    /**
     * True means the board is not followed, so a tap on tv_head_status follows it; false means the
     * tap unfollows.
     */
    private boolean notFoucus = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detail);
        // Must run before any @ViewInject field is used, or those fields are null.
        ViewUtils.inject(this);
        ll_vote_detail_search_ll.setVisibility(View.GONE);
        aCache = ACache.get(this);
        options = Options.getListOptions();
        sp_currentAccount = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
        list = new ArrayList<VoteDetailBean.Datas>();
        favidList = new ArrayList<VoteAllOrderBean.Data>();
        // initData starts loading before initView adds the header, but replies arrive as handler
        // messages, which the main thread cannot handle until onCreate has returned, so the header
        // fields are injected by then.
        initData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	private void initData() {
		// The board id passed in by the caller; it is appended to both URLs as it is.
		fid = getIntent().getStringExtra("fid");
		listUrl = "http://bbs.forum.example/app/tagsapi/api.php?mod=thread&ac=threadlist&pagesize=10&fid=" + fid;
		headUrl = "http://bbs.forum.example/app/info/forum.php?fid=" + fid;
		setPullLoad(headUrl,listUrl);
		// currentAccount holds the stored login JSON; an empty string means no one is signed in,
		// so favourites are skipped and a follow tap opens the login screen.
		currentAccount = sp_currentAccount.getString("currentAccount","");
		listAdapter = new VoteDetailListAdapter(this, list);
        lv_item_news.getRefreshableView().setAdapter(listAdapter);
        lv_item_news.getRefreshableView().setOnItemClickListener(this);
        judgeNetWork(headUrl,listUrl);
        System.out.println("VoteDetailActivity");
	}
	private void setPullLoad(final String headUrl, final String listUrl) {
		// Pulling up is off; scrolling to the bottom triggers onPullUpToRefresh instead.
		lv_item_news.setPullLoadEnabled(false);
		lv_item_news.setScrollLoadEnabled(true);
		lv_item_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// A pull-down goes back to page 1 and requests the list URL without a page
            	// parameter.
            	page = 1;
            	loadData(headUrl,listUrl, true);
            	String date = CommonUtils.getStringDate();
            	lv_item_news.setLastUpdatedLabel(date);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// After the first page, page becomes 2 and the request URL ends with "&page=2";
            	// isRefresh false makes the result append.
            	page++;
            	loadData(headUrl,listUrl+"&page="+page, false);

            }
        });
		
	}
	/**
	 * 判断网络是否可用
	 */
	private void judgeNetWork(String headUrl, String listUrl) {
		if (CommonUtils.isNetWorkConnected(this)) {
			loadData(headUrl, listUrl,true);
		}else {
			ToastUtils.showToast(this, "网络不可用，请检查网络");
		}
	}
	/**
	 * Starts the favourites-then-header chain and, on its own thread, the list request; both
	 * report back only through the handler.
	 */
	private void loadData(final String headUrl, final String listUrl, final boolean isRefresh) {
		//访问网络部分
		getAllOrder(headUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				aCache.getAsString(listUrl);
				if(!TextUtils.isEmpty(listUrl)){
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, listUrl,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									try {
										JSONObject jsonObject = new JSONObject(result);
										String code = jsonObject.optString("code", "");
										// Only a "200" code is treated as a page of data; anything
										// else is read as the end of the list.
										if (code.equals("200")) {
											Bundle bl = new Bundle();
											bl.putString("result", result);
											bl.putBoolean("isRefresh", isRefresh);
											Message msg = new Message();
											msg.what = 1;
											msg.setData(bl);
											handler.sendMessage(msg);
											// Only the first page is cached, keyed by the list
											// URL; page is read when the reply arrives.
											if(page == 1){//只缓存第一页
												aCache.put(listUrl, result);
											}
										}else {
											// Undoes the increment from onPullUpToRefresh so the
											// same page can be requested again.
											page--;
											Toast.makeText(VoteDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
											handler.sendEmptyMessage(2);
										}
									} catch (Exception e) {
										e.printStackTrace();
										page--;
										Toast.makeText(VoteDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
										handler.sendEmptyMessage(2);
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									// Only a load-more raised page, so only then is it stepped
									// back.
									if (!isRefresh) {
										page--;
									}
									Toast.makeText(VoteDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
									handler.sendEmptyMessage(2);
								}
							});
				}else {
					// With no URL nothing is requested; the spinners are just stopped.
					handler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	}
	/**
	 * Parses the header JSON with Gson and fills the header only when its code is "200"; the
	 * follow label comes from whether the board's fid appears in idList.
	 */
	private void processHeadData(String data, List<String> idList) {
		VoteDetailHeadBean headBean = GsonUtils.json2Bean(data, VoteDetailHeadBean.class);
		if (headBean.code.equals("200")) {
            System.out.println("processHeadData");
			imageLoader.displayImage(headBean.appicon, iv_head_votedetail_icon, AppApplication.mOptions);
			tv_head_description.setText(headBean.description);
			// With idList ["12","40"] and fid "40", notFoucus becomes false and the label reads
			// "取消关注"; with no match the flag and label are left as they were.
			if(idList != null){
				for (int i = 0; i < idList.size(); i++) {
					if (idList.get(i).equals(headBean.fid)) {
						notFoucus = false;
						tv_head_status.setText("取消关注");
					}
				}
			}else {
				notFoucus = true;
				tv_head_status.setText("关注");
			}
			tv_head_favtimes.setText("关注"+headBean.favtimes);
			tv_head_threads.setText("帖子"+headBean.threads);
		}
	}

	/**
	 * A refresh replaces the list and a load-more appends; an empty page or a non-200 code leaves
	 * the list as it is, but the spinners are stopped in every case.
	 */
	private void processListData(String data, boolean isRefresh) {
		VoteDetailBean dataBean = GsonUtils.json2Bean(data, VoteDetailBean.class);
		if (dataBean.code.equals("200")) {
			if (dataBean.datas != null && dataBean.datas.size() > 0) {
				if (isRefresh) {
					list.clear();
					list.addAll(dataBean.datas);
				}else {
					list.addAll(dataBean.datas);
				}
			}
		}
		listAdapter.notifyDataSetChanged();
		lv_item_news.onPullDownRefreshComplete();
		lv_item_news.onPullUpRefreshComplete();
	}
	
	private void initView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getIntent().getStringExtra("title"));
		right_menu.setVisibility(View.GONE);
		iv_votedetail_xietiezi.setVisibility(View.VISIBLE);
		// The header is only added when none exists, so a second call does not stack another
		// header above the list.
		if (lv_item_news.getRefreshableView().getHeaderViewsCount()<1) {
			View head = View.inflate(this, R.layout.head_votedetail, null);
			// Binds the header's @ViewInject fields to views inside the inflated layout.
			ViewUtils.inject(this, head);
			lv_item_news.getRefreshableView().addHeaderView(head);
		}
		
		back.setOnClickListener(this);
		tv_head_status.setOnClickListener(this);
		iv_votedetail_xietiezi.setOnClickListener(this);
	}
	@Override
    public void onClick(View v) {
        switch(v.getId()){
		case R.id.left_menu:
			finish();
			break;
		case R.id.iv_votedetail_xietiezi://写帖子
			// Request code 2 is matched in onActivityResult to reload the list once a post has
			// been written.
			Intent intent = new Intent(this, XieGentieActivity.class);
			intent.putExtra("type", "3");
			intent.putExtra("fid", fid);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_head_status:
			clickFoucus();
			break;
		default:
			break;
		}
    }
	/**
	 * When signed in, the favourites are fetched first and the header request is made inside their
	 * success callback, so processHeadData sees the new idList; when not signed in, the header is
	 * fetched directly and idList keeps its earlier value.
	 */
	private void getAllOrder(final String headUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(currentAccount)){
					// A new list each run, so ids from an earlier run are not kept.
					idList = new ArrayList<String>();
					String all_order = "http://bbs.forum.example/app/info/forumfavorite.php?uid=" + getUid();
					// Turns off the HttpUtils GET cache so the favourites reflect the latest
					// follow or unfollow.
					HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, all_order,
							new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// Reads the code from the raw text between the first colon and the
							// first comma before parsing: for {"code":"200","data":[…]} the
							// substring is "200" with its quotes, which is why the quoted form is
							// compared.
							int first = result.indexOf(":");
							int second = result.indexOf(",");
							String code = second > first ? result.substring(first + 1, second).trim() : "";
							if (code.equals("\"200\"")) {
								VoteAllOrderBean bean = GsonUtils.json2Bean(result, VoteAllOrderBean.class);
								if (bean.code.equals("200")) {
									if (bean.data != null && bean.data.size()>0) {
										for (int i = 0; i < bean.data.size(); i++) {
											idList.add(bean.data.get(i).id);
											favidList.addAll(bean.data);
										}
									}
								}
							}
							//话题详情头部
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.send(HttpRequest.HttpMethod.GET, headUrl,
									new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;
											aCache.put(headUrl, result);
											Bundle b3 = new Bundle();
											b3.putString("result", result);
											Message msg = new Message();
											msg.what = 3;
											msg.setData(b3);
											handler.sendMessage(msg);
										}
										@Override
										public void onFailure(HttpException error,String msg) {
										}
									});
						}
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
				}else {
					//话题详情头部
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, headUrl,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									Bundle b3 = new Bundle();
									b3.putString("result", result);
									Message msg = new Message();
									msg.what = 3;
									msg.setData(b3);
									handler.sendMessage(msg);
								}
								@Override
								public void onFailure(HttpException error,String msg) {

								}
							});
				}
			}

		}).start();
	}
    //点击关注事件
    private void clickFoucus() {
		// The choice between following and unfollowing is made from notFoucus at the moment the
		// thread runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(currentAccount)) {
					if (notFoucus) {//点击关注
						// On success the flag flips, message 4 updates the label, and the
						// favourites are reloaded so the new entry's favid is ready for a later
						// unfollow.
						String orderUrl = "http://bbs.forum.example/app/info/addfavorite.php?uid=" + getUid() +"&fid="+ fid;
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.GET, orderUrl,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										notFoucus = false;
										handler.sendEmptyMessage(4);
										getAllOrder(headUrl);// 取消关注要用到新的favid
									}
									@Override
									public void onFailure(HttpException error, String msg) {
										
									}
								});
					}else if(!notFoucus){//取消关注
						// Unfollowing needs the favid rather than the fid, so each favourite whose
						// id matches fid sends its own delete request.
						for (int i = 0; i < favidList.size(); i++) {
							if (fid.equals(favidList.get(i).id)) {
								String delOrder = "http://bbs.forum.example/app/info/delfavorite.php?uid=" +getUid() +"&favid="+favidList.get(i).favid;
								HttpUtils httpUtils = new HttpUtils();
								httpUtils.send(HttpRequest.HttpMethod.GET, delOrder,
										new RequestCallBack<String>() {
											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												notFoucus = true;
												handler.sendEmptyMessage(5);
											}
											@Override
											public void onFailure(HttpException error, String msg) {

											}
										});
							}
						}
					}
				}else {
					// Without a stored account, the login screen is opened instead.
					startActivity(new Intent(VoteDetailActivity.this,LoginActivity.class));
				}
			}
		}).start();
	}
    
    /**
     * Parses the stored login JSON; the uid is returned only when the code is "200" and a uid is
     * present, otherwise null.
     */
    private String getUid(){
    	String uid = null;
    	LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
		if(bean.code.equals("200")){
			if (bean.userinfo.uid!=null) {
				uid = bean.userinfo.uid;
			}
		}
    	return uid;
    	
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so list items are shifted by one: position 3 opens
		// list.get(2).
		if (position != 0) {
		String tid = list.get(position-1).tid;
		Intent intent = new Intent(VoteDetailActivity.this,DefaultPageActivity.class);
		intent.putExtra("tid",tid);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	/** 返回键：移除待处理的数据消息后关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Drops queued list and header messages so they are not applied while the page closes;
			// messages 2, 4 and 5 are not removed.
			handler.removeMessages(1);
			handler.removeMessages(3);
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the posting screen clears the cached first page and reloads the list
		// from page 1.
		if (requestCode == 2 && resultCode == 1) {
			aCache.remove(listUrl);
			page = 1;
			loadData(headUrl, listUrl,true);
		}
	}

}
