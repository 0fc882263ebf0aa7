/*
 * Holds the widgets of one entry in public fields, with no logic and no defaults.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class GuanzhuViewHolder2 {
	
	/**
	 * 关注二级页面的item布局
	 */
	
	public CircleImageView iv_guanzhu2_pic;
	public TextView tv_guanzhu2_username;
	public ImageView iv_guanzhu2_renzheng;
	public ImageView iv_guanzhu2_gender;
	/**
	 * Typed ImageView despite its tv prefix, so it shows an image, not text.
	 */
	public ImageView tv_guanzhu2_level;
	public TextView tv_guanzhu2_time;
	public TextView tv_guanzhu2_distance;
	public TextView tv_guanzhu2_sightml;
	
	public TextView tv_guanzhu2_sixin;//私信
	public TextView tv_guanzhu2_guanzhu;//关注
     

}
