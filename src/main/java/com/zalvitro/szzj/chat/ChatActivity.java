/*
 * One-to-one chat screen built on the chat SDK's conversation with the peer named in the userId
 * extra. loadMessages rebuilds the whole list from that conversation on every resume, after each
 * send, and when a new message from that peer arrives. The event listener is registered only
 * between onResume and onPause. Outgoing text carries the nickname extra as a message attribute.
 */
package com.zalvitro.szzj.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.utils.spHelper;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.ChatAdapter;
import com.zalvitro.szzj.bean.ChatBean;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信单聊界面：extras "userId"（对方，"-1"为系统消息，"0"为在线客服）和 "nickname"（自己的昵称，随消息发出）
 */
public class ChatActivity extends EaseBaseActivity implements View.OnClickListener {
	private PullToRefreshListView prlv;
	private EditText et_chat;
	private ChatBean chatBean = new ChatBean();
	private List<ChatBean.Datas> list = new ArrayList<ChatBean.Datas>();// 要显示的数据集合
	private ChatAdapter mAdapter;
	private String userId;
	private String nickname;
	private EMConversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		userId = getIntent().getStringExtra("userId");
		nickname = getIntent().getStringExtra("nickname");
		// Fetched once and reused by every loadMessages call.
		conversation = EMChatManager.getInstance().getConversation(userId);
		setView();
		// The adapter shares the list field, so loadMessages only has to refill that list and
		// notify. The signed-in chat user's name is passed along as well.
		mAdapter = new ChatAdapter(this, list, EMChatManager.getInstance().getCurrentUser());
		prlv.getRefreshableView().setAdapter(mAdapter);
	}

	/**
	 * 设置Title和输入栏
	 */
	private void setView() {
		ImageView back = (ImageView) findViewById(R.id.left_menu);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		prlv = (PullToRefreshListView) findViewById(R.id.prlv);
		et_chat = (EditText) findViewById(R.id.et_chat);
		back.setImageResource(R.drawable.setting_back);
		findViewById(R.id.title_logo).setVisibility(View.GONE);
		findViewById(R.id.right_menu).setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getPeerName(userId));
		// Both pull directions are off, and the whole conversation is shown at once.
		prlv.setPullRefreshEnabled(false);
		prlv.setPullLoadEnabled(false);
		back.setOnClickListener(this);
		findViewById(R.id.tv_chat_send).setOnClickListener(this);
	}

	/**
	 * 对方的名字：系统消息、在线客服，或本地保存的昵称
	 */
	private String getPeerName(String uid) {
		if ("-1".equals(uid)) {
			return "系统消息";
		} else if ("0".equals(uid)) {
			return "在线客服";
		}
		String name = spHelper.getUserInfor(this, uid);
		return TextUtils.isEmpty(name) ? uid : name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so a paused screen does not reload. The reload
		// below picks up messages that came in while the screen was paused.
		EMChatManager.getInstance().registerEventListener(mEMEventListener);
		loadMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
	}

	/**
	 * 显示会话中的全部消息，并标为已读
	 */
	private void loadMessages() {
		// Marks everything read first, so once this screen shows, the conversation's unread count,
		// which ChatMainActivity displays, is zero.
		conversation.markAllMessagesAsRead();
		list.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Datas is an inner class of ChatBean, so each row is created through the chatBean
			// instance.
			ChatBean.Datas data = chatBean.new Datas();
			data.authorid = message.getFrom();
			data.message = message.getText();
			// Message time is in milliseconds; dividing by 1000 gives seconds as text, e.g.
			// 1234567 becomes "1234".
			data.dateline = String.valueOf(message.getMsgTime() / 1000);
			list.add(data);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row, which is the newest message.
		prlv.getRefreshableView().setSelection(list.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu://返回
			finish();
			break;
		case R.id.tv_chat_send://发送信息
			// Trimmed first, so text made only of spaces counts as empty and is not sent.
			String mess = et_chat.getText().toString().trim();
			if (TextUtils.isEmpty(mess)) {
				ToastUtils.showToast(this, "( ｡･-･｡｀) 发送内容不能为空!");
				return;
			}
			EMMessage message = EMMessage.createTxtSendMessage(mess, userId);
			// The sender's own nickname travels with the message as an attribute.
			message.setAttribute("nickname", nickname);
			EMChatManager.getInstance().sendMessage(message);
			et_chat.setText("");
			// Rebuilds the list from the conversation after the send.
			loadMessages();
			break;
		}
	}

	/**
	 * 对方发来新消息时刷新
	 */
	private EMEventListener mEMEventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Only new-message events whose sender is this screen's peer trigger a reload.
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
					&& userId.equals(((EMMessage) event.getData()).getFrom())) {
				// Listener callbacks may come off the main thread, and the reload touches the list
				// and the adapter, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadMessages();
					}
				});
			}
		}
	};
}
