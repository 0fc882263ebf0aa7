/*
 * Five public TextViews, null until assigned.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.TextView;

public class ZhutiViewHolder {
	
	/**
	 * 新闻首页 话题item
	 */
	public TextView tv_subject;
	public TextView tv_dateline;
	public TextView tv_fname;
	public TextView tv_replies;
	public TextView tv_message;

}
