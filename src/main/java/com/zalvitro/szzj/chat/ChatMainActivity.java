/*
 * Conversation list screen. refresh collects the chat SDK's conversations that have a last
 * message, leaves out the peers "-1" and "0", and sorts them newest first into a list the adapter
 * shares. It runs on every resume and on every SDK event while the screen is in front. Tapping a
 * row opens ChatActivity with that peer and passes on this screen's nickname extra.
 */
package com.zalvitro.szzj.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.utils.spHelper;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 环信会话列表（我的消息）：系统消息("-1")和在线客服("0")在消息页另有入口，不在此列出；点一行进入 ChatActivity
 */
public class ChatMainActivity extends EaseBaseActivity {
	/**
	 * The single list that refresh fills and the adapter reads. It is cleared and refilled, never
	 * replaced, so the adapter keeps seeing the current rows.
	 */
	private List<EMConversation> list = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		ImageView back = (ImageView) findViewById(R.id.left_menu);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		ListView lv_conversation = (ListView) findViewById(R.id.lv_conversation);
		title_text.setText("我的消息");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ConversationAdapter();
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChatMainActivity.this, ChatActivity.class);
				intent.putExtra("userId", list.get(position).getUserName());
				// Passes on the nickname this screen was started with; ChatActivity sends it with
				// each message.
				intent.putExtra("nickname", getIntent().getStringExtra("nickname"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens only while in front; the refresh also picks up anything that changed while the
		// screen was paused.
		EMChatManager.getInstance().registerEventListener(mEMEventListener);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(mEMEventListener);
	}

	/**
	 * 有消息的会话，最近的在前
	 */
	private void refresh() {
		list.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			String user = conversation.getUserName();
			// The null check matters, because the sort and every row read getLastMessage.
			if (conversation.getLastMessage() != null && !"-1".equals(user) && !"0".equals(user)) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are reversed for descending order. If a's last message is at 2000
				// ms and b's at 1000 ms, Long.compare(1000, 2000) is negative, so a sorts first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private EMEventListener mEMEventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Reacts to every event type, not only new messages, and runs the refresh on the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	private class ConversationAdapter extends MyBaseAdapter<EMConversation, ListView> {

		ConversationAdapter() {
			// The adapter's inherited list is the activity's list object itself.
			super(ChatMainActivity.this, ChatMainActivity.this.list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChatMainActivity.this, R.layout.item_chat_conversation, null);
			}
			EMConversation conversation = list.get(position);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
			TextView tv_message = (TextView) convertView.findViewById(R.id.tv_conversation_message);
			TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_conversation_unread);
			// Uses the locally stored name for the peer, or the peer's user name when none is
			// stored.
			String name = spHelper.getUserInfor(ChatMainActivity.this, conversation.getUserName());
			tv_name.setText(TextUtils.isEmpty(name) ? conversation.getUserName() : name);
			tv_message.setText(conversation.getLastMessage().getText());
			// The badge is hidden at zero; otherwise it shows the count as text.
			int unread = conversation.getUnreadMsgCount();
			tv_unread.setVisibility(unread == 0 ? View.GONE : View.VISIBLE);
			tv_unread.setText(unread + "");
			return convertView;
		}
	}
}
