/*
 * Holds header, text, single-image and image-grid widgets plus place, support, look, reply and
 * level fields. All fields are public and null until assigned.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.MyGridView;

public class GentieViewHolder {
	
	public  RelativeLayout rl;
	public  CircleImageView civ_gentie2_icon;
	public TextView tv_gentie2_username;
	
	public TextView tv_gentie2_time;
	public TextView tv_gentie2_from;
	public TextView tv_gentie2_subject;
	public TextView tv_gentie2_message;
	public ImageView iv_gentie2_onepic;
	public MyGridView gv_gentie2_morepics;
	public RelativeLayout rl_gentie2_from;
	public TextView tv_gentie2_place;
	public TextView tv_gentie2_support;
	public TextView tv_gentie2_look;
	public TextView tv_gentie2_reply;
	/**
	 * The only ImageView among the trailing counter fields.
	 */
	public ImageView iv_gentie2_level;
	/**
	 * A second reply TextView, separate from tv_gentie2_reply above.
	 */
	public TextView tv_gentie2s_reply;
	
	public RelativeLayout rl_gentie2_reply;
	

}
