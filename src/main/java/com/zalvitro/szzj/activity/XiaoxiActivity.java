package com.zalvitro.szzj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.utils.spHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.BaseActivity;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.chat.ChatMainActivity;
import com.zalvitro.szzj.utils.EMutils;
import com.zalvitro.szzj.utils.GsonUtils;

public class XiaoxiActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.tv_xiaoxi_mynews_time)
	private TextView tv_xiaoxi_mynews_time;
	@ViewInject(R.id.rl_xiaoxi_mynews)
	private RelativeLayout rl_xiaoxi_mynews;
	@ViewInject(R.id.rl_xiaoxi_huitie)
	private RelativeLayout rl_xiaoxi_huitie;
	@ViewInject(R.id.rl_xiaoxi_systemnotify)
	private RelativeLayout rl_xiaoxi_systemnotify;
	@ViewInject(R.id.rl_xiaoxi_online)
	private RelativeLayout rl_xiaoxi_online;
	@ViewInject(R.id.tv_xiaoxi_systemnotify_counts)
	private TextView tv_xiaoxi_systemnotify_counts;
	@ViewInject(R.id.tv_xiaoxi_online_counts)
	private TextView tv_xiaoxi_online_counts;
	private String uid;
	private String sid;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xiaoxi);
		ViewUtils.inject(this);
		uid = getIntent().getStringExtra("uid");
		sid = getIntent().getStringExtra("sid");
		username = getIntent().getStringExtra("username");
		setView();
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("消息");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.GONE);
		back.setOnClickListener(this);
		rl_xiaoxi_mynews.setOnClickListener(this);
		rl_xiaoxi_huitie.setOnClickListener(this);
		rl_xiaoxi_systemnotify.setOnClickListener(this);
		rl_xiaoxi_online.setOnClickListener(this);
		spHelper.setUserInfor(this, "0", "在线客服");
		spHelper.setUserInfor(this, "-1", "系统消息");
	}

	protected void onResume() {
		super.onResume();
		setUnreadMsgCount(tv_xiaoxi_mynews_time, "");
		setUnreadMsgCount(tv_xiaoxi_systemnotify_counts, "-1");
		setUnreadMsgCount(tv_xiaoxi_online_counts, "0");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.rl_xiaoxi_mynews:
			GoChat(ChatMainActivity.class, "");
			break;
		case R.id.rl_xiaoxi_huitie:
			Intent huitie = new Intent(this, GentieActivity.class);
			huitie.putExtra("uid", uid);
			huitie.putExtra("type", "huitie");
			startActivity(huitie);
			break;
		case R.id.rl_xiaoxi_systemnotify:
			GoChat(com.zalvitro.szzj.chat.ChatActivity.class, "-1");
			break;
		case R.id.rl_xiaoxi_online:
			GoChat(com.zalvitro.szzj.chat.ChatActivity.class, "0");
			break;
		default:
			break;
		}
	}

	/**
	 * 去消息界面并登录环信：
	 * 
	 * */

	private void GoChat(final Class mActivityClass,
			final String uid) {
		if (EMChat.getInstance().isLoggedIn()) {
			Intent intent = new Intent(XiaoxiActivity.this, mActivityClass);
			intent.putExtra("userId", uid);
			intent.putExtra("nickname",
					getSharedPreferences("login", MODE_PRIVATE).getString("nickname", ""));
			startActivity(intent);
		} else {
			SharedPreferences sp = getSharedPreferences("login",
					Context.MODE_PRIVATE);
			String userinfo = sp.getString("userinfo", "");
			final LoginBean bean = getUserDate(userinfo);
			if (bean != null) {
				Toast.makeText(this, "请稍等，正在进入消息列表~", Toast.LENGTH_SHORT).show();
				String needuid = bean.userinfo.uid;
				if (bean.userinfo.uid.equals("115")) {
					needuid = "-1";
				} else if (bean.userinfo.uid.equals("1")) {
					needuid = "0";
				}
				EMChatManager.getInstance().login(needuid, "YOUR_CHAT_PASSWORD",
						new EMCallBack() {

							@Override
							public void onSuccess() {
								Intent intent = new Intent(XiaoxiActivity.this,
										mActivityClass);
								intent.putExtra("userId", uid);
								intent.putExtra("nickname", getSharedPreferences("login", MODE_PRIVATE)
										.getString("nickname", ""));
								startActivity(intent);
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String error) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												getApplicationContext(), "登录失败",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			}
		}
	}

	/*
	 * 本地获取用户登录信息：
	 */
	private LoginBean getUserDate(String userInfo) {
		LoginBean loginBean = null;
		if (!TextUtils.isEmpty(userInfo)) {
			String userinfo = userInfo;
			String[] datas = userinfo.split("___");
			for (int i = 0; i < datas.length; i++) {
				loginBean = GsonUtils.json2Bean(datas[i], LoginBean.class);
			}
			return loginBean;
		} else {
			return loginBean;
		}
	}

	/*
	 * 
	 * 获取未读消息数：
	 */
	private synchronized void setUnreadMsgCount(TextView textview, String uid) {
		// 获取未读消息数
		int Counts = 0;
		if (!TextUtils.isEmpty(uid)) {
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(uid);
			Counts = conversation.getUnreadMsgCount();
			System.out.println(" conversation.getUnreadMsgCounCountsCountsCounts:"
					+ Counts);
		} else {
			Counts = EMutils.getAllUnreadMsgCountTotal()
					- EMChatManager.getInstance().getConversation("-1")
							.getUnreadMsgCount()
					- EMChatManager.getInstance().getConversation("0")
							.getUnreadMsgCount();
			System.out.println("ALLCountsCountsCounts:" + Counts);
		}

		if (Counts == 0) {
			textview.setVisibility(View.GONE);
			System.out.println("uiduiduiduid:" + uid);
		} else {
			textview.setVisibility(View.VISIBLE);
			textview.setText(Counts + "");
		}
	}

	@Override
	protected void ReceiveMsg(String msgfrom, String nickname) {
		setUnreadMsgCount(tv_xiaoxi_mynews_time, "");
		switch (msgfrom) {
		case "0":
			setUnreadMsgCount(tv_xiaoxi_online_counts, msgfrom);
			break;
		case "-1":
			setUnreadMsgCount(tv_xiaoxi_systemnotify_counts, msgfrom);
			break;
		}
	}
}
