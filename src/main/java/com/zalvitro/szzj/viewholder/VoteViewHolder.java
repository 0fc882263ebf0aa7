package com.zalvitro.szzj.viewholder;

import android.widget.TextView;

import com.zalvitro.szzj.view.CircleImageView;

/**
 * Holds a round avatar and six TextViews; public fields start null.
 */
public class VoteViewHolder {
	
	 public CircleImageView iv_vote_pic;
	 public TextView tv_vote_name;
	 public TextView tv_vote_time;
	 public TextView tv_vote_threads;
	 public TextView tv_vote_todaypost;
	 public TextView tv_vote_posts;
	 public TextView tv_vote_place;

}
