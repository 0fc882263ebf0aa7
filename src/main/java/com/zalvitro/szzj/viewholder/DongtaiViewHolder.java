/*
 * Holds an author header, text fields, either one ImageView or a MyGridView for pictures,
 * counters, a reply area and a nested ListView with a more link. All fields are public and start
 * null.
 */
package com.zalvitro.szzj.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.MyGridView;

public class DongtaiViewHolder {
	
	/**
	 * Some field names repeat those in GentieViewHolder, but the two classes share no supertype,
	 * so neither can stand in for the other.
	 */
	public RelativeLayout rl;
	public CircleImageView civ_gentie2_icon;
	public TextView tv_gentie2_username;
	public ImageView iv_dongtai_group;

	public TextView tv_gentie2_time;
	public TextView tv_gentie2_from;
	public TextView tv_gentie2_subject;
	public TextView tv_gentie2_message;
	public ImageView iv_gentie2_onepic;
	
	public MyGridView gv_gentie2_morepics;
	public RelativeLayout rl_gentie2_from;
	public TextView tv_dongtai_zan;
	public TextView tv_dongtai_support;
	public TextView tv_dongtai_share;
	public RelativeLayout rl_gentie2_reply;
	public TextView tv_gentie2_reply;

	/**
	 * Typed as plain View, so only View methods such as setVisibility work without a cast.
	 */
	public View ll_dongtai_zan_or_reply;
	public View v_dongtai_zan_or_reply_divider;
	/**
	 * A ListView nested in the row; nothing here sets its adapter or sizes it.
	 */
	public ListView lv_dongtai_follow_message;
	public TextView tv_dongtai_follow_more;
	
	public ImageView iv_dongtai_gender;
}
