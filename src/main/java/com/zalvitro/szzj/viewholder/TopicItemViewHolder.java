package com.zalvitro.szzj.viewholder;

import android.widget.TextView;

/**
 * Five TextViews, null until assigned.
 */
public class TopicItemViewHolder {
	
	public TextView tv_topic_rank;   //  排名
	public TextView tv_topic_title;  //  title
	public TextView tv_topic_date;    //  日期
	public TextView tv_topic_author;  //  作者
	/**
	 * One TextView shows both counts, so the caller must merge them into one string.
	 */
	public TextView tv_topic_replies_views;   //  评论数/查看数

}
