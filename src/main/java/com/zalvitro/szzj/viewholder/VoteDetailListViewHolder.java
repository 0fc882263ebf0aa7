/*
 * Combines thread-listing widgets with votedetail name and price widgets in one holder, so one
 * class can back rows of either shape.
 */
package com.zalvitro.szzj.viewholder;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VoteDetailListViewHolder {
	
	 public TextView tv_title;
	 public TextView tv_time;
	 public TextView tv_author;
	 public TextView tv_replies_views;
	 public TextView tv_solve;
	 public LinearLayout ll_displayorder;
	 
	 public TextView tv_votedetail_name;
	 public TextView tv_votedetail_price;
	 public RelativeLayout rl_votedetail_price;
}
