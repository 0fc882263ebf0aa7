/*
 * Holds an avatar and five TextViews for one user header, all null until the owner assigns them.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

public class SousuoTopViewHolder {
	
	/*
	 * 首页用户相关信息
	 */
	public CircleImageView iv_sousuoclassify_pic;//用户头像
	
	public TextView tv_sousuoclassify_username;//用户名称
	public TextView tv_sousuoclassify_following;//关注
	public TextView tv_sousuoclassify_follower;//被关注
	public TextView tv_sousuoclassify_guanzhu;//关注按钮
	/**
	 * The only field here without a note.
	 */
	public TextView tv_sousuotop_userip;

}
