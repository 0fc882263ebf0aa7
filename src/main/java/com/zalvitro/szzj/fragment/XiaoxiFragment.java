package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zalvitro.szzj.activity.GentieActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.chat.ChatActivity;
import com.zalvitro.szzj.chat.ChatMainActivity;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.EMutils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.view.CircleImageView;

import widget.slidemenu.SlidingMenu;

/**
 * 
 * @ClassName: XiaoxiFragment
 * @Description: (消息页面)
 * 
 */
public class XiaoxiFragment extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private SlidingMenu slidingMenu;
	private ACache acache;
	private View view;
	private SharedPreferences sp;
	private AppApplication app;

	@ViewInject(R.id.left_menu)
	private ImageView left_menu;
	@ViewInject(R.id.right_menu)
	private CircleImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.rl_xiaoxi_mynews)
	private RelativeLayout rl_xiaoxi_mynews;
	@ViewInject(R.id.rl_xiaoxi_huitie)
	private RelativeLayout rl_xiaoxi_huitie;
	@ViewInject(R.id.rl_xiaoxi_systemnotify)
	private RelativeLayout rl_xiaoxi_systemnotify;
	@ViewInject(R.id.rl_xiaoxi_online)
	private RelativeLayout rl_xiaoxi_online;
	@ViewInject(R.id.tv_xiaoxi_mynews_time)
	private TextView tv_xiaoxi_mynews_time;
	@ViewInject(R.id.tv_xiaoxi_systemnotify_counts)
	private TextView tv_xiaoxi_systemnotify_counts;
	@ViewInject(R.id.tv_xiaoxi_online_counts)
	private TextView tv_xiaoxi_online_counts;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_xiaoxi, null);
		ViewUtils.inject(this, view);
		mContext = getActivity();
		app = AppApplication.getApp();
		init();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		String currentAccount = sp.getString("currentAccount", "");
		slidingMenu = MainContentActivity.staticmainCActivity
				.getResidesliderMenu();
		RightmenuFg.staticrightmenuFg.setRight();
		RightmenuFg.staticrightmenuFg.setBroadCast();
		HeadIconUtils.getHeadIcon(this.context, right_menu, currentAccount);
	}

	private void init() {
		acache = ACache.get(context);
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		setView();
		//为在线客服(0)和系统消息(-1)会话设置显示名称
		spHelper.setUserInfor(context, "0","在线客服");
		spHelper.setUserInfor(context, "-1", "系统消息");
	}

	private void setView() {
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("消息");
		View headView = View.inflate(context, R.layout.activity_head, null);
		ViewUtils.inject(this, headView);
		left_menu.setOnClickListener(this);
		right_menu.setOnClickListener(this);
		rl_xiaoxi_mynews.setOnClickListener(this);
		rl_xiaoxi_huitie.setOnClickListener(this);
		rl_xiaoxi_systemnotify.setOnClickListener(this);
		rl_xiaoxi_online.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showMenu();
			}
			break;
		case R.id.right_menu:// 进入个人界面
			if (slidingMenu.isSecondaryMenuShowing()) {
				slidingMenu.showContent();
			} else {
				slidingMenu.showSecondaryMenu();
			}
			break;
		// 消息列表
		case R.id.rl_xiaoxi_mynews:
			GoChat(ChatMainActivity.class, "");
			break;
		case R.id.rl_xiaoxi_huitie:
			Intent huitie = new Intent(mContext, GentieActivity.class);
			huitie.putExtra("uid",
					AppApplication.uid);
			huitie.putExtra("type", "huitie");
			startActivity(huitie);
			break;

		// 系统消息
		case R.id.rl_xiaoxi_systemnotify:
			GoChat(ChatActivity.class, "-1");
			break;

		// 在线客服
		case R.id.rl_xiaoxi_online:
			GoChat(ChatActivity.class, "0");
			break;

		default:
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setUnreadMsgCount(tv_xiaoxi_mynews_time, "");
		setUnreadMsgCount(tv_xiaoxi_systemnotify_counts, "-1");
		setUnreadMsgCount(tv_xiaoxi_online_counts, "0");
	}

	//为了区分不同的聊天线路加了uid
	@SuppressWarnings("rawtypes")
	private void GoChat(final Class mActivityClass, final String uid) {
		final String currentAccount = sp.getString("currentAccount", "");
		if (TextUtils.isEmpty(currentAccount)) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			//判断环信登录没有登陆
			if (EMChat.getInstance().isLoggedIn()) {
				Intent intent = new Intent(context, mActivityClass);
				intent.putExtra("userId", uid);
				intent.putExtra("nickname", AppApplication.username);
				startActivity(intent);
				
			} else {// 手动登录环信
				SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
				String userinfo = sp.getString("userinfo", "");
				LoginBean bean = getUserDate(userinfo);
				if (bean != null) {
					Toast.makeText(context, "请稍等，正在进入消息列表~", Toast.LENGTH_SHORT).show();
					// 特定账号映射为系统消息(-1)和在线客服(0)
					String needuid = bean.userinfo.uid;
					if (bean.userinfo.uid.equals("115")) {
						needuid = "-1";
					} else if (bean.userinfo.uid.equals("1")) {
						needuid = "0";
					}
					EMChatManager.getInstance().login(needuid, "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {
						// 登陆成功，进入聊天界面
						@Override
						public void onSuccess() {
							Intent intent = new Intent(context, mActivityClass);
							intent.putExtra("userId", uid);
							intent.putExtra("nickname", AppApplication.username);
							startActivity(intent);
						}
						@Override
						public void onProgress(int progress, String status) {
						}
						@Override
						public void onError(int code, String error) {
						}
					});
				}
			}
		}
	}

	/**
	 * 获得bean
	 * 
	 * @return
	 */
	private LoginBean getUserDate(String data) {
		LoginBean bean = null;
		if (!TextUtils.isEmpty(data)) {
			String[] datas = data.split("___");
			for (int i = 0; i < datas.length; i++) {
				bean = GsonUtils.json2Bean(datas[i], LoginBean.class);
			}
			return bean;
		} else {
			return bean;
		}
	}

	/**
	 * 获取未读消息数
	 */
	private synchronized void setUnreadMsgCount(TextView tv_time, String uid) {
		int Counts;
		// 获取未读消息数
		if (!TextUtils.isEmpty(uid)) {
			EMConversation conversation = EMChatManager.getInstance().getConversation(uid);
			Counts = conversation.getUnreadMsgCount();
			System.out.println(" conversation.getUnreadMsgCounCountsCountsCounts:"
					+ Counts);
		} else {// 全部未读
			//总未读数减去系统消息和在线客服的未读数
			Counts =EMutils.getAllUnreadMsgCountTotal()
					- EMChatManager.getInstance().getConversation("-1").getUnreadMsgCount()
					- EMChatManager.getInstance().getConversation("0").getUnreadMsgCount();
			System.out.println("ALLCountsCountsCounts:" + Counts);
		}
		if (Counts == 0) {
			tv_time.setVisibility(View.GONE);
			System.out.println("uiduiduiduid:"+uid);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(Counts + "");
		}
	}

	@Override
	public void ReceiveMsg(String msgfrom, String nickname) {
		setUnreadMsgCount(tv_xiaoxi_mynews_time, "");
		System.out.println("xiaoxi ReceiveMsgReceiveMsgReceiveMsgmsgFrom:"+msgfrom);
		switch (msgfrom) {
		case "0":
			setUnreadMsgCount(tv_xiaoxi_online_counts, msgfrom);
			break;
		case "-1":
			setUnreadMsgCount(tv_xiaoxi_systemnotify_counts, msgfrom);
			break;
		default:
			break;
		}
	}

}
