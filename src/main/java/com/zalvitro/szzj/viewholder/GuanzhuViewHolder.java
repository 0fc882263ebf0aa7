/*
 * Holds an avatar and five TextViews in public fields, unset by default.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class GuanzhuViewHolder {
	
	/**
	 * 关注首页的item布局
	 */
	
	public CircleImageView iv_guanzhu_pic;
	public TextView tv_friend_guanzhu;
	public TextView tv_fusername;
	/**
	 * The leading underscore is part of the name; refer to it exactly as _tv_time.
	 */
	public TextView _tv_time;
	public TextView tv_sightml;
	public TextView tv_counts;

}
