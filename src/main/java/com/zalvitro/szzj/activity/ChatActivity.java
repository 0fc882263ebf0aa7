/*
 * Shows a private-message conversation with one other user and lets the current user send messages
 * and block or unblock that user. Startup reads the partner from the intent, fetches the first
 * page of messages and the block status, and wires the pull-to-refresh list to an adapter backed
 * by the shared list. Every network reply is parsed into that list by processData, which also
 * records the plid and pmid values that later sends and refreshes send back. Sending posts the
 * text and then calls refresh to fetch new messages. A "SIXIN" broadcast triggers the same
 * refresh.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.ChatAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChatBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshBase;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 私信的聊天界面
 */
public class ChatActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.prlv)
	private PullToRefreshListView prlv;
	@ViewInject(R.id.et_chat)
	private EditText et_chat;
	@ViewInject(R.id.tv_chat_send)
	private TextView tv_chat_send;
	/**
	 * Backs the adapter directly, so processData changes it in place and then notifies the
	 * adapter; getPlid reads the plid of the item at index 0.
	 */
	private List<ChatBean.Datas> list = new ArrayList<ChatBean.Datas>();// 要显示的数据集合
	private ChatAdapter mAdapter;
	private String url ;
	private ChatReceiver receiver;
	/**
	 * Set from the block-status reply and flipped after each block or unblock call; onClick uses
	 * it to choose between the cancel and set endpoints.
	 */
	private boolean isblack;
	/**
	 * Page of history to request; a pull-down raises it by one, and loadData lowers it again when
	 * the reply code is not "200".
	 */
	private int page = 1 ;
	/**
	 * Taken from the first item of the most recent batch that processData parsed, and sent back by
	 * refresh.
	 */
	private String pmid ;
	
	private String uid;
	private String sid;
	private String touid;
	private String musername;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * getintent starts the first request before mAdapter exists, so processData, which calls
	 * mAdapter, relies on that reply being handled after this method has finished. The receiver
	 * registered here is unregistered in onDestroy.
	 */
	private void init() {
		getintent();
		getStatus();
		setView();
		setPullLoad();
		receiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter("SIXIN");
		registerReceiver(receiver, filter);
		mAdapter = new ChatAdapter(this, list,uid);
		prlv.getRefreshableView().setAdapter(mAdapter);
		
	}

	/**
	 * 获取传递过来的值
	 */
	private void getintent() {
		AppApplication.getApp();
		uid = getIntent().getStringExtra("uid");
        touid = getIntent().getStringExtra("touid"); 
        sid = getIntent().getStringExtra("sid");
		musername = getIntent().getStringExtra("musername");
		username = getIntent().getStringExtra("username");
		// The uid, sid and musername extras read above are replaced by the application-wide
		// values, so only touid and username come from the intent.
		uid = AppApplication.uid;
		sid = AppApplication.sid;
		musername = AppApplication.username;
		// Base conversation URL, kept in the field so that pull-down paging can add "&page=N" to
		// it.
		url = Constants.SIXIN+uid+"&touid="+touid+"&sid="+sid;
		
		loadData(url);
	}

	/**
	 * 设置上拉下拉刷新
	 */
	private void setPullLoad() {
		// Only pull-down is active here, and it loads older history rather than newer messages.
		prlv.setPullLoadEnabled(false);
		prlv.setHasMoreData(false);
		prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// From page 1 this requests url + "&page=2"; if the reply code is not "200",
				// loadData sets page back to 1.
				page ++ ;
				String uri = url +"&page="+page;
				loadData(uri);
				String date = CommonUtils.getStringDate();
				prlv.setLastUpdatedLabel(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	/**
	 * 设置Title
	 */
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(username);
		back.setOnClickListener(this);
		tv_chat_send.setOnClickListener(this);
		right_menu.setOnClickListener(this);
	}

	/**
	 * 加载聊天内容
	 */
	private void loadData(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The status is cut from the raw text between the first colon and the first comma,
				// so this works only when "code" is the first key and its value is a quoted
				// string; a reply with no comma after the colon is taken as a failure.
				int comma = result.indexOf(",");
				// Example: for {"code":"200",... the colon is at index 7 and the comma at index
				// 13, so substring(8, 13) yields "200" with its quotes, which is the form compared
				// below.
				String str = comma <= result.indexOf(":") ? "" : result.substring(
						result.indexOf(":") + 1, comma)
						.trim();
				if (str.equals("\"200\"")) {
					processData(result,true);
				} else {
					// Rolling the page back means the next pull asks for the same page again.
					page -- ;
					prlv.onPullDownRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 解析聊天内容数据
	 */
	private void processData(String result,boolean isLoad) {
		ChatBean chatBean = GsonUtils.json2Bean(result, ChatBean.class);
		List<ChatBean.Datas> mlist ;//用来更新
		if (chatBean.code.equals("200")&&chatBean.datas!=null) {
		    // The pmid comes from the first element of the new batch, and refresh sends it back to
		    // the server.
		    pmid = chatBean.datas.get(0).pmid;
		    if(isLoad){
		    	// Reversing, appending and reversing again puts the batch at the front in reversed
		    	// order: list [a,b,c] with batch [d,e] becomes [e,d,a,b,c].
		    	Collections.reverse(list);
		    	list.addAll(chatBean.datas);
		    	Collections.reverse(list);
		    }else{
		    	// New messages from refresh are reversed and then appended at the end: batch [x,y]
		    	// is added as y,x after the existing items.
		    	mlist = chatBean.datas;
		    	Collections.reverse(mlist);//对新添加的数据进行反转
		    	list.addAll(mlist);//将反转后的数据追加到原有数据的尾部
		    }
		}
		mAdapter.notifyDataSetChanged();
		// Re-enables the send button that sendMessage disabled, then scrolls to the last row.
		tv_chat_send.setEnabled(true);
		prlv.getRefreshableView().setSelection(list.size() - 1);
		
		prlv.onPullDownRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu://返回
			finish();
			break;
		case R.id.right_menu://添加黑名单
			String url ;
			// The current block state decides the request: a blocked partner is unblocked, and
			// otherwise the partner is blocked.
			if (isblack) {
				url = Constants.CANCEL_BLACK + uid + "&sid=" + sid + "&touid=" + touid;
			}else{
				url = Constants.SET_BLACK + uid + "&sid=" + sid + "&touid=" + touid;
			}
			setOrCancelBlack(url);
			break;
		case R.id.tv_chat_send://发送信息
			String mess = et_chat.getText().toString().trim();
			// Text that is empty after trimming only shows a toast, and no request is sent.
			if (TextUtils.isEmpty(mess)) {
				ToastUtils.showToast(this, "( ｡･-･｡｀) 发送内容不能为空!");
				return;
			}
			sendMessage(mess);
			break;
		}
	}
	
	/**
	 * 发送聊天信息
	 */
	private void sendMessage(String mess) {
		// Sending stays disabled until the send and the refresh that follows it have finished.
		tv_chat_send.setEnabled(false);
		String url = Constants.SEND_SIXIN + uid +"&touid="+ touid +"&sid="+sid;
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", musername);
		params.addBodyParameter("mess", mess);
		// The plid is sent only when at least one message is loaded.
		if (getPlid()!=null) {
			params.addBodyParameter("plid", getPlid());
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
		
				int comma = result.indexOf(",");
				String code = comma <= result.indexOf(":") ? "" : result.substring(result.indexOf(":") + 1,comma)
						.trim();
				// On "200" the new messages are fetched by refresh, and the send button is
				// re-enabled once processData handles that reply. For any other code the button is
				// re-enabled here and the server's "message" field is shown.
				if (code.equals("\"200\"")) {
					refresh();
				}else{
					tv_chat_send.setEnabled(true);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.get("message").toString();
						ToastUtils.showToast(ChatActivity.this, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				tv_chat_send.setEnabled(true);
				
			}
		});
	}
	
	/**
	 * 获得plid的值 
	 */
	private String getPlid(){
		if (list!=null&&list.size()>0) {
			return list.get(0).plid;
		}
		return null;
	}

	/**
	 *	刷新聊天界面的内容
	 */
	private void refresh() {
		// The URL carries the plid of the first listed message and the pmid of the last parsed
		// batch.
		String url = Constants.REFRESH_SIXIN + uid + "&touid="+touid+"&plid="+getPlid() + "&&pmid="+pmid+"&sid=" +sid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						int comma = result.indexOf(",");
						String str = comma <= result.indexOf(":") ? "" : result.substring(
								result.indexOf(":") + 1, comma)
								.trim();
						if (str.equals("\"200\"")) {
							// The input box is cleared only once the refreshed messages have
							// arrived.
							et_chat.setText("");
							processData(result,false);
						} else {
							tv_chat_send.setEnabled(true);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						tv_chat_send.setEnabled(true);

					}
				});
	}
	
	/**
	 * 获取当前用户是否为黑名单
	 */
	private void getStatus(){
		String url = Constants.HEIMINGDAN_STATUS + uid +"&sid=" + sid +"&touid="+touid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				String status = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.get("code").toString();
					// The status is passed to the handler only for code "200", so the icon changes
					// on the UI thread.
					if (code.equals("200")) {
						status = jsonObject.get("status").toString();
						Message msg = Message.obtain();
						msg.obj = status;
						handler.sendMessage(msg);
					}
					isblack = status.equals("1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * 接收从handler的值
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String status = (String) msg.obj;
			isblack = status.equals("1");
			if (isblack) {
				right_menu.setImageResource(R.drawable.isblack);
			} else {
				right_menu.setImageResource(R.drawable.notblack);
			}
		}
	};
	
	
	/**
	 * 设置和取消黑名单
	 */
	private void setOrCancelBlack(String url){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The reply body is not read; any successful HTTP response swaps the icon, shows
				// the toast and flips isblack.
				if (isblack) {
					right_menu.setImageResource(R.drawable.notblack);
					ToastUtils.showToast(ChatActivity.this, "成功取消黑名单!");
				} else {
					right_menu.setImageResource(R.drawable.isblack);
					ToastUtils.showToast(ChatActivity.this, "成功添加黑名单！");
				}
				isblack = !isblack;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 *广播接收者
	 */
	private class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the "SIXIN" action fetches new messages into the open
			// conversation.
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
