/*
 * Sender-side and receiver-side widgets sit together, so one holder can serve a message in either
 * direction; nothing here picks which layout is shown.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class ChatViewHolder {
	
	/**
	 * CircleImageView comes from the app's own view package, not android.widget.
	 */
	public CircleImageView iv_chatitem_sender_icon;//发送者头像
	public CircleImageView iv_chatitem_reciever_icon;//接收者头像
	public RelativeLayout rl_chatitem_sender;//发送布局
	public RelativeLayout rl_chatitem_reciever;//接收布局
	public TextView tv_chatitem_time;//时间
	public TextView tv_chatitem_sender_content;//发送内容
	public TextView tv_chatitem_receiver_content;//接收内容

}
